/*
 * Registration dialog: the typed account and password are checked locally, then posted to the
 * registration URL while a loading view is shown. On success the credentials are saved as the last
 * login info, "1", account and password joined by CZUserPlat.SPLIT, and a new LoginDialog replaces
 * this one, where they are picked up for prefilling. Closing also swaps back to LoginDialog, and
 * the back key is swallowed.
 */
package com.cz.sdk.ui.login;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.cz.foundation.CZContextHelper;
import com.cz.foundation.bean.HttpResult;
import com.cz.foundation.net.HttpUtil;
import com.cz.foundation.net.QlRequestCallback;
import com.cz.foundation.ui.BaseAsyncDialog;
import com.cz.sdk.game.CZUserPlat;
import com.cz.sdk.net.UserPlatNet;

import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

public class DialogRegister extends BaseAsyncDialog implements View.OnClickListener {
	
	private Activity mActivity = null;
	private EditText etAccount = null;
	private EditText etPwd = null;
	private View btnEnter = null;
	private View btnClose = null;
	
	public DialogRegister(Activity c) {
		super(c, android.R.style.Theme_Panel);
		setContentView(CZContextHelper.getLayout("cz_dialog_register"));
		mActivity = c;
		initViews();
	}
	
	private void initViews() {
		btnEnter = findViewById(CZContextHelper.getId("pwd_btn_enter"));
		btnEnter.setOnClickListener(this);
		btnClose = findViewById(CZContextHelper.getId("pwd_img_close"));
		btnClose.setOnClickListener(this);
		etAccount = findViewById(CZContextHelper.getId("account_et"));
		etPwd = findViewById(CZContextHelper.getId("pwd_et"));
	}

	@Override
	public void onClick(View v) {
		if (v == btnEnter) {
			onEnterButtonClicked();
			
		}else if (v == btnClose) {
			onCloseButtonClicked();
		}
	}
	
	private void onCloseButtonClicked() {
		new LoginDialog(mActivity).show();
		this.dismiss();
	}

	private void onEnterButtonClicked() {
		
		final String account = etAccount.getText().toString();
		final String pwd = etPwd.getText().toString();

		if (""==pwd || null==pwd || 0==pwd.length() || ""==account || null==account || 0==account.length()) {
			showToast(getString(CZContextHelper.getString("PwdNotNull")));
			return;
		} 

		// Passwords shorter than six characters are rejected before any request; for example
		// "abc12" (5 characters) shows the PwdNotLong toast.
		if (6 > pwd.length()) {
			showToast(getString(CZContextHelper.getString("PwdNotLong")));
			return;				
		}
		
		RequestParams entity = new RequestParams(UserPlatNet.URL_REG_PWD());
		//帐号名
		entity.addParameter("username", account);
		//密码
		entity.addParameter("pwd", pwd); 			
		
		showLoadingGroup(getString(CZContextHelper.getString("submitDataIng")));

		// Built in the same format LoginDialog writes for account logins, so its delayed
		// auto-login can split it back into account and password.
		final String loginInfo = "1"+CZUserPlat.SPLIT+account+CZUserPlat.SPLIT+pwd;
				HttpUtil.postRequest(entity,new QlRequestCallback<HttpResult>() {

					@Override
					public void onSuccess(Object result) {
						CZUserPlat.inst().setLastLoginInfo(mActivity, loginInfo);
						dismissLoadingGroup();
						
						new LoginDialog(mActivity).show();
						
						// Dismissed after the login dialog is shown, so the login dialog takes
						// this one's place once registration succeeds.
						DialogRegister.this.dismiss();						
					}

					@Override
					public void onFailure(HttpException ex, String cont) {
						dismissLoadingGroup();
						// On failure the dialog stays open with the typed values and shows the
						// error code and message.
						toast(ex.getCode() + ":" + ex.getMessage());
					}
					
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps it from dismissing the dialog; the close button leads back
		// to login instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) return true;
		return super.onKeyDown(keyCode, event);
	}
	
}
