/*
 * Holds a user's uuid and nickName, filled by Gson from server user data, with getters only.
 */
package com.cz.sdk.bean;

import java.io.Serializable;

/**
 * 用户基本信息，由 Gson 从服务器的用户数据填充。
 */
public class UserInfoBean implements Serializable {

	private String uuid;

	private String nickName;

	public String getUuid() {
		return uuid;
	}

	public String getNickName() {
		return nickName;
	}
}
