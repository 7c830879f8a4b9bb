package com.umeng.update;

/** Part of the Umeng update SDK stand-in (see UmengUpdateAgent): the result of a check. */
public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
