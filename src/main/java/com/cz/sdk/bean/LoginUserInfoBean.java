/*
 * Extends the user info bean with the session token, a bind string and the nested certification
 * result; CZUserPlat.setUserLogin copies uuid, token and nickname from it.
 */
package com.cz.sdk.bean;

public class LoginUserInfoBean extends UserInfoBean {

	private static final long serialVersionUID = -5626524245738121451L;

	private String token;

	private String bind;

	private CertificationBean certInfo;// 实名认证信息

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getBind() {
		return bind;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public CertificationBean getCertInfo() {
		return certInfo;
	}

	public void setCertInfo(CertificationBean certInfo) {
		this.certInfo = certInfo;
	}

}
