/*
 * A serializable record of one camera and its settings as the server reports it. Almost every
 * setting (on/off flags, sizes, times, addresses) is a String held exactly as received, and only
 * init and status are ints. Getters and setters do no checks or conversion, so callers must parse
 * or compare the strings themselves, and a field never set stays null.
 */
package com.solrinor.bean;

import java.io.Serializable;

/**
 * A camera as the server lists it: init 1 = the user is its admin, status 1 = online.
 */
public class DeviceInfoBean implements Serializable {

	/**
	 * Fixed at 1, so serialized instances still read after compatible changes such as added
	 * fields; removing a field or changing its type can still break reading.
	 */
	private static final long serialVersionUID = 1L;

	private String sid;
	private String name;
	private String img;
	private String lockStatus;
	private String lockPsd;
	private String version;
	private String remark;
	/**
	 * Like the other status fields this one is text, so any test must compare strings rather than
	 * numbers.
	 */
	private String ledStatus;
	private String soundLeadStatus;
	private String alarmStatus;
	private String alarmSoundStatus;
	/**
	 * The alarm window's start and end are plain strings; nothing here parses them or checks that
	 * start comes before end.
	 */
	private String alarmStartTime;
	private String alarmEndTime;
	private String type;
	private String innerIP;
	private String macAddress;
	/**
	 * Each show* field is set independently of the status field with a similar name; nothing in
	 * this class links the two.
	 */
	private String showAlarm;
	private String showOffLineModel;
	private String offlineModelStatus;
	private String definition;
	private String storeStatus;
	private String sdcardStatus;
	/**
	 * SD card sizes are strings, so they must be parsed before any arithmetic or comparison.
	 */
	private String sdcardAvailable;
	private String sdcardTotal;
	private String showLED;
	private String showSound;
	private String publicStatus;
	private String showLocalStore;
	/**
	 * Unlike the string fields, init and status default to 0 when never set, which under the class
	 * rule means not admin and offline.
	 */
	private int init;
	private int status;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLockStatus() {
		return lockStatus;
	}

	public void setLockStatus(String lockStatus) {
		this.lockStatus = lockStatus;
	}

	public String getLockPsd() {
		return lockPsd;
	}

	public void setLockPsd(String lockPsd) {
		this.lockPsd = lockPsd;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLedStatus() {
		return ledStatus;
	}

	public void setLedStatus(String ledStatus) {
		this.ledStatus = ledStatus;
	}

	public String getSoundLeadStatus() {
		return soundLeadStatus;
	}

	public void setSoundLeadStatus(String soundLeadStatus) {
		this.soundLeadStatus = soundLeadStatus;
	}

	public String getAlarmStatus() {
		return alarmStatus;
	}

	public void setAlarmStatus(String alarmStatus) {
		this.alarmStatus = alarmStatus;
	}

	public String getAlarmSoundStatus() {
		return alarmSoundStatus;
	}

	public void setAlarmSoundStatus(String alarmSoundStatus) {
		this.alarmSoundStatus = alarmSoundStatus;
	}

	public String getAlarmStartTime() {
		return alarmStartTime;
	}

	public void setAlarmStartTime(String alarmStartTime) {
		this.alarmStartTime = alarmStartTime;
	}

	public String getAlarmEndTime() {
		return alarmEndTime;
	}

	public void setAlarmEndTime(String alarmEndTime) {
		this.alarmEndTime = alarmEndTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInnerIP() {
		return innerIP;
	}

	public void setInnerIP(String innerIP) {
		this.innerIP = innerIP;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getShowAlarm() {
		return showAlarm;
	}

	public void setShowAlarm(String showAlarm) {
		this.showAlarm = showAlarm;
	}

	public String getShowOffLineModel() {
		return showOffLineModel;
	}

	public void setShowOffLineModel(String showOffLineModel) {
		this.showOffLineModel = showOffLineModel;
	}

	public String getOfflineModelStatus() {
		return offlineModelStatus;
	}

	public void setOfflineModelStatus(String offlineModelStatus) {
		this.offlineModelStatus = offlineModelStatus;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getStoreStatus() {
		return storeStatus;
	}

	public void setStoreStatus(String storeStatus) {
		this.storeStatus = storeStatus;
	}

	public String getSdcardStatus() {
		return sdcardStatus;
	}

	public void setSdcardStatus(String sdcardStatus) {
		this.sdcardStatus = sdcardStatus;
	}

	public String getSdcardAvailable() {
		return sdcardAvailable;
	}

	public void setSdcardAvailable(String sdcardAvailable) {
		this.sdcardAvailable = sdcardAvailable;
	}

	public String getSdcardTotal() {
		return sdcardTotal;
	}

	public void setSdcardTotal(String sdcardTotal) {
		this.sdcardTotal = sdcardTotal;
	}

	public String getShowLED() {
		return showLED;
	}

	public void setShowLED(String showLED) {
		this.showLED = showLED;
	}

	public String getShowSound() {
		return showSound;
	}

	public void setShowSound(String showSound) {
		this.showSound = showSound;
	}

	public String getPublicStatus() {
		return publicStatus;
	}

	public void setPublicStatus(String publicStatus) {
		this.publicStatus = publicStatus;
	}

	public String getShowLocalStore() {
		return showLocalStore;
	}

	public void setShowLocalStore(String showLocalStore) {
		this.showLocalStore = showLocalStore;
	}

	public int getInit() {
		return init;
	}

	public void setInit(int init) {
		this.init = init;
	}

	/**
	 * Returns an int, while every other status-like getter here returns a String.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
