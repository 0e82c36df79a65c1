/*
 * Builds user and payment API endpoint URLs by joining a base URL, the version segment "v1" and a
 * fixed path. Each method recomputes its URL on every call, so a later setBaseUrl affects all
 * following calls.
 */
package com.cz.sdk.net;

import com.cz.foundation.util.ZCLog;

public class UserPlatNet {
	private static String API_VERSION = "v1";
	private static String BASE_URL = "";

	public static void setBaseUrl(String url) {
		// No separator is added when URLs are built, so the base needs a trailing slash before
		// "v1". Passing null makes getBaseUrl throw NullPointerException at its equals check.
		BASE_URL = url;
	}

	public static String getBaseUrl() {
		// An empty base is only logged, not rejected, so callers then get a relative path such as
		// "v1/openApi/pay/order".
		if (BASE_URL.equals("")) {
			ZCLog.e("BASE_URL is null");
		}
		return BASE_URL;
	}

	public static String URL_LOGIN() {
		return getBaseUrl() + API_VERSION + "/openApi/user/login/pwd";
	}

	public static String URL_YK_LOGIN() {
		return getBaseUrl() + API_VERSION + "/openApi/user/login/yk";
	}

	public static String URL_PAY_CREATE_ORDER() {
		return getBaseUrl() + API_VERSION + "/openApi/pay/order";
	}

	public static String URL_REG_PWD() {
		return getBaseUrl() + API_VERSION + "/openApi/user/reg/pwd";
	}

	/**
	 * 最终注册请求
	 * @return
	 */
	public static String URL_REG_PHONE_SETPWD() {
		return getBaseUrl() + API_VERSION + "/openApi/user/reg/mobile/pwd";
	}

	/**
	 * 游客用户 绑定手机成功后设置密码接口
	 * @return
	 */
	public static String URL_YK_BIND_PHONE_SET_PWD() {
		return getBaseUrl() + API_VERSION + "/openApi/user/yk/bindupdpwd";
	}

	/**
	 * 游客账户 绑定手机 获取验证码接口
	 * @return
	 */
	public static String URL_YK_BIND_PHONE_GET_VERIFYCODE() {
		return getBaseUrl() + API_VERSION + "/openApi/user/yk/regmobileverify";
	}

	/**
	 * 游客账户绑定手机 检验该手机验证码是否有效
	 * @return
	 */
	public static String URL_YK_BIND_PHONE_CHECK_VERIFYCODE() {
		return getBaseUrl() + API_VERSION + "/openApi/user/yk/checkVerify";
	}
	/**
	 * 最终注册请求
	 * @return
	 */
	public static String URL_REG_PHONE() {
		return getBaseUrl() + API_VERSION + "/openApi/user/reg/checkVerify";
	}

	public static String URL_GET_REG_PHONE_VERIFYCODE() {
		return getBaseUrl() + API_VERSION + "/openApi/mobile/send/bind";
	}

	public static String URL_PAY_CHECK_ORDER() {
		return getBaseUrl() + API_VERSION + "/openApi/pay/check";
	}
}
