package com.midebex.cam;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.util.AppConfig;

import java.util.Map;

/**
 * Playback dialog confirm: saves the list scroll position and hands the session state to
 * PlayBackVideoActivity.
 */
class PlayBackDialogClickListener implements DialogInterface.OnClickListener {
    
    private final Map deviceInfo;
    private final int position;
    
    final DeviceListActivity activity;
    
    PlayBackDialogClickListener(DeviceListActivity activity0, Map deviceInfo0, int position0){
        activity = activity0;
        
        deviceInfo = deviceInfo0;
        position = position0;
    }
    
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		String lockCheck1 = (String) deviceInfo.get("lock");
		String lockPsd1 = (String) deviceInfo.get("lockPsd");

		// The first visible index and its top offset let the list restore its scroll position on
		// return. Top is 0 when no child is laid out.
		activity.savedItemIndex = DeviceListActivity.listView.getFirstVisiblePosition();
		View v = DeviceListActivity.listView.getChildAt(0);
		activity.savedItemTop = (v == null) ? 0 : v.getTop();
		Intent intent = new Intent();
		// By name until the playback screen is in the build (README, "Left out of the build").
		intent.setClassName(DeviceListActivity.parentContext, "com.midebex.cam.PlayBackVideoActivity");
		Bundle bundle = new Bundle();
		String videoTime = activity.timePicker.getSelectedDate();
		// The selected date is stored in the singleton before it is serialized into the bundle, so
		// the bean carries it.
		UserInfoBean.getInstance().setPlayBackDate(videoTime);
		bundle.putSerializable("userInfoBean", UserInfoBean.getInstance());
		bundle.putSerializable("serverInfoBean", ServerInfoBean.getInstance());
		bundle.putString("serverIp", AppConfig.serverApiUrl);
		bundle.putBoolean("isPublicAccount", AppConfig.isPublicAccount);
		bundle.putBoolean("isLogin", AppConfig.isLogin);
		bundle.putInt("position", position);
		bundle.putInt("itemIndex", activity.savedItemIndex);
		bundle.putInt("itemTop", activity.savedItemTop);
		bundle.putBoolean("isNewNotice", AppConfig.isNewNotice);
		bundle.putString("lock", lockCheck1);
		bundle.putString("lockPsd", lockPsd1);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		// This activity finishes after the launch, so playback cannot simply navigate back to this
		// instance.
		activity.finish();
	}
    
}
