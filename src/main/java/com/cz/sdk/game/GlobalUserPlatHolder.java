/*
 * Static slots for the three login delegates, shared across the SDK; QSDK.init sets the plain
 * login delegate, and each getter returns null until its setter has run.
 */
package com.cz.sdk.game;

import com.cz.sdk.ui.delegate.LinkLoginDelegate;
import com.cz.sdk.ui.delegate.LoginDelegate;
import com.cz.sdk.ui.delegate.OauthLoginDelegate;

public class GlobalUserPlatHolder {

	/**
	 * Each setter replaces the held delegate, so only the last one set is kept.
	 */
	private static LoginDelegate loginDelegate;
	private static LinkLoginDelegate linkLoginDelegate;
    private static OauthLoginDelegate oauthLoginDelegate;


    public static LoginDelegate getLoginDelegate() {
		return loginDelegate;
	}

	public static void setLoginDelegate(LoginDelegate loginDelegate) {
		GlobalUserPlatHolder.loginDelegate = loginDelegate;
	}

	public static LinkLoginDelegate getLinkLoginDelegate() {
		return linkLoginDelegate;
	}

	public static void setLinkLoginDelegate(LinkLoginDelegate linkLoginDelegate) {
		GlobalUserPlatHolder.linkLoginDelegate = linkLoginDelegate;
	}

    public static OauthLoginDelegate getOauthLoginDelegate() {
        return oauthLoginDelegate;
    }

    public static void setOauthLoginDelegate(OauthLoginDelegate oauthLoginDelegate) {
        GlobalUserPlatHolder.oauthLoginDelegate = oauthLoginDelegate;
    }

}
