/*
 * Runs the binding wait screen. It receives poll results from BindCheckTask (QR) and
 * BindVoiceCheckTask (voice), sound-wave playback progress and the steps of a timed intro
 * animation. Wait and error ids restart the matching poll after a delay, and the five final
 * outcomes are handed to BindDeviceActivity in an Intent. Playback progress runs on a Timer whose
 * VoiceProgressTask period comes from msg.arg2. The stop message cancels that timer, resets the
 * voice state and starts voice polling when no voice thread exists.
 */
package com.midebex.cam;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.solrinor.util.AppConfig;

import java.util.Timer;

class BindNewDeviceHandler extends Handler
{
  final BindDeviceNewActivity activity;

  BindNewDeviceHandler(BindDeviceNewActivity owner)
  {
    activity = owner;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    {
    default:
      return;
    // -2 comes from a failed QR check and -1 from a failed voice check; each resumes its own poll
    // after 3 s.
    case -2:
      Toast.makeText(activity.ctx, R.string.normal_network_anomalies, Toast.LENGTH_SHORT).show();
      activity.handler.sendEmptyMessageDelayed(R.id.BIND_WAIT, 3000L);
      return;
    case -1:
      Toast.makeText(activity.ctx, R.string.normal_network_anomalies, Toast.LENGTH_SHORT).show();
      activity.handler.sendEmptyMessageDelayed(R.id.BINDVOICE_WAIT, 3000L);
      return;
    // Every final reply opens the bind result screen, whose handler takes it (BindDeviceHandler).
    case R.id.BIND_OK:
    case R.id.BIND_BINDED:
    case R.id.BIND_REPEAT:
    case R.id.BIND_OUTMAX:
    case R.id.BIND_FAIL:
      // The extras carry bindMode as text, the activity type and the outcome id as status, so the
      // next screen can tell which reply ended the poll.
      Intent intent = new Intent();
      intent.setClass(activity.ctx, BindDeviceActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("bindMode", activity.bindMode + "");
      bundle.putString("type", activity.activityType);
      bundle.putInt("status", msg.what);
      intent.putExtras(bundle);
      activity.startActivity(intent);
      return;
    case R.id.BIND_WAIT:
      activity.startQrWaitThread();
      return;
    case R.id.BINDVOICE_WAIT:
      activity.startVoiceWaitThread();
      return;
    case R.id.PLAYVOICE_PROGRESS:
      // arg2 is the total play time; the progress advances in 100 steps
      int duration = msg.arg2;
      if (duration > 0)
      {
        // The period is duration / 100 ms; for 5000 ms that is 50 ms per step, and below 100 ms it
        // is kept at 1, as Timer rejects 0.
        activity.counter = Math.max(1, duration / 100);
        // A new Timer is made for each message, and any earlier timerTask is cancelled first so
        // the previous progress task stops. The new task fires at once and then every counter ms.
        activity.timer = new Timer();
        if (activity.timerTask != null)
          activity.timerTask.cancel();
        activity.timerTask = activity.new VoiceProgressTask();
        activity.timer.schedule(activity.timerTask, 0L, activity.counter);
      }
      return;
    case R.id.PLAYVOICE_PROGRESS_START:
      int progress = msg.arg1;
      activity.progressBar.setProgress(progress);
      return;
    case R.id.PLAYVOICE_PROGRESS_STOP:
      activity.playing = false;
      activity.queryText.setVisibility(View.VISIBLE);
      if (activity.timer != null)
      {
        activity.timer.cancel();
        activity.timer.purge();
      }
      activity.resetVoiceState();
      if (activity.voiceWaitThread == null)
        activity.startVoiceWaitThread();
      return;
    // The intro runs step 01, then step 02 a second later, then BIND_SHOW_BUTTON 6 s after that,
    // about 7 s in all.
    case R.id.BIND_START_ANIMATION_01:
      activity.deviceImage.setVisibility(View.VISIBLE);
      activity.deviceImage.startAnimation(activity.slideRightIn);
      activity.handler.sendEmptyMessageDelayed(R.id.BIND_START_ANIMATION_02, 1000L);
      return;
    case R.id.BIND_START_ANIMATION_02:
      activity.phoneImage.setVisibility(View.VISIBLE);
      activity.phoneImage.startAnimation(activity.slideLeftIn);
      activity.handler.sendEmptyMessageDelayed(R.id.BIND_SHOW_BUTTON, 6000L);
      return;
    case R.id.BIND_SHOW_BUTTON:
      // The sound-wave audio is skipped on the solrinor_Network Wi-Fi, the same SSID that makes
      // the check tasks add test=android.
      if (!AppConfig.getWifiSsid(activity.ctx).equals("solrinor_Network"))
      {
        activity.mediaPlayer = MediaPlayer.create(activity.ctx, R.raw.audio_send_sound_wave);
        activity.mediaPlayer.start();
      }
      activity.phoneImage.clearAnimation();
      activity.deviceImage.clearAnimation();
      activity.phoneImage.setVisibility(View.GONE);
      activity.deviceImage.setVisibility(View.GONE);
      activity.bindTipText.setText(Html.fromHtml(activity.getString(R.string.bind_device_send_voice_connect_wifi)));
      activity.bindTipText.startAnimation(activity.fadeIn);
      activity.frameView.setVisibility(View.VISIBLE);
      activity.frameView.startAnimation(activity.fadeIn);
      return;
    }
  }
}
