/*
 * A serializable record of one bind request: the camera's name and imei, the requesting user, the
 * admin, the request's bindID and its status. All fields are plain strings, held exactly as
 * received.
 */
package com.solrinor.bean;

import java.io.Serializable;

/**
 * A bind request waiting for, or given, the admin's consent.
 */
public class DevBindBean implements Serializable {

	/**
	 * Fixed, so serialized requests still read after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String adminName;
	private String bindID;
	private String devName;
	private String imei;
	/**
	 * Kept as text; nothing here maps it to a state, so callers compare the string itself.
	 */
	private String status;
	private String userName;

	public String getAdminName() {
		return adminName;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}

	public String getBindID() {
		return bindID;
	}

	public void setBindID(String bindID) {
		this.bindID = bindID;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
