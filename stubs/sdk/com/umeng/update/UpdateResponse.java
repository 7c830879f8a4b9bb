package com.umeng.update;

/** Part of the Umeng update SDK stand-in (see UmengUpdateAgent): the newest version the server offers. */
public class UpdateResponse {

	public boolean hasUpdate;
	public String version;
	public String updateLog;
	/** Where the new version is downloaded from. */
	public String path;
}
