/*
 * Opens playback for a tapped alarm. It reads the row's map and rejects offline devices, and
 * uninitialised locked ones, with a toast. Otherwise it marks the alarm read, loads device details
 * into userInfo and starts PlayBackVideoActivity with account, server and scroll-position data.
 * The activity finishes once playback is launched.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class MessageItemClickListener implements AdapterView.OnItemClickListener {

	final MessageCenterActivity activity;

	MessageItemClickListener(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		HashMap<String, Object> map = (HashMap<String, Object>) activity.alarmListView
				.getItemAtPosition(position);

		String strSid = (String) map.get("seriaNumber");
		String devName = (String) map.get("deviceName");
		String devStatus = (String) map.get("deviceStatus");
		String playBackDate = (String) map.get("tvAlarmTime");
		// Turns the alarm time into the playback date format by dropping dashes and replacing the
		// space and colons with dashes, so YYYY-MM-DD hh:mm:ss becomes YYYYMMDD-hh-mm-ss.
		playBackDate = playBackDate.replace("-", "").replace(" ", "-").replace(":", "-");

		String init = (String) map.get("init");
		String lock = (String) map.get("lock");
		String lockPsd = (String) map.get("lockPsd");

		// A device counts as offline when its status text equals activity.offlineText, so both
		// values must come from the same string.
		if (devStatus.equals(activity.offlineText)) {
			Toast.makeText(activity.context, R.string.normal_offline, Toast.LENGTH_SHORT).show();
			return;
		}
		// Only a device with init 0 and lock 1 is blocked here; a locked device with any other
		// init value goes on to playback, and its lock and lockPsd are passed along.
		if (init.equals("0")) {
			if (lock.equals("1")) {
				Toast.makeText(activity.context, activity.getResources().getString(R.string.dev_list_live_limit), Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}
		// alarmSource is indexed by the list position, so the rows must line up one-to-one with
		// alarmSource.
		activity.alarmSource.get(position).setIsRead(0);

		// 跳转到播放活动
		AppLog.info(activity.logTag, "strSid================" + strSid);

		String devVer = (String) map.get("devVer");
		activity.userInfo.setVersion(devVer);
		activity.userInfo.setDevSid(strSid);
		activity.userInfo.setDevName(devName);
		activity.userInfo.setVideoStatus("2");

		activity.userInfo.setMacAddress(AppConfig.getWifiMacAddress(activity.context));

		Intent intent = new Intent();
		intent.setClass(activity.context, PlayBackVideoActivity.class);
		// Saves the first visible row and its pixel offset so the same scroll position can be
		// passed on; with no child view the offset is 0.
		activity.savedItemIndex = activity.alarmListView.getFirstVisiblePosition();
		// 获取ListView的当前位置
		View v = activity.alarmListView.getChildAt(0);
		activity.savedItemTop = (v == null) ? 0 : v.getTop();
		Bundle bundle = new Bundle();
		UserInfoBean.getInstance().setPlayBackDate(playBackDate);
		AppConfig.isLogin = true;
		AppConfig.isPublicAccount = false;
		bundle.putSerializable("userInfoBean", activity.userInfo);
		bundle.putSerializable("serverInfoBean", ServerInfoBean.getInstance());
		bundle.putString("serverIp", AppConfig.serverApiUrl);
		bundle.putBoolean("isPublicAccount", AppConfig.isPublicAccount);
		bundle.putBoolean("isLogin", AppConfig.isLogin);
		bundle.putInt("position", position);
		bundle.putInt("itemIndex", activity.savedItemIndex);
		bundle.putInt("itemTop", activity.savedItemTop);
		bundle.putBoolean("isNewNotice", AppConfig.isNewNotice);
		bundle.putString("alarm", "alarm");
		bundle.putString("lock", lock);
		bundle.putString("lockPsd", lockPsd);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		MobclickAgent.onEvent(activity.context, "current");
		// The progress dialog is closed only while the activity is still live, and before finish
		// is called.
		if (activity.context != null && !activity.isFinishing()) {
			if (activity.progressDialog != null)
				if (activity.progressDialog.isShowing())
					activity.progressDialog.dismiss();
		}
		activity.finish();
	}
}
