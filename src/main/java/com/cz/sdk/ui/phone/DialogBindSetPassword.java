/*
 * Collects and confirms a new password as the last step of phone registration or of binding a
 * phone to a guest account. The new password is submitted together with the phone number and
 * verify token handed over by the dialog before it. Input checks run locally before any request is
 * sent. A successful response is parsed as the logged-in user, stored on CZUserPlat and reported
 * to the login delegate, and then the dialog closes. The type argument picks the endpoint: "yk"
 * uses the guest-bind URL with auth parameters, and any other value uses the registration URL.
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
import com.cz.sdk.bean.LoginUserInfoBean;
import com.cz.sdk.game.CZUserPlat;
import com.cz.sdk.game.GlobalUserPlatHolder;
import com.cz.sdk.net.UserPlatNet;
import com.cz.sdk.ui.login.LoginDialog;

import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

public class DialogBindSetPassword extends BaseAsyncDialog implements View.OnClickListener {

    /**
     * Kept so the close button can open LoginDialog on the same activity.
     */
    private Activity mActivity = null;

    private EditText etPwdOne = null;
    private EditText etPwdTwo = null;

    private View btnEnter = null;
    private View btnClose = null;

    /**
     * These three are set once by the constructor from the earlier step and sent unchanged with
     * the password request. type must not be null, since onEnterButtonClicked calls equals on it.
     */
    private String phone;
    private String verifyToken;
    private String type;

    public DialogBindSetPassword(Activity context, String phone, String verifyToken, String type) {
        super(context, android.R.style.Theme_Panel);

        setContentView(CZContextHelper.getLayout("qile_dialog_register_set_password"));
        mActivity = context;
        this.phone = phone;
        this.verifyToken = verifyToken;
        this.type = type;
        initViews();
    }

    private void initViews() {
        btnEnter = findViewById(CZContextHelper.getId("pwd_btn_enter"));
        btnEnter.setOnClickListener(this);

        btnClose = findViewById(CZContextHelper.getId("pwd_img_close"));
        btnClose.setOnClickListener(this);
        etPwdOne = findViewById(CZContextHelper.getId("pwd_et_one"));
        etPwdTwo = findViewById(CZContextHelper.getId("pwd_et_two"));
        // Pressing Done on the confirm field submits just like the enter button; returning false
        // leaves the keyboard's own handling of the action in place.
        etPwdTwo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onEnterButtonClicked();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btnEnter) {
            onEnterButtonClicked();
        } else if (v == btnClose) {
            onCloseButtonClicked();
        }
    }

    /**
     * 关闭
     */
    private void onCloseButtonClicked() {
        new LoginDialog(mActivity).show();
        dismiss();
    }

    /**
     * 提交密码
     */
    private void onEnterButtonClicked() {
        String pwd = etPwdOne.getText().toString();
        String pwdConfirm = etPwdTwo.getText().toString();
        // The checks run in order and stop at the first failure: both fields must be non-empty,
        // then at least 6 characters long, then equal. For example, "abc12" typed in both fields
        // fails the length check.
        if ("" == pwd || null == pwd || 0 == pwd.length() || "" == pwdConfirm || null == pwdConfirm || 0 == pwdConfirm.length()) {
            showToast(getString(CZContextHelper.getString("PwdNotNull")));
        } else if (6 > pwd.length()) {
            showToast(getString(CZContextHelper.getString("PwdNotLong")));
        } else if (!pwd.equals(pwdConfirm)) {
            showToast(getString(CZContextHelper.getString("ConfirmPwdNot")));
        } else {

            RequestParams params = new RequestParams(UserPlatNet.URL_REG_PHONE_SETPWD());
            params.addParameter("mobile", phone);
            // For "yk" the params object is replaced, so the "mobile" parameter added above is not
            // sent. The guest flow sends the number as "mobileno" and adds the current session's
            // auth parameters instead.
            if (type.equals("yk")) {
                params = new RequestParams(UserPlatNet.URL_YK_BIND_PHONE_SET_PWD());
                params.addParameter("mobileno", phone);
                CZUserPlat.inst().putAuthParams(params);
            }
            params.addParameter("verifyToken", verifyToken);
            params.addParameter("pwd", pwd);

            showLoadingGroup(getString(CZContextHelper.getString("submitDataIng")));
            HttpUtil.postRequest(params, new QlRequestCallback<HttpResult>() {
                @Override
                public void onSuccess(Object result) {
                    dismissLoadingGroup();
                    // The response body is read as the user record whose uuid and token are passed
                    // on to the login delegate.
                    LoginUserInfoBean userInfo = JsonParser.deserializeFromJson(result.toString(), LoginUserInfoBean.class);
                    CZUserPlat.inst().setUserLogin(userInfo);
                    GlobalUserPlatHolder.getLoginDelegate().onLoginSuccessEvent(userInfo.getUuid(),userInfo.getToken());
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the dialog can only be left through the close button or a
        // successful submit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
