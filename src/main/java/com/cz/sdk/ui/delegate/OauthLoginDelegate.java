/*
 * Callback for a login result with no data on success, and the xUtils HttpException plus response
 * text on failure.
 */
package com.cz.sdk.ui.delegate;

import org.xutils.ex.HttpException;

public interface OauthLoginDelegate {
	void onLinkLoginSuccessEvent();
	
	void onLoginFailEvent(HttpException ex, String cont);
}
