/*
 * Binds a phone number to the current guest account in two requests. The first asks the server to
 * text a verification code to the entered number, and the second checks that code and receives a
 * verify token. On success, the token and number are handed to DialogBindSetPassword with type
 * "yk" and this dialog closes. The number is saved in a field when a code is requested, so the
 * check step sends that number, not whatever the input shows later. A sixty-second countdown on
 * the code button, driven by a Timer, blocks repeated requests until it runs out, and dismiss
 * cancels it.
 */
package com.cz.sdk.ui.phone;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cz.foundation.CZContextHelper;
import com.cz.foundation.bean.HttpResult;
import com.cz.foundation.net.HttpUtil;
import com.cz.foundation.net.JsonParser;
import com.cz.foundation.net.QlRequestCallback;
import com.cz.foundation.ui.BaseAsyncDialog;
import com.cz.sdk.game.CZUserPlat;
import com.cz.sdk.net.UserPlatNet;
import com.cz.sdk.ui.login.LoginDialog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

public class DialogYkBindPhone extends BaseAsyncDialog implements View.OnClickListener {

    private Activity mActivity = null;

    /**
     * Countdown length in seconds for the code button.
     */
    private static final int TIMER = 60;
    private EditText etPhone = null;
    private EditText etVerifyCode = null;

    private View btnBind = null;
    private TextView btnVerifyCode = null;
    private View btnClose = null;
    private Timer timer;

    private String phone;
    private String uuid;
    private String ssid;
    /**
     * Static, so it is shared by all instances and set through isShow before the dialog is shown.
     * When true, closing just dismisses instead of returning to LoginDialog, and the close handler
     * resets it to false.
     */
    public static boolean isGame;

    public DialogYkBindPhone(Activity context) {
        super(context, android.R.style.Theme_Panel);
        setContentView(CZContextHelper.getLayout("qile_dialog_bind_phone"));

        mActivity = context;
        uuid = CZUserPlat.inst().getUuid();
        ssid = CZUserPlat.inst().getToken();
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v == btnVerifyCode) {
            onVerifyCodeClicked();
        } else if (v == btnBind) {
            onBindPhoneClicked();
        } else if (v == btnClose) {
            onCloseButtonClicked();
        }
    }

    public static void isShow(boolean isShow) {
        isGame = isShow;
    }

    /**
     * 关闭
     */
    private void onCloseButtonClicked() {
        System.out.println("isgame" + isGame);
        if (isGame) {
            isGame = false;
            dismiss();
        } else {
            new LoginDialog(mActivity).show();
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so leaving goes through the close button, which decides where to go
        // next.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 弹框 获取验证码
     */
    private void onVerifyCodeClicked() {
        phone = etPhone.getText().toString();

        // An empty number, or one failing isMobile, shows a toast and sends nothing.
        if ("" == phone || null == phone || 0 == phone.length()) {
            showToast(getString(CZContextHelper.getString("PhoneNumNotNull")));
        } else if (!isMobile(phone)) {
            showToast(getString(CZContextHelper.getString("PhoneNumError")));
        } else {

            // The button is greyed, made unclickable and the countdown started before the request
            // is sent. The countdown therefore keeps running even when the request fails, and a
            // new code can be asked for only after it ends.
            btnVerifyCode.setBackgroundResource(CZContextHelper.getDrawable("qile_button_verify_code_gray"));
            btnVerifyCode.setText(getString(CZContextHelper.getString("ReGetPhone")) + "(" + TIMER + ")");
            btnVerifyCode.setClickable(false);
            showLoadingGroup(getString(CZContextHelper.getString("submitDataIng")));
            setCountdown(TIMER);
            RequestParams params = new RequestParams(UserPlatNet.URL_YK_BIND_PHONE_GET_VERIFYCODE());
            params.addParameter("mobileno", phone);
            CZUserPlat.inst().putAuthParams(params);
            HttpUtil.postRequest(params, new QlRequestCallback<HttpResult>() {
                @Override
                public void onSuccess(Object result) {
                    dismissLoadingGroup();
                    showToast(getString(CZContextHelper.getString("VerifySended")));
                    // The code field is enabled and focused only once the server confirms the code
                    // was sent.
                    etVerifyCode.setEnabled(true);
                    etVerifyCode.requestFocus();
                }

                @Override
                public void onFailure(HttpException httpException, String errMsg) {
                    dismissLoadingGroup();
                    toast(httpException.getCode() + ":" + httpException.getMessage());
                }
            });
        }
    }

    /**
     * 绑定手机号 下一步 到DialogBindSetPassword 进行设置密码操作
     */
    private void onBindPhoneClicked() {
        String verifyCode = etVerifyCode.getText().toString();
        // Only emptiness and a maximum of 6 characters are checked here. For example, "1234567" is
        // rejected, while "12" goes to the server.
        if ("" == verifyCode || null == verifyCode || 0 == verifyCode.length()) {
            showToast(getString(CZContextHelper.getString("VerifyNotNull")));
        } else if (verifyCode.length() > 6) {
            showToast(getString(CZContextHelper.getString("VerifyNumError")));
        } else {
            showLoadingGroup(getString(CZContextHelper.getString("submitDataIng")));
            RequestParams params = new RequestParams(UserPlatNet.URL_YK_BIND_PHONE_CHECK_VERIFYCODE());
            // Uses the number saved by onVerifyCodeClicked, not the current text of the phone
            // field; if no code was requested yet, it is still null.
            params.addParameter("mobileno", phone);
            params.addParameter("verifyCode", verifyCode);
            CZUserPlat.inst().putAuthParams(params);
            HttpUtil.postRequest(params, new QlRequestCallback<HttpResult>() {
                @Override
                public void onSuccess(Object result) {
                    dismissLoadingGroup();

                    // The response must carry a verifyToken entry; its string form is what
                    // DialogBindSetPassword sends along with the new password.
                    Map<String, Object> map = JsonParser.deserializeFromJson(result.toString(), Map.class);
                    String verifyToken = map.get("verifyToken").toString();

                    new DialogBindSetPassword(mActivity, phone, verifyToken, "yk").show();

                    dismiss();
                }

                @Override
                public void onFailure(HttpException httpException, String errMsg) {
                    dismissLoadingGroup();
                    toast(httpException.getCode() + ":" + httpException.getMessage());
                }
            });
        }
    }


    /**
     * matches requires the whole string to fit the pattern. For example, "12345678901" passes,
     * while "1234567890" (ten digits) and "22345678901" fail.
     */
    public static boolean isMobile(final String str) {

        Pattern p = Pattern.compile("^[1][0-9][0-9]{9}$");

       /* ^代表开头（下同）
        [1]代表，第1位为数字1。
        [0-9]代表，第2位可以为0-9的数字。
        [0-9]{9}代表，第3位到第11位可以为0-9的数。
        $代表结尾，共11位数字
       */// 验证手机号
        Matcher m = p.matcher(str);

        return m.matches();

    }

    /**
     * Ticks every second after a one-second delay; each tick hops to the UI thread, lowers recLen
     * and shows it. Starting at 60, the label reads 59 after one second and 0 after sixty. On the
     * sixty-first tick recLen becomes -1, the timer is cancelled, and the button gets back its
     * normal background, empty text and clickability.
     */
    private void setCountdown(final int time) {
        timer = new Timer();
        timer.schedule(new TimerTask() {

            int recLen = time;

            //每秒递减一次
            @Override
            public void run() {
                //Timer 在后台线程执行，更新 UI 需切回主线程
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recLen--;
                        btnVerifyCode.setText(getString(CZContextHelper.getString("ReGetPhone")) + "(" + recLen + ")");
                        if (recLen < 0) {
                            timer.cancel();
                            btnVerifyCode.setText("");
                            btnVerifyCode.setClickable(true);
                            btnVerifyCode.setBackgroundResource(CZContextHelper.getDrawable("qile_button_verify_code"));
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    @Override
    public void dismiss() {
        // Cancels a countdown that is still running, so its task stops updating the button once
        // the dialog is gone. timer stays null if no code was ever requested.
        if (timer != null) {
            timer.cancel();
        }
        super.dismiss();
    }


    private void initViews() {
        btnVerifyCode = findViewById(CZContextHelper.getId("phone_btn_verifyCode"));
        btnVerifyCode.setOnClickListener(this);

        btnBind = findViewById(CZContextHelper.getId("phone_btn_bind"));
        btnBind.setOnClickListener(this);

        btnClose = findViewById(CZContextHelper.getId("phone_img_close"));
        btnClose.setOnClickListener(this);

        etPhone = findViewById(CZContextHelper.getId("phone_et_phone"));

        etVerifyCode = findViewById(CZContextHelper.getId("phone_et_verifyCode"));
        // Done on the code field runs the same check as the bind button; returning false keeps the
        // keyboard's default handling.
        etVerifyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onBindPhoneClicked();
                }
                return false;
            }
        });

    }
}
