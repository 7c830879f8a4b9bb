/*
 * Turns integer message codes into UI changes on ControlActivity. It runs on the Looper of the
 * thread that constructed it, so posting code does not touch views itself. The codes match those
 * that ClearLockTask and ScreenshotUploadTask post to activity.handler. Each case reads or writes
 * public fields of the activity. Some cases also flip the static AudioStreamer.recordEnabled flag
 * that a recording thread waits on through recordLock. Codes not listed are ignored.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.mediaAudio.AudioStreamer;

class ControlActivityHandler extends Handler{
    
    final ControlActivity activity;
    
    ControlActivityHandler(ControlActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
            switch (msg.what) {
                    case 5:
                            activity.hideAllPopups();
                            break;
                    
                    // Both extra popups are dismissed without null checks before onMediaStart, so
                    // both must exist whenever code 6 arrives.
                    case 6:
                            activity.extraPopup.dismiss();
                            activity.extraPopup2.dismiss();
                            activity.onMediaStart();
                            break;
                    
                    // Enables talking: the talk icons switch to selected and the voice icons to
                    // off. recordEnabled is set before the notify, so a recorder thread woken from
                    // recordLock sees true. The notify must sit inside the synchronized block, or
                    // Object.notify throws IllegalMonitorStateException.
                    case 8:
                            activity.talkMicImgV.setImageResource(R.drawable.vp_portrait_talk_selected);
                            activity.landscapeTalkImg.setImageResource(R.drawable.vp_landscape_talk_selected);
                            activity.landscapeVoiceImg.setImageResource(R.drawable.selector_voice_off_btn);
                            activity.voiceImgV.setImageResource(R.drawable.selector_voice_off_btn);
                            activity.showProgressToast(R.string.media_live_can_speak, R.drawable.talk, true);
                            AudioStreamer.recordEnabled = true;
                            synchronized (AudioStreamer.recordLock) {
                                    AudioStreamer.recordLock.notify(); // Wake up AudioRecoder thread
                            }
                            break;
                            
                    // The screenshot has finished, so both screenshot controls are enabled again
                    // before the success toast.
                    case 9:
                            activity.screenshotBtn.setEnabled(true);
                            activity.screenshotImgV.setEnabled(true);
                            activity.showResIconToast(R.string.media_live_screenshot_succeed, R.drawable.success);
                            break;
                            
                    case 10:
                            activity.showResIconToast(R.string.media_live_no_sd_card, R.drawable.error);
                            break;
                            
                    case 19:
                            activity.alertLayout.setVisibility(View.GONE);
                            break;
                            
                    // Code 16 only closes the tip dialog, if one exists.
                    case 16:
                            if(activity.tipDialog != null) {
                                    activity.tipDialog.dismiss();
                            }
                            break;
                    
                    case 15:
                            activity.showResIconToast(R.string.media_live_internet_not_stable, R.drawable.info);
                            break;
                            
                    // Switches from talking back to listening. recordEnabled goes false to stop
                    // recording, and any queued code 8 is removed so that a delayed "can speak"
                    // message cannot turn recording back on afterwards. The stream connection, if
                    // present, is told "running" before the controls timer is cancelled and the
                    // media is reset.
                    case 18:
                            activity.talkPaused = false;
                            AudioStreamer.recordEnabled = false;
                            activity.handler.removeMessages(8);
                            activity.showResIconToast(R.string.media_live_open_voice, R.drawable.listen);
                            activity.voiceOn = true;
                            
                            if(activity.streamConnection != null) {
                                    activity.streamConnection.connect("running");
                            }
                            activity.cancelHideControls();

                            activity.onMediaReset();
                            
                            break;
                            
                    // Code 63 hands its arg1 to onStatusChanged as the new status.
                    case 63:
                            activity.onStatusChanged(msg.arg1);
                            break;
                    
                    // Code 100 needs a non-null msg.obj. Its string form is passed to showDevice.
                    case 100:
                            String pretipString = msg.obj.toString();
                            activity.showDevice(pretipString);
                            break;
                            
                    case R.id.Device_Not_Available:

                            activity.deviceUnavailable = true;

                            break;

                    // arg1 picks the bitrate label: 1 gives HD, 2 gives SD and 3 gives smooth, on
                    // both the horizontal and the vertical text. For example, arg1 2 sets both to
                    // the SD string. Any other value leaves the labels unchanged, but bitRateReady
                    // and the enabled state are still set and the tip dialog is still closed.
                    case R.id.VIDEOBITRATE_OK://切换码率成功
                            
                            activity.bitRateReady = true;
                            
                            int mode = msg.arg1;
                            
                            if(mode == 1) {
                                    
                                    activity.bitRateTextH.setText(R.string.media_live_bitrate_hd);
                                    activity.bitRateTextV.setText(R.string.media_live_bitrate_hd);
                                    
                            } else if(mode == 2){
                                    
                                    activity.bitRateTextH.setText(R.string.media_live_bitrate_sd);
                                    activity.bitRateTextV.setText(R.string.media_live_bitrate_sd);
                                    
                            } else if(mode == 3){
                                    
                                    activity.bitRateTextH.setText(R.string.media_live_bitrate_smooth);
                                    activity.bitRateTextV.setText(R.string.media_live_bitrate_smooth);
                            }
                            
                            activity.bitRateTextH.setEnabled(true);
                            activity.bitRateTextV.setEnabled(true);
                            
                            if(activity.tipDialog != null) {
                                    activity.tipDialog.dismiss();
                            }
                            
                            break;
                            
                    // -1 means the request got no reply: the tip dialog closes and a short
                    // network-anomaly toast appears.
                    case -1:
                    	if(activity.tipDialog != null) {
                            activity.tipDialog.dismiss();
                        }
                    	Toast.makeText(activity.context, R.string.normal_network_anomalies, Toast.LENGTH_SHORT).show();
                    	break;
                            
                    case R.id.CLEAR_LOCK_OK://临时解锁成功
                            
                    	if(activity.tipDialog != null) {
                            activity.tipDialog.dismiss();
                        }
                            
                    	// The error count goes back to 5 and is stored under devSid in the shared
                    	// map held by UserInfoBean, so the reset outlives this activity.
                    	activity.lockErrorCount = 5;
                    	UserInfoBean.getInstance().getLockErrorCountMap().put(activity.devSid, activity.lockErrorCount);
                            
                    	// A positive lockRetryLimit means attempts remain. PasswordSubmitListener
                    	// drives it to zero only on the last wrong entry, and in that case
                    	// playback does not start; only the progress indicator is hidden.
                    	if(activity.lockRetryLimit > 0) {
                    		
                            //密码已经正确,直接开始播放
                    		activity.setupPlayLayout();
                    		activity.showResIconToast(R.string.lock_cleared, R.drawable.info);
                    		
                    	} else {
                    		
                    		activity.hideProgress();
                    	}
                    	
                    	// The device at devPosition in the shared device list is marked with lock
                    	// status "-1". devPosition must be a valid index into that list, or get
                    	// throws.
                    	DeviceInfoBean bean = UserInfoBean.getInstance().getDeviceInfoBeanList().get(activity.devPosition);
                    	bean.setLockStatus("-1");
                    	
                    	break;
                            
            // Failure only closes the tip dialog and shows a short toast. The lock count and the
            // device status are left as they were.
            case R.id.CLEAR_LOCK_ERROR://临时解锁失败
                    
            	if(activity.tipDialog != null) {
                    activity.tipDialog.dismiss();
                }
                            
            	Toast.makeText(activity.context, R.string.lock_clear_failed, Toast.LENGTH_SHORT).show();

            	break;
            }
    }
}
