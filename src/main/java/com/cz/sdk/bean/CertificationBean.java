/*
 * Plain data holder for a certification result; the two- and three-argument constructors fill the
 * flag and tip (plus state), while leftTime is set only through its setter.
 */
package com.cz.sdk.bean;

public class CertificationBean {
	private boolean certSucc;//是否完成实名认证
	private int leftTime;//剩余游戏时长
	private int state;
	private String tip;//提示
	/**
	 * Leaves every field at its Java default (false, 0 and null) so it can be filled bean-style
	 * through the setters.
	 */
	public CertificationBean(){
		super();
	}
	public CertificationBean(boolean certSucc,String tip){
		super();
		this.certSucc=certSucc;
		this.tip=tip;
	}
	public CertificationBean(boolean certSucc,int state,String tip){
		super();
		this.certSucc=certSucc;
		this.state=state;
		this.tip=tip;
	}
	public int getLeftTime() {
		return leftTime;
	}
	public int getState() {
		return state;
	}
	public String getTip() {
		return tip;
	}
	
	public boolean isCertSucc() {
		return certSucc;
	}
	public void setCertSucc(boolean certSucc) {
		this.certSucc = certSucc;
	}
	public void setLeftTime(int leftTime) {
		this.leftTime = leftTime;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}	
	
}
