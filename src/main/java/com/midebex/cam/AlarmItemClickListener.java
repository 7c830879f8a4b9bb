/*
 * Handles a tap on an alarm row. An offline device only gets a toast, and a limited one gets a tip
 * dialog. Otherwise the device details are written into the UserInfoBean singleton, and
 * PlayBackVideoActivity is started with the alarm time, list scroll position and server data as
 * extras. After starting playback, the alarm list activity finishes and the process exits.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.solrinor.bean.AlarmBean;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.util.AppConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 
 * 警报信息列表界面点击事件处理
 */
class AlarmItemClickListener implements OnItemClickListener{

	final AlarmMessageActivity activity;
	
	AlarmItemClickListener(AlarmMessageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> at, View arg1, final int position, long arg3) {
		// 跳到播放界面
		// 获得该项的信息
		final HashMap<String, String> map = (HashMap<String, String>) activity.alarmListView.getItemAtPosition(position);

		final String strSid = map.get("seriaNumber");// 获得序列号
		final String strName = map.get("deviceName");// 设备名称
		final String strSatus = map.get("deviceStatus");// 在线离线状态
		
		// The alarm time is reshaped into the playback date: dashes are dropped, then the space
		// and the colons become dashes, so a value shaped YYYY-MM-DD hh:mm:ss becomes
		// YYYYMMDD-hh-mm-ss.
		String tvAlarmTime = map.get("tvAlarmTime");
		String strUrl = tvAlarmTime.replace("-", "");
		String strUrl1 = strUrl.replace(" ", "-");
		final String strUrl2 = strUrl1.replace(":", "-");
		String md5Func = map.get("init");
		String macAppr = map.get("lock");
		// Offline is detected by matching the activity's offlineText label exactly, so the map
		// value must hold that same text.
		if (strSatus.equals(activity.offlineText)) {
			Toast.makeText(activity.activityContext, R.string.normal_offline,
					Toast.LENGTH_SHORT).show();
		} else {
			// Playback is blocked only when init is "0" and lock is "1"; every other pair goes on
			// to playback.
			if (md5Func.equals("0") && macAppr.equals("1")) {
				activity.showTipDialog(
						activity.activityContext,
						activity.getResources().getString(R.string.dialog_tip),
						activity.getResources().getString(
								R.string.dev_list_live_limit),
						activity.getResources().getString(
								R.string.dialog_know), "info");
			} else {
				((AlarmBean) (activity.alarmList.get(position))).setIsRead(0);
				Log.i(AlarmMessageActivity.TAG, "strSid================" + strSid);
				UserInfoBean userInfoBean = UserInfoBean
						.getInstance();
				userInfoBean.setVersion(map.get("devVer"));
				userInfoBean.setDevSid(strSid);
				userInfoBean.setDevName(strName);
				userInfoBean.setVideoStatus("2");
				userInfoBean.setMacAddress(AppConfig.getWifiMacAddress(activity.activityContext));
				Intent intent = new Intent();
				intent.setClass(activity.activityContext,
						PlayBackVideoActivity.class);

				// 保存第一个可见项的序号
				activity.savedFirstVisible = activity.alarmListView.getFirstVisiblePosition();
				// The first child's top offset lets the list be restored to the exact scroll
				// position; with no children it falls back to 0.
				View v = activity.alarmListView.getChildAt(0);
				activity.savedItemTop = (v == null) ? 0 : v.getTop();

				Bundle b = new Bundle();
				UserInfoBean.getInstance().setPlayBackDate(strUrl2);
				// These static flags are set before being copied into the bundle below, so the
				// extras carry these values.
				AppConfig.isLogin = true;
				AppConfig.isPublicAccount = false;

				b.putSerializable("userInfoBean", UserInfoBean
						.getInstance());
				b.putSerializable("serverInfoBean", ServerInfoBean
						.getInstance());
				b.putString("serverIp", AppConfig.serverApiUrl);
				b.putBoolean("isPublicAccount", AppConfig.isPublicAccount);
				b.putBoolean("isLogin", AppConfig.isLogin);
				b.putInt("position", position);
				b.putInt("itemIndex", activity.savedFirstVisible);
				b.putInt("itemTop", activity.savedItemTop);
				b.putBoolean("isNewNotice", AppConfig.isNewNotice);
				b.putString("alarm", "alarm");
				intent.putExtras(b);

				activity.startActivity(intent);
				MobclickAgent.onEvent(activity.activityContext, "current");
				// 关闭加载动画
				if (activity.activityContext != null) {
					if (!activity.isFinishing()) {
						if (activity.loadingDialog != null
								&& activity.loadingDialog.isShowing()) {
							activity.loadingDialog.dismiss();
						}
					}
				}
				// The activity is finished and System.exit(0) then ends the whole process right
				// after startActivity, so nothing after this line runs.
				activity.finish();
				System.exit(0);
				
			}
		}
	}
}
