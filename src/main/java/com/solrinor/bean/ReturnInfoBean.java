/*
 * Carries two strings from a server reply, a return code and initUser; SolrinorJsonBean holds one
 * as its info field.
 */
package com.solrinor.bean;

public class ReturnInfoBean {
	
	//返回的状态码
	private String code;
	
	private String initUser;
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getInitUser() {
		return initUser;
	}

	public void setInitUser(String initUser) {
		this.initUser = initUser;
	}

}
