/*
 * Sends the chosen alarm hours for one device to the server and posts the reply to
 * AlarmSetActivity's handler as an ALARM_TIME_* id. The token is Sha1Util.hmacHex over the device
 * ID plus the user's UMac, which is kept in pendingValue.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class SetAlarmTimeTask
  implements Runnable
{
  final AlarmSetActivity activity;

  SetAlarmTimeTask(AlarmSetActivity owner)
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
    // Hours go as plain numbers from the seek listeners' pending values, so start 8 and end 20 are
    // sent as 8 and 20, without the dialog's zero padding. Equal values stand for all day.
    params.put("start", activity.initialStartHour + "");
    params.put("end", activity.initialEndHour + "");
    params.put("token", token);
    SolrinorJsonBean result = ServerApi.sendRequest(activity.context, "setAlarmTime.do", params);
    if (result == null)
    {
      activity.handler.sendEmptyMessage(R.id.ALARM_TIME_FAILED);
      return;
    }
    if (result.getStatus().trim().equalsIgnoreCase("OK"))
    {
      activity.handler.sendEmptyMessage(R.id.ALARM_TIME_OK);
      return;
    }
    if (result.getStatus().trim().equalsIgnoreCase("ERROR"))
    {
      activity.handler.sendEmptyMessage(R.id.ALARM_TIME_ERROR);
      return;
    }
    if (result.getStatus().trim().equalsIgnoreCase("OFFLINE"))
    {
      activity.handler.sendEmptyMessage(R.id.ALARM_TIME_OFFLINE);
      return;
    }
  }
}
