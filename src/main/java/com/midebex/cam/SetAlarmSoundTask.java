/*
 * Sends the alarm-sound setting for one device to the server and posts the reply to
 * AlarmSetActivity's handler as an ALARM_SOUND_* id. It stores the user's UMac in pendingValue,
 * signs device ID plus UMac with Sha1Util.hmacHex, and sends soundStatus from alarmSoundCommand.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class SetAlarmSoundTask
  implements Runnable
{
  final AlarmSetActivity activity;

  SetAlarmSoundTask(AlarmSetActivity owner)
  {
    activity = owner;
  }

  public void run()
  {
    activity.pendingValue = UserInfoBean.getInstance().getUMac();
    String token = Sha1Util.hmacHex("YOUR_TOKEN_KEY", "" + activity.deviceId + activity.pendingValue);
    Map<String, String> params = new HashMap<>();
    if (AppConfig.getWifiSsid(activity.context).equals("solrinor_Network"))
      params.put("test", "android");
    params.put("umac", activity.pendingValue);
    params.put("sid", activity.deviceId);
    params.put("soundStatus", activity.alarmSoundCommand);
    params.put("token", token);
    SolrinorJsonBean result = ServerApi.sendRequest(activity.context, "setAlarmSound.do", params);
    // No reply becomes ALARM_SOUND_FAILED, the only sound case where the handler also calls
    // toggleAlarmSound. A status other than OK, ERROR or OFFLINE posts nothing.
    if (result == null)
    {
      activity.handler.sendEmptyMessage(R.id.ALARM_SOUND_FAILED);
      return;
    }
    if (result.getStatus().trim().equalsIgnoreCase("OK"))
    {
      activity.handler.sendEmptyMessage(R.id.ALARM_SOUND_OK);
      return;
    }
    if (result.getStatus().trim().equalsIgnoreCase("ERROR"))
    {
      activity.handler.sendEmptyMessage(R.id.ALARM_SOUND_ERROR);
      return;
    }
    if (result.getStatus().trim().equalsIgnoreCase("OFFLINE"))
    {
      activity.handler.sendEmptyMessage(R.id.ALARM_SOUND_OFFLINE);
      return;
    }
  }
}
