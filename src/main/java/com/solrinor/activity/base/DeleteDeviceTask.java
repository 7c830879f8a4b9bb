/*
 * Background job that asks the server to delete the device whose serial is in the adapter's
 * serialNumber field. It signs phone number plus serial with an HMAC and encrypts the request
 * under a random 8-character key. It then posts the request and logs the decrypted status. The
 * adapter's list is never touched here, so a failure is only logged and the row stays removed.
 */
package com.solrinor.activity.base;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.crypto.Cipher;
import com.solrinor.network.crypto.RandomKeys;
import com.solrinor.util.AppConfig;
import com.solrinor.util.HttpPoster;
import com.solrinor.util.Sha1Util;

class DeleteDeviceTask implements Runnable {
	private final DeviceAdapter adapter;

	DeleteDeviceTask(DeviceAdapter deviceAdapter) {
		adapter = deviceAdapter;
	}

	public void run() {
		UserInfoBean userInfoBean = UserInfoBean.getInstance();
		String phoneNumber = userInfoBean.getPhoneNumber();
		String sysKey = "YOUR_TOKEN_KEY";
		StringBuffer sb = new StringBuffer();
		sb.append(phoneNumber).append(adapter.serialNumber);
		String token = Sha1Util.hmacHex(sysKey, sb.toString());
		String userData = "sid:" + adapter.serialNumber + "&uid:" + phoneNumber + "&" + "token:"
				+ token;
		String tempKey = RandomKeys.randomString(8);
		// The 8-character key is sent in clear ahead of the ciphertext, the same framing the reply
		// is split by below.
		String postData = "data=" + tempKey + new Cipher().encrypt(userData, tempKey);
		String serverUrl = AppConfig.serverApiUrl + "deleteDev.do?" + postData;
		String rtnURL = HttpPoster.postRequest(adapter.context, serverUrl);
		Log.d(DeviceAdapter.TAG, "URL=" + AppConfig.serverApiUrl + "deleteDev.do");
		// An empty reply is logged as a network error and nothing else happens.
		if (rtnURL.equals("")) {
			Log.e(DeviceAdapter.TAG, "设备删除网络异常");
		} else {
			// Reply framing mirrors the request: the first 8 characters are the key and the
			// remainder is the ciphertext.
			String tempURL = rtnURL.substring(0, 8);
			String jsonStr = rtnURL.substring(8);
			String decryptJsonStr = new Cipher().decrypt(jsonStr, tempURL);
			Log.d(DeviceAdapter.TAG, "服务器返回值：" + decryptJsonStr);

			SolrinorJsonBean jsonBeanParse = JSON.parseObject(decryptJsonStr, SolrinorJsonBean.class);
			// The status is trimmed and compared without case, so " ok " counts as success.
			if (jsonBeanParse.getStatus().trim().equalsIgnoreCase("OK")) {
				Log.e(DeviceAdapter.TAG, "设备删除成功");

			} else {
				Log.e(DeviceAdapter.TAG, "设备删除失败");
			}
		}
	}
}
