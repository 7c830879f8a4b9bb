/*
 * One int field; its default of 0 also reads as not linked when never set.
 */
package com.solrinor.bean;

/**
 * Whether a social account is linked (1) or not (0).
 */
public class ThirdPartyAccountBean {

	private int relWeixin;

	public int getRelWeixin() {
		return relWeixin;
	}

	public void setRelWeixin(int relWeixin) {
		this.relWeixin = relWeixin;
	}
}
