/*
 * Keeps the logged-in user's uuid, token and nickname in one process-wide instance: login
 * callbacks fill it, putAuthParams stamps uuid and token onto outgoing request bodies, and the
 * last-login string is stored per activity in private preferences.
 */
package com.cz.sdk.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.cz.sdk.bean.LoginUserInfoBean;
import com.cz.sdk.ui.login.LoginDialog;

import org.xutils.http.RequestParams;

public class CZUserPlat {

	public static final String SPLIT = "-@-";
	private static CZUserPlat _inst = null;

	private String uuid;
	private String token;
	private String nickname;

	private CZUserPlat() {
	}

	/**
	 * Lazily creates the single instance on the first call and returns that same object
	 * afterwards.
	 */
	public static CZUserPlat inst() {
		if (_inst == null) {
			_inst = new CZUserPlat();
		}
		return _inst;
	}

	public void onLogin(Activity activity) {
		new LoginDialog(activity).show();
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUserLogin(LoginUserInfoBean responseData) {
		setUuid(responseData.getUuid());
		setToken(responseData.getToken());
		setNickname(responseData.getNickName());
	}

	/**
	 * Adds the current values as they are, so before login both parameters carry null; returns the
	 * same params object for chaining.
	 */
	public RequestParams putAuthParams(RequestParams params) {
		params.addBodyParameter("uuid", uuid);
		params.addBodyParameter("token", token);
		return params;
	}
	
	/**
	 * Reads the activity's own preferences file, so a value saved through one activity is not seen
	 * through another; returns an empty string when nothing has been saved.
	 */
	public String getLastLoginInfo(Activity activity){
		SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
	return	prefs.getString("lastLoginInfo", "");
	}

	public void setLastLoginInfo(Activity activity,String lastLoginInfo){
		SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("lastLoginInfo", lastLoginInfo);
		editor.apply();
	}
}
