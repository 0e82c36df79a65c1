/*
 * Callback receiving a login result: uuid and token on success, or status and message on failure;
 * LoginDialog reports both login kinds through it.
 */
package com.cz.sdk.ui.delegate;

public interface LoginDelegate {
	void onLoginSuccessEvent(String uuid, String token);
	
	void onLoginFailEvent(int status,String msg);
}
