/*
 * Runs phone registration: the user asks for a code texted to a number, then submits the number
 * and code. The server replies with a verify token, which is passed with type "reg" to
 * DialogBindSetPassword to finish the account. Closing, or pressing Back, returns to LoginDialog.
 * A Timer counts down sixty seconds on the code button after each code request and is cancelled in
 * dismiss. Failures are always logged but shown to the user only when QlApplication.IS_DEBUG_MODE
 * is set.
 */
package com.cz.sdk.ui.phone;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cz.foundation.CZContextHelper;
import com.cz.foundation.QlApplication;
import com.cz.foundation.bean.HttpResult;
import com.cz.foundation.net.HttpUtil;
import com.cz.foundation.net.JsonParser;
import com.cz.foundation.net.QlRequestCallback;
import com.cz.foundation.ui.BaseAsyncDialog;
import com.cz.foundation.util.ZCLog;
import com.cz.sdk.net.UserPlatNet;
import com.cz.sdk.ui.login.LoginDialog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

/**
 * 手机注册界面
 */
public class RegPhoneDialog extends BaseAsyncDialog implements View.OnClickListener {

    private Activity mActivity = null;

    private static final int TIMER = 60;
    private Button btnReg;
    private Button btnVerify;
    private EditText regPhone;
    private EditText regVerifyCode;
    private ImageView btnClose;
    private Timer timer;


    public RegPhoneDialog(Activity context) {
        super(context, android.R.style.Theme_Panel);
        setContentView(getContentViewId());

        btnReg = findViewById(CZContextHelper.getId("reg_btn_register"));
        btnReg.setOnClickListener(this);

        btnVerify = findViewById(CZContextHelper.getId("reg_btn_verifyCode"));
        btnVerify.setOnClickListener(this);

        btnClose = findViewById(CZContextHelper.getId("reg_img_close"));
        btnClose.setOnClickListener(this);

        regPhone = findViewById(CZContextHelper.getId("reg_et_phone"));
        regVerifyCode = findViewById(CZContextHelper.getId("reg_et_verifyCode"));

        mActivity = context;
    }

    private int getContentViewId() {
        return CZContextHelper.getLayout("qile_dialog_phone_register");
    }

    @Override
    public void onClick(View v) {
        if (v == btnReg) {
            onReg();
        } else if (v == btnVerify) {
            onGetVerifyCode();
        } else if (btnClose == v) {
            onBack();
        }
    }

    private void onReg() {
        // The number is read again from the field at submit time, so it may differ from the one
        // the code was sent to. It is final because the success callback passes it on.
        final String phoneCode = regPhone.getText().toString();
        String verifyCode = regVerifyCode.getText().toString();

        // Only the code is checked for emptiness here; the number is sent as entered.
        if (StringUtils.isEmpty(verifyCode)) {
            toast(getString(CZContextHelper.getString("confirmVerify")));
            return;
        }

        RequestParams params = HttpUtil.getParams(UserPlatNet.URL_REG_PHONE());
        params.addParameter("mobile", phoneCode);
        params.addParameter("verifyCode", verifyCode);

        ZCLog.i("-------request url" + UserPlatNet.URL_REG_PHONE());

        HttpUtil.postRequest(params, new QlRequestCallback<HttpResult>() {
            @Override
            public void onSuccess(Object result) {
                ZCLog.i("---------verify code accepted");
                dismissLoadingGroup();

                // The verifyToken entry of the response is what the password dialog later sends
                // with the new password.
                Map<String, Object> map = JsonParser.deserializeFromJson(result.toString(), Map.class);
                String verifyToken = map.get("verifyToken").toString();

                new DialogBindSetPassword(mActivity, phoneCode, verifyToken, "reg").show();

                dismiss();
            }

            @Override
            public void onFailure(HttpException httpException, String errMsg) {
                dismissLoadingGroup();
                ZCLog.e(httpException.getCode() + ":" + httpException.getMessage() + "------" + errMsg);
                if (QlApplication.IS_DEBUG_MODE) {
                    toast(httpException.getCode() + ":" + httpException.getMessage());
                }
            }
        });
    }


    private void onGetVerifyCode() {
        String phone = regPhone.getText().toString();

        if (StringUtils.isEmpty(phone)) {
            toast(getString(CZContextHelper.getString("confirmPhoneNum")));
            return;
        }

        // Only length and first character are checked: "12345678901" passes, while "1234567890"
        // and "02345678901" are rejected.
        if (phone.length() != 11 || !phone.startsWith("1")) {
            toast(getString(CZContextHelper.getString("phoneNumError")));
            return;
        }

        // The countdown starts before the request, so it runs whatever the outcome and blocks the
        // button for its full length.
        btnVerify.setBackgroundResource(CZContextHelper.getDrawable("qile_button_verify_code_gray"));
        btnVerify.setText(getString(CZContextHelper.getString("ReGetPhone")) + "(" + TIMER + ")");
        btnVerify.setClickable(false);

        setCountdown(TIMER);

        RequestParams params = HttpUtil.getParams(UserPlatNet.URL_GET_REG_PHONE_VERIFYCODE());
        params.addParameter("mobile_no", phone);

        ZCLog.i("-------request url" + UserPlatNet.URL_REG_PHONE());
        ZCLog.i("-------request params" + params);

        HttpUtil.postRequest(params, new QlRequestCallback<HttpResult>() {
            @Override
            public void onSuccess(Object result) {
                ZCLog.i("---------data---->" + (result == null ? "success" : result.toString()));

                toast(getString(CZContextHelper.getString("VerifySended")));
                // The code field is enabled only after the server reports the code as sent.
                regVerifyCode.setEnabled(true);
            }

            @Override
            public void onFailure(HttpException httpException, String errMsg) {
                ZCLog.e(httpException.getCode() + ":" + httpException.getMessage() + "------" + errMsg);
                if (QlApplication.IS_DEBUG_MODE) {
                    toast(httpException.getCode() + ":" + httpException.getMessage());
                }
            }
        });

    }

    /**
     * Counts down from the given value once per second after a one-second delay, updating the
     * label on the UI thread. From 60, the label shows 59 after a second and 0 after sixty. The
     * next tick takes recLen to -1, cancels the timer and restores the button's text, clickability
     * and background.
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
                        btnVerify.setText(getString(CZContextHelper.getString("ReGetPhone")) + "(" + recLen + ")");
                        if (recLen < 0) {
                            timer.cancel();
                            btnVerify.setText("");
                            btnVerify.setClickable(true);
                            btnVerify.setBackgroundResource(CZContextHelper.getDrawable("qile_button_verify_code"));

                        }
                    }
                });
            }
        }, 1000, 1000);
    }


    //取消
    private void onBack() {
        // Opens the login dialog on the context kept by the base dialog, then closes this one,
        // which also stops the countdown.
        new LoginDialog(_context).show();
        this.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same path as the close icon before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        // timer stays null until a code has been requested.
        if (timer != null) {
            timer.cancel();
        }
        super.dismiss();
    }
}
