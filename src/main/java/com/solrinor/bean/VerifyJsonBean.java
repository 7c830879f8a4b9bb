/*
 * Holds two lists of DevBindBean entries, one with permission and one without, each stored and
 * returned as a whole list reference and null until set.
 */
package com.solrinor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 用于添加权限时需要的访客列表和可以选择的访客列表
 */
public class VerifyJsonBean implements Serializable {

	private static final long serialVersionUID = 1L;
	// 有权限
	private List<DevBindBean> verifyList;
	// 没权限
	private List<DevBindBean> unVerifyList;
	public List<DevBindBean> getVerifyList() {
		return verifyList;
	}

	public void setVerifyList(List<DevBindBean> verifyList) {
		this.verifyList = verifyList;
	}

	public List<DevBindBean> getUnVerifyList() {
		return unVerifyList;
	}

	public void setUnVerifyList(List<DevBindBean> unVerifyList) {
		this.unVerifyList = unVerifyList;
	}

	
}
