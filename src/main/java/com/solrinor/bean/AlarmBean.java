/*
 * A serializable alarm record with its camera's DeviceInfoBean inside it, so the whole alarm,
 * camera included, serializes together. This only works because DeviceInfoBean is also
 * Serializable.
 */
package com.solrinor.bean;

import java.io.Serializable;

/**
 * An alarm raised by a camera; isRead 1 = unread.
 */
public class AlarmBean implements Serializable {

	/**
	 * Fixed, so stored alarms still read after compatible field changes such as added fields.
	 */
	private static final long serialVersionUID = 1L;

	private String alarmID;
	private String alarmTime;
	/**
	 * Both int flags default to 0 when never set, which under the class rule reads as read.
	 */
	private int isRead;
	private int isDownload;
	private DeviceInfoBean devInfo;

	public String getAlarmID() {
		return alarmID;
	}

	public void setAlarmID(String alarmID) {
		this.alarmID = alarmID;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(int isDownload) {
		this.isDownload = isDownload;
	}

	public DeviceInfoBean getDevInfo() {
		return devInfo;
	}

	public void setDevInfo(DeviceInfoBean devInfo) {
		this.devInfo = devInfo;
	}
}
