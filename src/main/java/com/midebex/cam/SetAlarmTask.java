/*
 * Sends the alarm on/off command for one device to the server and reports the reply to
 * AlarmSetActivity's handler with plain codes: 0 for OK, 1 for ERROR, 2 for OFFLINE and -1 for no
 * reply. The status parameter is alarmCommand, and the token is Sha1Util.hmacHex over the device
 * ID followed by alarmCommand.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class SetAlarmTask
  implements Runnable
{
  final AlarmSetActivity activity;

  SetAlarmTask(AlarmSetActivity owner)
  {
    activity = owner;
  }

  public void run()
  {
    activity.pendingValue = UserInfoBean.getInstance().getUMac();
    String token = Sha1Util.hmacHex("YOUR_TOKEN_KEY", "" + activity.deviceId + activity.alarmCommand);
    Map<String, String> params = new HashMap<>();
    if (AppConfig.getWifiSsid(activity.context).equals("solrinor_Network"))
      params.put("test", "android");
    params.put("umac", activity.pendingValue);
    params.put("sid", activity.deviceId);
    params.put("status", activity.alarmCommand);
    params.put("token", token);
    SolrinorJsonBean result = ServerApi.sendRequest(activity.context, "setAlarm.do", params);
    if (result == null)
    {
      // -1 and the failure codes 1 and 2 make the handler call toggleAlarm; a status outside the
      // three known ones posts nothing.
      activity.handler.sendEmptyMessage(-1);
      return;
    }
    if (result.getStatus().trim().equalsIgnoreCase("OK"))
    {
      activity.handler.sendEmptyMessage(0);
      return;
    }
    if (result.getStatus().trim().equalsIgnoreCase("ERROR"))
    {
      activity.handler.sendEmptyMessage(1);
      return;
    }
    if (result.getStatus().trim().equalsIgnoreCase("OFFLINE"))
    {
      activity.handler.sendEmptyMessage(2);
      return;
    }
  }
}
