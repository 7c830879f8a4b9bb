/*
 * Handles UI-thread messages for the video screen. Each message first goes to
 * MediaActivity.handleMessage and is then matched here. Error codes open a confirm dialog, and
 * connection-stage codes drive a percentage counter in progressText. Start_Render_Vedio switches
 * from loading to playback and starts a one-second timer, while play_time refreshes a status
 * overlay built from byte and frame counters. Stage tickers reschedule themselves through
 * mainHandler, and each later stage cancels earlier ones, so pendingCount is shared state that the
 * stages only increment.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.mediaVideo.MediaRenderer;
import com.solrinor.network.ControlConnection;
import com.solrinor.network.TransferManager;
import com.solrinor.util.AppConfig;
import com.solrinor.util.NetworkTypeUtil;

import java.util.Timer;

class MediaHandler extends Handler {
    final MediaActivity activity;

    MediaHandler(MediaActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        // Delegation happens before the switch, so the activity sees every code, including ones
        // this switch ignores.
        this.activity.handleMessage(message);
        switch(message.what) {
            case -2: {
                this.activity.showConfirmDialog(this.activity.context, this.activity.getResources().getString(R.string.dialog_tip), this.activity.getResources().getString(R.string.media_video_net_error), this.activity.getResources().getString(R.string.dialog_back), "info");
                // Unlike -1, this error also leaves the screen after showing the dialog.
                this.activity.exitActivity();
                break;
            }
            case -1: {
                this.activity.showConfirmDialog(this.activity.context, this.activity.getResources().getString(R.string.dialog_tip), this.activity.getResources().getString(R.string.normal_network_anomalies), this.activity.getResources().getString(R.string.dialog_back), "info");
                break;
            }
            case 0: {
                this.activity.streamConnection = new ControlConnection(this.activity);
                // Opens the control connection with the current server info. When videoStatus is
                // "0" the play start time is also taken from mediaHelper; a null or any other
                // status leaves playTime unchanged.
                this.activity.streamConnection.open(this.activity.serverInfo, true);
                String videoStatus = UserInfoBean.getInstance().getVideoStatus();
                if(videoStatus != null) {
                    if(!videoStatus.equals("0")) {
                        break;
                    }

                    MediaActivity.playTime = this.activity.mediaHelper.getPlayInitTime();
                    break;
                }
                break;
            }
            case 1: {
                this.activity.showConfirmDialog(this.activity.context, this.activity.getResources().getString(R.string.dialog_tip), this.activity.getResources().getString(R.string.media_live_loading_failed), this.activity.getResources().getString(R.string.dialog_back), "info");
                break;
            }
            case 19: {
                this.activity.alertLayout.setVisibility(View.GONE);
                break;
            }
            case 100: {
                this.activity.refreshPlayerState();
                break;
            }
            case R.id.checkNat_finish: {
                // Once the network check is done, the first progress stage and the capture thread
                // start together.
                this.activity.getHandler().sendEmptyMessage(R.id.MEDIA_CONNECT_YW);
                this.activity.startCaptureThread();
                break;
            }
            case R.id.BACKVIDEOFILE_EMPTY: {
                this.activity.showConfirmDialog(this.activity.context, this.activity.getResources().getString(R.string.dialog_tip), this.activity.getResources().getString(R.string.media_video_no_file), this.activity.getResources().getString(R.string.dialog_back), "info");
                break;
            }
            case R.id.BACKVIDEO_END: {
                this.activity.showConfirmDialog(this.activity.context, this.activity.getResources().getString(R.string.dialog_tip), this.activity.getResources().getString(R.string.media_video_play_end), this.activity.getResources().getString(R.string.dialog_back), "info");
                break;
            }
            case R.id.Device_Not_Available: 
            case R.id.MEDIA_NOT_ONLINE: {
                // Both offline codes show the same text in progressText and in a dialog, and
                // isOffLine records that state on the activity.
                this.activity.progressText.setText(this.activity.getString(R.string.media_live_dev_offline));
                this.activity.showConfirmDialog(this.activity.context, this.activity.getResources().getString(R.string.dialog_tip), this.activity.getResources().getString(R.string.media_live_dev_offline), this.activity.getResources().getString(R.string.dialog_back), "info");
                this.activity.isOffLine = true;
                break;
            }
            // Connection progress: each stage counts up to its own ceiling
            case R.id.MEDIA_CONNECT_YW: {
                // Ticks every 30 ms up to 30, so from 0 the counter reaches 30 after about 0.9 s.
                // At 30 it stops rescheduling but still redraws the text.
                if(this.activity.pendingCount < 30) {
                    ++this.activity.pendingCount;
                    this.activity.mainHandler.sendEmptyMessageDelayed(R.id.MEDIA_CONNECT_YW, 30);
                }

                this.activity.progressText.setText(this.activity.pendingCount + "%");
                break;
            }
            case R.id.MEDIA_CONNECT_ZZ: {
                // Each later stage first cancels any pending YW tick so that two tickers do not
                // run at once; ZZ then climbs in 100 ms steps to 85.
                this.activity.mainHandler.removeMessages(R.id.MEDIA_CONNECT_YW);
                if(this.activity.pendingCount < 85) {
                    ++this.activity.pendingCount;
                    this.activity.mainHandler.sendEmptyMessageDelayed(R.id.MEDIA_CONNECT_ZZ, 100);
                }

                this.activity.progressText.setText(this.activity.pendingCount + "%");
                break;
            }
            case R.id.MEDIA_CONNECT_NWZL: {
                this.activity.mainHandler.removeMessages(R.id.MEDIA_CONNECT_YW);
                // A stage never lowers the count: entering this stage at 70 leaves the text at 70%
                // with no further ticks, because 70 is not below 60.
                if(this.activity.pendingCount < 60) {
                    ++this.activity.pendingCount;
                    this.activity.mainHandler.sendEmptyMessageDelayed(R.id.MEDIA_CONNECT_NWZL, 100);
                }

                this.activity.progressText.setText(this.activity.pendingCount + "%");
                break;
            }
            // Same pattern with a ceiling of 65; the DD stage below uses 70.
            case R.id.MEDIA_CONNECT_DKYS: {
                this.activity.mainHandler.removeMessages(R.id.MEDIA_CONNECT_YW);
                if(this.activity.pendingCount < 65) {
                    ++this.activity.pendingCount;
                    this.activity.mainHandler.sendEmptyMessageDelayed(R.id.MEDIA_CONNECT_DKYS, 100);
                }

                this.activity.progressText.setText(this.activity.pendingCount + "%");
                break;
            }
            case R.id.MEDIA_CONNECT_DD: {
                this.activity.mainHandler.removeMessages(R.id.MEDIA_CONNECT_YW);
                if(this.activity.pendingCount < 70) {
                    ++this.activity.pendingCount;
                    this.activity.mainHandler.sendEmptyMessageDelayed(R.id.MEDIA_CONNECT_DD, 100);
                }

                this.activity.progressText.setText(this.activity.pendingCount + "%");
                break;
            }
            case R.id.MEDIA_CONNECT_CAMERA: {
                // CAMERA cancels all four middle-stage tickers, whichever was running, before
                // climbing to 95.
                this.activity.mainHandler.removeMessages(R.id.MEDIA_CONNECT_NWZL);
                this.activity.mainHandler.removeMessages(R.id.MEDIA_CONNECT_DKYS);
                this.activity.mainHandler.removeMessages(R.id.MEDIA_CONNECT_DD);
                this.activity.mainHandler.removeMessages(R.id.MEDIA_CONNECT_ZZ);
                if(this.activity.pendingCount < 95) {
                    ++this.activity.pendingCount;
                    this.activity.mainHandler.sendEmptyMessageDelayed(R.id.MEDIA_CONNECT_CAMERA, 100);
                }

                this.activity.progressText.setText(this.activity.pendingCount + "%");
                break;
            }
            case R.id.MEDIA_LOADING: {
                this.activity.mainHandler.removeMessages(R.id.MEDIA_CONNECT_CAMERA);
                // The last stage slows to one step per second and stops at 99, so the counter
                // itself never shows 100%. Start_Render_Vedio removes this ticker when rendering
                // begins.
                if(this.activity.pendingCount < 99) {
                    ++this.activity.pendingCount;
                    this.activity.mainHandler.sendEmptyMessageDelayed(R.id.MEDIA_LOADING, 1000);
                }

                this.activity.progressText.setText(this.activity.pendingCount + "%");
                break;
            }
            case R.id.MEDIA_NET_CHECK_START: {
                this.activity.progressText.setText(R.string.media_init_net_status);
                break;
            }
            case R.id.MEDIA_NO_SDCARD: {
                this.activity.showConfirmDialog(this.activity.context, this.activity.getResources().getString(R.string.dialog_tip), this.activity.getResources().getString(R.string.dev_list_video_no_sd_card), this.activity.getResources().getString(R.string.dialog_back), "info");
                break;
            }
            case R.id.MEDIA_NODEV: {
                this.activity.showConfirmDialog(this.activity.context, this.activity.getResources().getString(R.string.dialog_tip), this.activity.getResources().getString(R.string.media_live_not_find_dev), this.activity.getResources().getString(R.string.dialog_back), "info");
                break;
            }
            case R.id.MEDIA_ERROR: {
                this.activity.showConfirmDialog(this.activity.context, this.activity.getResources().getString(R.string.dialog_tip), this.activity.getResources().getString(R.string.media_live_data_error), this.activity.getResources().getString(R.string.dialog_back), "info");
                break;
            }
            case R.id.MEDIA_ZOOM_IN_OR_OUT: {
                // arg1 carries the zoom factor in hundredths, so an arg1 of 150 shows "1.5X".
                double zoom = message.arg1 / 100.0;
                this.activity.showTextIconToast(zoom + "X", R.drawable.info);
                break;
            }
            case R.id.MEDIA_ZOOM_TIP: {
                // isOnline works as a shown-once flag here: the tip appears the first time and is
                // suppressed after that until isOnline is cleared again.
                if(MediaActivity.isExiting && (!this.activity.isOnline)) {
                    this.activity.isOnline = true;
                    this.activity.showResIconToast(R.string.media_zoom_tip, R.drawable.info);
                }

                break;
            }
            case R.id.NatChectFail: {
                this.activity.showConfirmDialog(this.activity.context, this.activity.getResources().getString(R.string.dialog_tip), this.activity.getResources().getString(R.string.media_video_net_have_question), this.activity.getResources().getString(R.string.normal_back), "info");
                break;
            }
            case R.id.Start_Render_Vedio: {
                this.activity.playTimeTask = this.activity.new PlayTimeTask();
                this.activity.timeoutTimer = new Timer();
                // The PlayTimeTask runs at once and then every 1000 ms on the timer's own thread.
                this.activity.timeoutTimer.schedule(this.activity.playTimeTask, 0, 1000);
                this.activity.timerText.setVisibility(View.VISIBLE);
                this.activity.isConnecting = true;
                // Stops the MEDIA_LOADING ticker so the percentage no longer changes once frames
                // are being drawn.
                this.activity.mainHandler.removeMessages(R.id.MEDIA_LOADING);
                this.activity.hideLoadingView();
                this.activity.onMediaReset();
                // previewImage can be null here, so it is hidden only when it exists.
                if(this.activity.previewImage != null) {
                    this.activity.previewImage.setVisibility(View.GONE);
                }

                break;
            }
            case R.id.play_time: {
                if(MediaActivity.isExiting) {
                    String linkType = "";
                    // Maps AppConfig.routeMode 1 to 5 to a link-type label for the overlay; any
                    // other value leaves the label empty.
                    switch(AppConfig.routeMode) {
                        case 1: {
                            linkType = "离线";
                            break;
                        }
                        case 2: {
                            linkType = "内网";
                            break;
                        }
                        case 3: {
                            linkType = "端口映射";
                            break;
                        }
                        case 4: {
                            linkType = "NAT";
                            break;
                        }
                        case 5: {
                            linkType = "中转";
                            break;
                        }
                    }

                    String videoStatus = UserInfoBean.getInstance().getVideoStatus();
                    if(videoStatus != null) {
                        // Per-second deltas since the last tick
                        int byteRate = (TransferManager.bytesReceived - this.activity.savedY) * 8 / 1000 / 8;
                        int frameDelta = MediaRenderer.frameCount - this.activity.savedX;
                        this.activity.fpsCounter.addSample(byteRate);
                        this.activity.rateCounter.addSample(frameDelta);
                        // The shown rate is the average from fpsCounter, which receives the
                        // byte-rate samples; rateCounter receives the frame deltas.
                        int averageRate = this.activity.fpsCounter.getAverage();
                        if(this.activity.rateCounter.getAverage() > 30) {
                        }

                        String statusText = averageRate + "k/s" + "\n";
                        // Saving the current totals after sampling means the next tick measures
                        // only the bytes and frames received since this one.
                        this.activity.savedX = MediaRenderer.frameCount;
                        this.activity.savedY = TransferManager.bytesReceived;
                        System.out.println(this.activity.logTag + "--playVideoInitTime-->" + MediaActivity.playTime);
                        // With flagO set, the overlay adds play time, transport, link type,
                        // network name, target address, drawing mode and seconds since startTime.
                        // Without it, the overlay shows the rate alone.
                        if(AppConfig.flagO) {
                            String protocol;
                            if(AppConfig.useTcp) {
                                protocol = "TCP";
                            }
                            else {
                                protocol = "UDP";
                            }

                            statusText = MediaActivity.playTime + "\n" + statusText + protocol + "/" + linkType + "\n" + "\r" + "网络类型：" + NetworkTypeUtil.networkTypeName + "\n" + "\r" + "目标：" + AppConfig.serverIp + ":" + AppConfig.STREAM_PORT + "\n" + "\r" + "绘画方式：" + (!AppConfig.useOpenGl ? "canvas" : "opengl20") + "\n" + "\r" + "已播放 " + ((SystemClock.elapsedRealtime() - this.activity.startTime) / 1000) + " 秒";
                        }

                        this.activity.timerText.setText(statusText);
                        // playTime is refreshed after the text is set, so the overlay shows the
                        // value from the previous tick.
                        if(videoStatus.equals("0")) {
                            MediaActivity.playTime = this.activity.mediaHelper.getPlayInitTime();
                        }
                    }
                }

                break;
            }
            case R.id.monitor_countDown: {
                if(MediaActivity.isExiting) {
                    // Both fields are padded to two digits: arg1 5 and arg2 7 show "05:07", while
                    // 12 and 30 show "12:30".
                    this.activity.countDownText.setText((message.arg1 < 10 ? "0" + message.arg1 : message.arg1 + "") + ":" + (message.arg2 < 10 ? "0" + message.arg2 : String.valueOf(message.arg2)));
                }

                break;
            }
            case R.id.monitor_exit: {
                this.activity.exitActivity();
                break;
            }
            case R.id.show_controller_popwindow: {
                this.activity.onMediaStart();
                break;
            }
            case R.id.send_scroll: {
                this.activity.onVideoSizeChanged(message.arg1, message.arg2);
                break;
            }
            case R.id.VIDEO_UPDATE_RECORD_TIME: {
                this.activity.updateRecordTimer();
                break;
            }
            case R.id.SAVE_MP4_OK: {
                this.activity.showResIconToast(R.string.video_record_saved, R.drawable.success);
                // return has the same effect as break here, since nothing follows the switch.
                return;
            }
        }
    }
}
