/*
 * Loads the first page of up to 50 users bound to a device from bindUserList.do. It copies the
 * UserInfoBean singleton, its phone number and device sid into the activity, then signs the phone
 * number followed by the sid. On OK it stores the returned list in activity.bindUsers and in
 * UserInfoBean before posting ACQUIRE_USERLIST_OK, which opens UserListActivity.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class UserListLoadTask implements Runnable {
	
	UserListLoadTask(DeviceInfoActivity_2 activity) {
		super();
		this.activity = activity;
	}

	final DeviceInfoActivity_2 activity;

	public void run() {
		this.activity.userInfo = UserInfoBean.getInstance();
		this.activity.phoneNumber = this.activity.userInfo.getPhoneNumber();
		this.activity.devSid = this.activity.userInfo.getDevSid();
		
		String token = Sha1Util.hmacHex("YOUR_TOKEN_KEY", new StringBuilder(
				String.valueOf(this.activity.phoneNumber)).append(this.activity.devSid)
				.toString());
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", this.activity.devSid);
		params.put("uid", this.activity.phoneNumber);
		params.put("page", "1");
		params.put("size", "50");
		params.put("token", token);
		
		SolrinorJsonBean resp = ServerApi.sendRequest(
				this.activity.getBaseContext(), "bindUserList.do", params);
		
		if (resp == null) {
			// A missing response sets commandType to -1 before posting -1, so the handler's
			// updateSwitchView call receives -1.
			this.activity.commandType = -1;
			this.activity.handler.sendEmptyMessage(-1);
		} 
		else if (resp.getStatus().trim().equalsIgnoreCase("OK")) {
			this.activity.bindUsers = resp.getUserList();
			UserInfoBean.getInfoBean().setUserInfoBeanList(
					this.activity.bindUsers);
			this.activity.handler.sendEmptyMessage(R.id.ACQUIRE_USERLIST_OK);
		} 
		else {
			this.activity.handler.sendEmptyMessage(R.id.ACQUIRE_USERLIST_ERROR);
		}
	}
}
