/*
 * Updates the device-info screen for each status code that the worker tasks post here. Codes -1 to
 * 2 come from the settings requests. For each of them the handler dismisses the loading dialog,
 * clears busy and shows a two-second alert; every one except 0 also calls updateSwitchView with
 * commandType. The delete, user-list and offline codes come from their own tasks. The PLAYVOICE
 * codes start a Timer running PlayProgressTask, which counts playProgress up and then posts the
 * stop code.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.util.Timer;

class DeviceInfoHandler extends Handler  {
	final DeviceInfoActivity_2 activity;

	DeviceInfoHandler(DeviceInfoActivity_2 activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		
		Intent intent;
		Bundle bundle;
		
		switch (message.what) {
			case -1: { // SOCKET连接异常&网络异常
				if (this.activity.loadingDialog != null) {
					this.activity.loadingDialog.dismiss();
				}
				this.activity.busy = false;
				
				this.activity.showAlert(
						this.activity.getResources().getString(
								R.string.normal_network_anomalies),
						R.drawable.error, 2000);
				this.activity.updateSwitchView(this.activity.commandType);
				break;
			}
			case 0: { // 操作成功
				if (this.activity.loadingDialog != null) {
					this.activity.loadingDialog.dismiss();
				}
				this.activity.busy = false;
				
				this.activity.showAlert(
						this.activity.getResources().getString(
								R.string.dev_info_operation_successful),
						R.drawable.success, 2000);
				break;
			}
			case 1: { // 操作失败
				if (this.activity.loadingDialog != null) {
					this.activity.loadingDialog.dismiss();
				}
				
				this.activity.busy = false;
				this.activity.showAlert(
						this.activity.getResources().getString(
								R.string.dev_info_operation_failure),
						R.drawable.error, 2000);
				
				this.activity.updateSwitchView(this.activity.commandType);
				break;
			}
			case 2: { // 操作时设备离线
				if (this.activity.loadingDialog != null) {
					this.activity.loadingDialog.dismiss();
				}
				
				this.activity.busy = false;
				this.activity.showAlert(this.activity.normalOfflineText, R.drawable.error, 2000);
				this.activity.updateSwitchView(this.activity.commandType);
				break;
			}
			// Code 5 clears busy without showing an alert, and redraws the switches only when the
			// status text equals the offline text.
			case 5: {
				this.activity.busy = false;
				
				if (this.activity.status.equals(this.activity.devOfflineText)) {
					this.activity.updateSwitchView(this.activity.commandType);
				}
				if (this.activity.loadingDialog != null) {
					this.activity.loadingDialog.dismiss();
				}
				
				break;
			}
			// Code 19 hides the alert layout and its spinner and shows the alert image again.
			case 19: {
				if (this.activity.loadingDialog != null) {
					this.activity.loadingDialog.dismiss();
				}
				this.activity.alertLayout.setVisibility(View.GONE);
				this.activity.alertProgress.setVisibility(View.GONE);
				this.activity.alertImage.setVisibility(View.VISIBLE);
				
				break;
			}
			case R.id.DELDEV_SUCCESS: { // 删除摄像头成功
				if (this.activity.loadingDialog != null) {
					this.activity.loadingDialog.dismiss();
				}
				
				// 删除成功之后删除快照
				this.activity.deleteSnapshot(this.activity.sid);
				
				// 返回参数
				bundle = new Bundle();
				// The caller receives itemIndex and delete set to "true" in the result extras.
				// setResult comes before finish because a result is only delivered if it is set
				// before the activity finishes.
				bundle.putInt("item", this.activity.itemIndex);
				bundle.putString("delete", "true");
				intent = this.activity.getIntent();
				this.activity.setResult(Activity.RESULT_OK, intent
						.putExtras(bundle));
				this.activity.finish();
				break;
			}
			case R.id.DELDEV_FAIL: { // 删除摄像头失败
				if (this.activity.loadingDialog != null) {
					this.activity.loadingDialog.dismiss();
				}
				
				// A failed delete keeps the screen open and shows the alert with its progress view
				// set to GONE.
				this.activity.showAlertWithProgress(this.activity.getResources().getString(R.string.dev_list_dev_failed),
						R.drawable.error, 2000, View.GONE);
				break;
			}
			case R.id.DELDEV_ERRORPSD: { // 删除摄像头时认证错误
				if (this.activity.loadingDialog != null) {
					this.activity.loadingDialog.dismiss();
				}
				
				this.activity.showAlertWithProgress(this.activity.getResources().getString(R.string.dev_list_dev_pass_error),
						R.drawable.error, 2000, View.GONE);
				break;
			}
			case R.id.PLAYVOICE_PROGRESS: {
				// arg2 holds the voice length, and the Timer period is that length divided by 100,
				// so about 100 ticks of PlayProgressTask span it; e.g. 3000 gives a 30 ms period.
				int voiceLength = message.arg2;
				
				// A length of 1 to 99 would make the interval 0, which Timer.schedule rejects, so
				// the interval is kept at least 1.
				if (voiceLength > 0) {
					this.activity.progressInterval = Math.max(1, voiceLength / 100);
					this.activity.timer = new Timer(); // 进度条timer
					this.activity.timer.schedule(new PlayProgressTask(this), 0L, this.activity.progressInterval);
				}
				
				break;
			}
			case R.id.PLAYVOICE_PROGRESS_STOP: {
				// Cancelling stops further ticks. playProgress goes back to 0 so the next playback
				// counts up from the start. The play button that the click listener disabled is
				// restored and re-enabled.
				if (this.activity.timer != null) {
					this.activity.timer.cancel();
					this.activity.timer.purge();
				}
				
				this.activity.playProgress = 0;
				
				this.activity.playButton.setImageResource(R.drawable.play_big);
				this.activity.playButton.setEnabled(true);
				break;
			}
			case R.id.ACQUIRE_USERLIST_OK: { // 获取摄像头关联用户列表成功
				if (this.activity.loadingDialog != null) {
					this.activity.loadingDialog.dismiss();
				}
				
				// The name shown on screen goes to UserListActivity as the "name" extra;
				// UserListLoadTask has already stored the user list in UserInfoBean.
				String name = this.activity.devNameView.getText().toString();
				Intent intentToU = new Intent();
				Bundle bundleToU = new Bundle();
				bundleToU.putString("name", name);
				intentToU.setClass(this.activity.context,
						UserListActivity.class);
				intentToU.putExtras(bundleToU);
				this.activity.startActivity(intentToU);
				break;
			}
			case R.id.ACQUIRE_USERLIST_ERROR: { // 获取用户列表失败
				if (this.activity.loadingDialog != null) {
					this.activity.loadingDialog.dismiss();
				}
				
				Toast.makeText(this.activity.context,
						R.string.normal_network_error, Toast.LENGTH_SHORT).show();
				
				break;
			}
			// OFFLINE_OK and OFFLINE_ERROR only dismiss the loading dialog and tell the user
			// nothing.
			case R.id.OFFLINE_OK: {
				if (this.activity.loadingDialog != null) {
					this.activity.loadingDialog.dismiss();
				}

				break;
			}
			case R.id.OFFLINE_ERROR: {
				if (this.activity.loadingDialog != null) {
					this.activity.loadingDialog.dismiss();
				}
				
				break;
			}
			case R.id.OFFLINE_NOSDCARD: { // 无SD卡
				if (this.activity.loadingDialog != null) {
					this.activity.loadingDialog.dismiss();
				}
				
				this.activity.showAlertWithProgress(
						this.activity.getResources().getString(
								R.string.dev_list_video_no_sd_card),
						R.drawable.error, 2000, View.GONE);
				break;
			}
			case R.id.OFFLINE_FAIL: { // 请求网络异常
				if (this.activity.loadingDialog != null) {
					this.activity.loadingDialog.dismiss();
				}
				
				this.activity.showAlertWithProgress(
						this.activity.getResources().getString(
								R.string.normal_network_anomalies),
						R.drawable.error, 2000, View.GONE);
				break;
			}
		}
	}
}
