/*
 * Plain holder for the version check reply; updateStatus defaults to 0 when never set, and
 * resourceUrl is kept as received.
 */
package com.solrinor.bean;

/**
 * The server's word on the app version: updateStatus 1 = update required.
 */
public class VersionBean {

	private int updateStatus;
	private String resourceUrl;

	public int getUpdateStatus() {
		return updateStatus;
	}

	public void setUpdateStatus(int updateStatus) {
		this.updateStatus = updateStatus;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}
}
