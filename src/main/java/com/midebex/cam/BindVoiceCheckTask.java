/*
 * Asks the server once whether voice-mode binding has finished, and reports the result to
 * BindDeviceNewActivity's handler. The request carries the user ID, the proving number as code,
 * the nickname, the default time zone ID and a Sha1Util.hmacHex token over the user ID. The status
 * mapping matches the QR check, except that waiting uses BINDVOICE_WAIT after 3 s and a reply with
 * no status counts as no reply.
 */
package com.midebex.cam;

import android.util.Log;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

class BindVoiceCheckTask
  implements Runnable
{
  final BindDeviceNewActivity activity;

  BindVoiceCheckTask(BindDeviceNewActivity owner)
  {
    activity = owner;
  }

  public void run()
  {
    String token = Sha1Util.hmacHex("YOUR_TOKEN_KEY", activity.userId);
    // The platform zone ID is a region name such as Asia/Shanghai, not an offset.
    String timeZoneId = TimeZone.getDefault().getID();
    Map<String, String> params = new HashMap<>();
    params.put("uid", activity.userId);
    params.put("code", activity.provingNumber);
    params.put("name", activity.nickName);
    params.put("timezone", timeZoneId);
    params.put("token", token);
    if (AppConfig.getWifiSsid(activity.ctx).equals("solrinor_Network"))
      params.put("test", "android");
    SolrinorJsonBean result = ServerApi.sendRequest(activity.ctx, "checkBindVoice.do", params);
    if ((result == null) || (result.getStatus() == null))
    {
      // After 6 s, -1 makes the handler toast and post BINDVOICE_WAIT 3 s later, so the next poll
      // starts about 9 s on.
      activity.handler.sendEmptyMessageDelayed(-1, 6000L);
      return;
    }
    if (result.getStatus().trim().equalsIgnoreCase("OK"))
    {
      activity.handler.sendEmptyMessage(R.id.BIND_OK);
      return;
    }
    if (result.getStatus().trim().equalsIgnoreCase("WAIT"))
    {
      activity.handler.sendEmptyMessageDelayed(R.id.BINDVOICE_WAIT, 3000L);
      return;
    }
    if (result.getStatus().trim().equalsIgnoreCase("BINDED"))
    {
      activity.userInfo.setAmdinPhoneNumber(result.getInfo().getInitUser());
      activity.handler.sendEmptyMessage(R.id.BIND_BINDED);
      Log.i(activity.tag, "管理者手机号码" + result.getInfo().getInitUser());
      return;
    }
    if (result.getStatus().trim().equalsIgnoreCase("REPEAT"))
    {
      activity.handler.sendEmptyMessage(R.id.BIND_REPEAT);
      return;
    }
    if (result.getStatus().trim().equalsIgnoreCase("OUTMAX"))
    {
      activity.handler.sendEmptyMessage(R.id.BIND_OUTMAX);
      return;
    }
    activity.handler.sendEmptyMessage(R.id.BIND_FAIL);
  }
}
