/*
 * Callback receiving a login result: status, uuid, token, user name and password on success, or
 * status and message on failure.
 */
package com.cz.sdk.ui.delegate;

public interface LinkLoginDelegate {
	void onLinkLoginSuccessEvent(int status,String uuid, String token, String userName, String pwd);
	
	void onLoginFailEvent(int status,String msg);
}
