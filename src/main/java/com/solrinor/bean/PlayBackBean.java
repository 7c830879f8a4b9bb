/*
 * Holds the raw day list, in the same form that TimePicker.initPicker splits on ';' and ','.
 */
package com.solrinor.bean;

/**
 * The recording days on a camera's SD card: "yyyyMMdd,HH,HH;yyyyMMdd,HH".
 */
public class PlayBackBean {

	private String videoDaylist;

	public String getVideoDaylist() {
		return videoDaylist;
	}

	public void setVideoDaylist(String videoDaylist) {
		this.videoDaylist = videoDaylist;
	}
}
