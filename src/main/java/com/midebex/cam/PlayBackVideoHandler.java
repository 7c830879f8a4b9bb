/*
 * Runs on the UI thread and applies the results of playback-screen work to PlayBackVideoActivity.
 * It re-enables the screenshot buttons after a capture and hides tips and controls. It also
 * finishes the unlock flow by resetting the lock state, both on the activity and in the
 * UserInfoBean singleton.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.UserInfoBean;

import java.util.List;

/**
 * UI-thread handler for playback screen events posted by worker tasks such as PlaybackClearLockTask.
 */
class PlayBackVideoHandler extends Handler {
	
	final PlayBackVideoActivity activity;
	
	PlayBackVideoHandler(PlayBackVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case R.id.SCREENSHOT_SUCCESS:
			activity.screenshotButton.setEnabled(true);
			activity.screenshotButtonH.setEnabled(true);
			activity.showResIconToast(R.string.media_live_screenshot_succeed, R.drawable.success);
			break;
		case R.id.HIDETIPWINDOW:
			activity.dismissDialog();
			break;
		case R.id.HIDE_CONTROLWINDOW:
			activity.hideControlWindow();
			break;
		case R.id.CLEAR_LOCK_OK:
			if (activity.noticeDialog != null){
				activity.noticeDialog.dismiss();
			}			
			// The error count is reset to 5 and saved in the singleton map under the device's sid,
			// so it lasts beyond this screen.
			activity.lockErrorCount = 5;
			UserInfoBean.getInstance().getLockErrorCountMap().put(activity.devSid, activity.lockErrorCount);
			// retryCount is lowered by UnlockClickListener on each wrong password. Above zero,
			// playback restarts; otherwise the user is sent back to the main screen.
			if (activity.retryCount > 0){
				activity.initPlayLayout();
				activity.showResIconToast(R.string.lock_cleared, R.drawable.info);
			}else{
				activity.returnToMainScreen();
			}
			List<DeviceInfoBean> infos = UserInfoBean.getInstance().getDeviceInfoBeanList();
			// Looks up the device's index by sid. If no entry matches, activity.position keeps its
			// earlier value, and that index is the one updated below.
			for (int i = 0; i < infos.size(); i++){
				if (infos.get(i).getSid().equals(activity.devSid)){
					activity.position = i;
					break;
				}
			}
			UserInfoBean.getInstance().getDeviceInfoBeanList().get(activity.position).setLockStatus("-1");
			break;
		case R.id.CLEAR_LOCK_ERROR:
			if (activity.noticeDialog != null){
				activity.noticeDialog.dismiss();
			}			
			Toast.makeText(activity.context, R.string.lock_clear_failed, Toast.LENGTH_SHORT).show();
			break;
		case -1:
			if (activity.noticeDialog != null)
				activity.noticeDialog.dismiss();
			Toast.makeText(activity.context, R.string.normal_network_anomalies, Toast.LENGTH_SHORT).show();
			break;
		// Message 63 carries the new status in arg1 and passes it on to the activity.
		case 63:
			activity.onStatusChanged(msg.arg1);
			break;
		case 19:
			activity.alertLayout.setVisibility(View.GONE);
			break;
		}
	}
}
