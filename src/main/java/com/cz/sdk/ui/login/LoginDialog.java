/*
 * Login dialog offering account login, guest login and a switch to registration, reporting success
 * to the delegate from GlobalUserPlatHolder. The constructor binds views, stores the activity and
 * autoLogin flag, then checkAutoLogin reads the saved last-login string and, if one exists, runs
 * doDelayAutoLogin 500 ms later. That string is "1", account, password or "0", device id, joined
 * by CZUserPlat.SPLIT; account entries prefill the form, and with autoLogin either kind sends a
 * request. A successful request overwrites the saved string, stores the user in CZUserPlat and
 * closes the dialog.
 */
package com.cz.sdk.ui.login;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cz.foundation.CZContextHelper;
import com.cz.foundation.QlApplication;
import com.cz.foundation.bean.HttpResult;
import com.cz.foundation.net.HttpUtil;
import com.cz.foundation.net.JsonParser;
import com.cz.foundation.net.QlRequestCallback;
import com.cz.foundation.ui.BaseAsyncDialog;
import com.cz.foundation.util.DeviceTool;
import com.cz.foundation.util.ZCLog;
import com.cz.sdk.bean.LoginUserInfoBean;
import com.cz.sdk.game.CZUserPlat;
import com.cz.sdk.game.GlobalUserPlatHolder;
import com.cz.sdk.net.UserPlatNet;

import org.apache.commons.lang.StringUtils;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

public class LoginDialog extends BaseAsyncDialog implements View.OnClickListener {

	private Activity mActivity;
	private Button cancelLogin;
	private Button btnLogin; // 登陆
	private TextView btnPhoneReg; // 手机注册
	private Button btnYkLogin; // 游客登陆

	private TextView btnForgot; // 忘记密码

	private EditText loginAccount; // 登陆账号
	private EditText loginPwd; // 密码

	private RelativeLayout loginLayout;
	private RelativeLayout autoLoginLayout;
	/**
	 * Created only when saved login info exists; cancelLogin checks it for null before use.
	 */
	private Handler delayLoginHandler = null;
	
	/**
	 * Chooses the auto-login panel over the manual form and lets doDelayAutoLogin send requests;
	 * cancelLogin clears it.
	 */
	private boolean autoLogin;
	

	public LoginDialog(Activity c) {
		this(c, false); 
	}

	public LoginDialog(Activity c, boolean autoLogin) {
		super(c, android.R.style.Theme_Panel);

		setContentView(getContentViewId());
		
		loginLayout = findViewById(CZContextHelper.getId("loginLayout"));
		autoLoginLayout = findViewById(CZContextHelper.getId("autoLoginLayout"));
		cancelLogin = findViewById(CZContextHelper.getId("cancelAutoLoginBtn"));
		cancelLogin.setOnClickListener(this);
		
		
		btnLogin = findViewById(CZContextHelper
				.getId("login_btn_login"));
		btnLogin.setOnClickListener(this);

		btnPhoneReg = findViewById(CZContextHelper
				.getId("login_txt_reg"));
		btnPhoneReg.setOnClickListener(this);

		btnYkLogin = findViewById(CZContextHelper
				.getId("login_txt_yklogin"));
		btnYkLogin.setOnClickListener(this);

		loginAccount = findViewById(CZContextHelper
				.getId("login_et_uuid"));
		loginPwd = findViewById(CZContextHelper.getId("login_et_pwd"));

		btnForgot = findViewById(CZContextHelper
				.getId("login_txt_forget"));
		btnForgot.setOnClickListener(this);

		// Assigned before checkAutoLogin, which reads the saved info through mActivity.
		this.mActivity = c;
		this.autoLogin = autoLogin;
		
		checkAutoLogin();
	}

	public void setloginIdAndPassword(String account, String password) {
		loginAccount.setText(account);
		loginPwd.setText(password);
	}

	private int getContentViewId() {
		return CZContextHelper.getLayout("cz_dialog_login");
	}

	
	
	/**
	 * Shows exactly one of the two layouts depending on autoLogin; called at start, after
	 * cancelling and after a failed guest login.
	 */
	private void switchLoginPanel(){
		if (!autoLogin) {
			loginLayout.setVisibility(View.VISIBLE);
			autoLoginLayout.setVisibility(View.GONE);			
		}else {
			loginLayout.setVisibility(View.GONE);
			autoLoginLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void checkAutoLogin(){
		final String lastLoginInfo = CZUserPlat.inst().getLastLoginInfo(mActivity);
		switchLoginPanel();
		// Blank or missing info schedules nothing; otherwise the login runs 500 ms later, after
		// the constructor has returned.
		if (!StringUtils.isBlank(lastLoginInfo)) {//延迟自动登陆
			delayLoginHandler = new Handler();
			delayLoginHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					doDelayAutoLogin(lastLoginInfo);
				}
			}, 500);
		}
	}
	
	private void doDelayAutoLogin(String info){
		// String.split treats SPLIT as a regular expression; for type "1", account "alice" and
		// password "secret123" the array is ["1", "alice", "secret123"].
		String[] infoArr = info.split(CZUserPlat.SPLIT);

		if (infoArr.length>1) {
			// Type "1" entries fill the form in every case; the login request is sent only when
			// autoLogin is set.
			if ("1".equals(infoArr[0])) {//登陆获取用户/密码
				setloginIdAndPassword(infoArr[1], infoArr[2]);
				if (autoLogin) doLogin(infoArr[1], infoArr[2]);
			}else {//游客登陆获取驱动ID
				// Any other type is treated as a guest entry whose second field is sent as the
				// driverid.
				if (autoLogin) doyklogin(infoArr[1]);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (btnLogin == v) {
			onLogin();// 登陆
		} else if (btnYkLogin == v) {
			yklogin(); // 游客登陆
		} else if (cancelLogin == v) {
			cancelLogin(); //取消自动登陆
		} else if (btnPhoneReg == v) {
			// The registration dialog opens on this dialog's context and this one is dismissed;
			// DialogRegister reopens a LoginDialog when it closes or succeeds.
			new DialogRegister(_context).show();
			this.dismiss();
		}
	}

	
	private void cancelLogin(){
		if (delayLoginHandler != null) {
			delayLoginHandler.removeMessages(0);
		}
		// With the flag cleared, a pending doDelayAutoLogin still prefills the form but sends no
		// request, and the manual form is shown again.
		autoLogin = false;
		switchLoginPanel();
	}
	
	private void onLogin() {
		String account = loginAccount.getText().toString();
		String password = loginPwd.getText().toString();

		if (StringUtils.isEmpty(account)) {
			toast(getString(CZContextHelper.getString("confirmUserName")));
			return;
		}

		if (StringUtils.isEmpty(password)) {
			toast(getString(CZContextHelper.getString("confirmPwd")));
			return;
		}

		showLoadingGroup(getString(CZContextHelper
				.getString("submitDataIng")));
		
		doLogin(account, password);
		
	}
	
	
	private void doLogin(final String account, final String password){
		RequestParams entity = new RequestParams(UserPlatNet.URL_LOGIN());
		//帐号名
		entity.addParameter("username", account);
		//密码
		entity.addParameter("pwd", password);
		
		ZCLog.i("-------request url"+UserPlatNet.URL_LOGIN());
		// Saved on success in the same "1"-prefixed format DialogRegister writes, so the next
		// LoginDialog can prefill and auto-login.
		final String loginInfo = "1"+CZUserPlat.SPLIT+account+CZUserPlat.SPLIT+password;
		HttpUtil.postRequest(entity,new QlRequestCallback<HttpResult>() {

			@Override
			public void onSuccess(Object result) {
				CZUserPlat.inst().setLastLoginInfo(mActivity, loginInfo);
				// The response's string form is parsed into LoginUserInfoBean, whose uuid and
				// token go to the global login delegate before the dialog closes.
				LoginUserInfoBean userInfo = JsonParser.deserializeFromJson(result.toString(),LoginUserInfoBean.class);
				CZUserPlat.inst().setUserLogin(userInfo);
				
				GlobalUserPlatHolder.getLoginDelegate().onLoginSuccessEvent(userInfo.getUuid(), userInfo.getToken());
				
				dismiss();
			}

			@Override
			public void onFailure(HttpException ex, String cont) {
				// The dialog stays open for another attempt; error details are logged and toasted
				// only in debug mode.
				dismissLoadingGroup();
				ZCLog.i( ex.getCode() + ":" + ex.getMessage()+"------"+cont);
				if (QlApplication.IS_DEBUG_MODE) toast(ex.getCode() + ":" + ex.getMessage());
			}
			
		})
		;
	}
	

	/**
	 * A manual guest login shows a loading message and passes no driverid, so the request keeps
	 * the default params.
	 */
	private void yklogin() {
		showLoadingGroup(getString(CZContextHelper
				.getString("submitDataIng")));

		doyklogin(null);
	}

	private void doyklogin(String driverid) {
		showLoadingGroup();
		
		RequestParams entity = HttpUtil
				.getParams(UserPlatNet.URL_YK_LOGIN());
		// When a stored id is given, any existing driverid parameter is removed and the stored
		// value is added as a body parameter in its place.
		if (StringUtils.isNotBlank(driverid)) {
			entity.removeParameter("driverid");
			entity.addBodyParameter("driverid", driverid);
		}
		ZCLog.i("-------request url"+UserPlatNet.URL_YK_LOGIN());
		ZCLog.i("-------request params"+entity);
		// Guest entries are saved with the current device id from DeviceTool, not the driverid
		// argument.
		final String loginInfo = "0"+CZUserPlat.SPLIT+DeviceTool.getDeviceId();
		HttpUtil.postRequest(entity,
				new QlRequestCallback<HttpResult>() {

					@Override
					public void onSuccess(Object result) {
						// Before parsing, each "=," in the response text becomes "=\"\","; for
						// example "nick=,uuid=u1" turns into "nick=\"\",uuid=u1".
						CZUserPlat.inst().setLastLoginInfo(mActivity, loginInfo);
						// 返回用户数据JSON串, 空值补为空字符串
						LoginUserInfoBean userInfo = JsonParser
								.deserializeFromJson(result.toString().replace("=,", "=\"\",").trim(),
										LoginUserInfoBean.class);
						CZUserPlat.inst().setUserLogin(userInfo);
						GlobalUserPlatHolder.getLoginDelegate()
								.onLoginSuccessEvent(userInfo.getUuid(), userInfo.getToken());
						dismissLoadingGroup();
						dismiss();
					}

					@Override
					public void onFailure(HttpException ex, String cont) {
						// Re-applies the panel for the current autoLogin value before hiding the
						// loading view.
						switchLoginPanel();
						dismissLoadingGroup();
						ZCLog.e( ex.getCode() + ":" + ex.getMessage()+"------"+cont);
						if (QlApplication.IS_DEBUG_MODE) toast(ex.getCode() + ":" + ex.getMessage());
					}
					
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps it from dismissing the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) return true;
		return super.onKeyDown(keyCode, event);
	}
	
}
