package com.cz.sdk.game;

/**
 * Codes sent by QSDK: login 1 success, 2 failure; pay 1 success, -1 failure.
 */
public interface QsdkListener {
	/**
	 * 登录操作监听接口
	 * @param code
	 * @param czUserPlat
	 */
	public void onLoginEvent(int code,CZUserPlat czUserPlat);

	/**
	 * 支付操作监听接口
	 * @param code
	 */
	public void onPayEvent(int code);

	/**
	 * 切换帐号的接口
	 */
	public void doChangeAccount();

}
