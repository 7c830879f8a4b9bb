/*
 * Mutable read flag and date for one notice id. id and isRead are public fields as well as having
 * accessors, so direct writes skip the setters.
 */
package com.solrinor.bean;

/**
 * A system notice's local read state, kept on the phone.
 */
public class SysNoticeInfo {

	public String id;
	public boolean isRead;
	private String date;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
