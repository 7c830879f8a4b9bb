/*
 * Asks the server for the days that have recorded video and reports the outcome to the activity's
 * handler as a message id. The activity's cachedSid must be set before it runs; on OK the day list
 * is stored in videoTimeData before the success message is sent, and a null reply posts -1 after
 * 300 ms.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class PlayBackListLoader implements Runnable {
    
    final DeviceListActivity activity;
    
    PlayBackListLoader(DeviceListActivity activity0){
        activity = activity0;
    }
    
    @Override
    public void run() {
		String userId = UserInfoBean.getInstance().getUMac();
		// The token is an HMAC over cachedSid followed by the umac value, so sid "A1" and umac
		// "B2" sign "A1B2".
		String uid = activity.cachedSid + userId;
		String token = Sha1Util.hmacHex("TOKEN_KEY_PLACEHOLDER", uid);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("umac", userId);
		params.put("sid", activity.cachedSid);
		params.put("token", token);
		
		SolrinorJsonBean jsonBean = ServerApi.sendRequest(DeviceListActivity.parentContext, "playBack.do", params);
		if (jsonBean == null) {
			activity.handler.sendEmptyMessageDelayed(-1, 300);
		} else {
			// Statuses are trimmed and compared case-insensitively, so " ok " counts as OK; each
			// known status maps to its own message id and any other value to the fail id.
			if (jsonBean.getStatus().trim().equalsIgnoreCase("OK")) {
				// 回放视频日期列表加载成功
				activity.videoTimeData = jsonBean.getPlayBack().getVideoDaylist();
				activity.handler.sendEmptyMessage(R.id.BACKVIDEOlIST_SUCCESS);
			} else if (jsonBean.getStatus().trim().equalsIgnoreCase("ERROR")) {
				activity.handler.sendEmptyMessage(R.id.BACKVIDEOlIST_ERROR);
			} else if (jsonBean.getStatus().trim().equalsIgnoreCase("OFFLINE")) {
				// 设备已经离线
				activity.handler.sendEmptyMessage(R.id.BACKVIDEOlIST_OFFLINE);
			} else if (jsonBean.getStatus().trim()
					.equalsIgnoreCase("NOLIST")) {
				// 设备返回无视频文件
				activity.handler.sendEmptyMessage(R.id.BACKVIDEOlIST_NOLIST);
			} else if (jsonBean.getStatus().trim()
					.equalsIgnoreCase("NOSDCARD")) {
				// 设备SD卡不存在
				activity.handler.sendEmptyMessage(R.id.BACKVIDEOlIST_NOSDCARD);
			} else {
				activity.handler.sendEmptyMessage(R.id.BACKVIDEOlIST_FAIL);
			}
		}
	}
    
}
