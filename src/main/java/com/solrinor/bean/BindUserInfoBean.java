/*
 * Serializable pair of a user id and an owner flag for one camera share.
 */
package com.solrinor.bean;

import java.io.Serializable;

/**
 * A user a camera is shared with; isAdmin 1 = its owner.
 */
public class BindUserInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	/**
	 * Defaults to 0 when never set, which reads as not the owner.
	 */
	private int isAdmin;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(int isAdmin) {
		this.isAdmin = isAdmin;
	}
}
