/*
 * Mutable holder for five string settings of a game: channel id, app name, callback URL, app id
 * and platform id, each exposed through a plain getter and setter.
 */
package com.cz.sdk.game.plugin;

public class GameInfo {

	/**
	 * Every field starts as null. The setters store whatever is given, including null or empty
	 * strings, without checks.
	 */
	private String channelID;
	private String appName;
	private String callbackURL;
	private String appid;
	private String platid;

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getCallbackURL() {
		return callbackURL;
	}

	public void setCallbackURL(String callbackURL) {
		this.callbackURL = callbackURL;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPlatid() {
		return platid;
	}

	public void setPlatid(String platid) {
		this.platid = platid;
	}

}
