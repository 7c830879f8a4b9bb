/*
 * Runnable that asks the server to delete the owning adapter's device (its sid) for the current
 * user's phone number. It builds a plain sid/uid/token string, encrypts it with a random
 * eight-character seed and sends the seed plus the ciphertext in one request. It then splits the
 * reply the same way, decrypts it and parses a JSON status, which is only logged.
 */
package com.solrinor.activity.base;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;

class DeviceDeleteTask implements Runnable{

	final DataBindingAdapter owner;
	DeviceDeleteTask(DataBindingAdapter owner)
	{
		this.owner=owner;
	}
	
	@Override
	public void run() {
		// 1.token密文组装
		String uid = UserInfoBean.getInstance().getPhoneNumber();
		// The token ties the request to both user and device by hashing uid followed by sid.
		String token = com.solrinor.util.Sha1Util.hmacHex("TOKEN_KEY_PLACEHOLDER", uid + owner.sid);

		// 2.设备删除组包
		StringBuffer buf = new StringBuffer();
		buf = buf.append("sid:" + owner.sid).append("&uid:" + uid)
				.append("&token:" + token);

		// 1.组包
		int keylen = 8;
		String seed = com.solrinor.network.crypto.RandomKeys.randomString(keylen);
		String postDatas = new com.solrinor.network.crypto.Cipher().encrypt(buf.toString(),
				seed);
		String req = com.solrinor.util.AppConfig.serverApiUrl + "deleteDev.do?data=" + seed
				+ postDatas;
		// 2.http提交
		String response = com.solrinor.util.HttpPoster.postRequest(owner.context, req);
		Log.d(DataBindingAdapter.TAG, "URL=" + req);

		// 3.http应答包解析
		if (response.equals("")) {
			Log.e(DataBindingAdapter.TAG, "设备删除网络异常");
			
		} else {
			// The reply mirrors the request layout: its first keylen characters are the key and
			// the rest is the ciphertext.
			String key = response.substring(0, keylen);
			String postReturnDatas = new com.solrinor.network.crypto.Cipher().decrypt(
					response.substring(keylen), key);
			Log.i(DataBindingAdapter.TAG, "服务器返回值：" + postReturnDatas);

			// 4.应答包json解析
			SolrinorJsonBean retval = JSON.parseObject(postReturnDatas,
					SolrinorJsonBean.class);

			// Status is compared after trimming and ignoring case, so " ok" counts as success.
			if (retval.getStatus().trim().equalsIgnoreCase("OK")) {
				Log.i(DataBindingAdapter.TAG, "设备删除成功");
			} else {
				Log.w(DataBindingAdapter.TAG, "设备删除失败");
			}
		}
	}
}
