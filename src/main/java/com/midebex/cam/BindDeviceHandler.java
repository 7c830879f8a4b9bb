/*
 * Drives the bind result screen from message ids: network errors, a per-second countdown, the bind
 * outcomes and the two wait modes. BIND_OK starts a two-step finish. It shows a loading dialog and
 * flags AppConfig.deviceListChanged, and 100 ms later the checkNat_finish case toasts success,
 * logs the regist event with MobclickAgent and calls stopBinding. REPEAT also flags the list and
 * closes the screens, BINDED opens ProvingAdminActivity, and FAIL and OUTMAX show an error dialog.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solrinor.util.AppConfig;
import com.solrinor.util.AppManager;
import com.umeng.analytics.MobclickAgent;

class BindDeviceHandler extends Handler
{
  final BindDeviceActivity activity;

  BindDeviceHandler(BindDeviceActivity owner)
  {
    activity = owner;
  }

  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      return;
    case -1:
      if (activity.loadingDialog != null)
        activity.loadingDialog.dismiss();
      Toast.makeText(activity.context, R.string.normal_network_anomalies, Toast.LENGTH_SHORT).show();
      return;
    case 20:
      // counts down once per second, then finishes the binding
      if (activity.countdownSeconds > 0)
      {
        // With countdownSeconds 3, the text shows 3, 2 and 1 a second apart, and the fourth tick,
        // finding 0, posts BIND_OK. The shown value is the one before the decrement.
        int seconds = activity.countdownSeconds;
        activity.countdownSeconds = (seconds - 1);
        activity.countdownText.setText(activity.getString(R.string.bind_device_count_down, new Object[] { Integer.valueOf(seconds) }));
        activity.handler.sendEmptyMessageDelayed(20, 1000L);
        return;
      }
      activity.handler.sendEmptyMessage(R.id.BIND_OK);
      return;
    case R.id.checkNat_finish:
      if (activity.loadingDialog != null)
        activity.loadingDialog.dismiss();
      Toast.makeText(activity.context, R.string.bind_device_succeed, Toast.LENGTH_SHORT).show();
      MobclickAgent.onEvent(activity.context, "regist");
      activity.stopBinding();
      return;
    case R.id.BIND_OK:
      activity.showLoadingDialog("");
      AppConfig.deviceListChanged = true;
      activity.handler.sendEmptyMessageDelayed(R.id.checkNat_finish, 100L);
      return;
    // Another user administers the camera: binding goes on through the admin's verification code.
    case R.id.BIND_BINDED:
      if (activity.loadingDialog != null)
        activity.loadingDialog.dismiss();
      activity.startActivity(new Intent(activity.context, ProvingAdminActivity.class));
      return;
    // The device is already bound: the list is flagged for reload, this screen finishes, and
    // finishActivities(1) closes the others it covers.
    case R.id.BIND_REPEAT:
      if (activity.loadingDialog != null)
        activity.loadingDialog.dismiss();
      AppConfig.deviceListChanged = true;
      activity.finish();
      AppManager.getInstance().finishActivities(1);
      return;
    case R.id.BIND_FAIL:
      if (activity.loadingDialog != null)
        activity.loadingDialog.dismiss();
      activity.showErrorDialog(activity.getResources().getString(R.string.normal_network_error));
      return;
    case R.id.BIND_OUTMAX:
      activity.showErrorDialog(activity.getResources().getString(R.string.user_list_add_limit));
      return;
    case R.id.BIND_MODE_VICOE_WAIT:
      if (activity.loadingDialog != null)
        activity.loadingDialog.dismiss();
      return;
    case R.id.BIND_MODE_QR_WAIT:
      if (activity.loadingDialog != null)
        activity.loadingDialog.dismiss();
      return;
    }
  }
}
