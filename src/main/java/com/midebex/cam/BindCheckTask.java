/*
 * Asks the server once whether QR-mode binding for the current user has finished, and reports the
 * answer to BindDeviceNewActivity's handler as a message id. The request carries the user ID, the
 * proving number as sign and a Sha1Util.hmacHex token over the user ID. OK, BINDED, REPEAT and
 * OUTMAX map to their BIND_* ids, and any other status becomes BIND_FAIL.
 */
package com.midebex.cam;

import android.util.Log;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class BindCheckTask
  implements Runnable
{
  final BindDeviceNewActivity activity;

  BindCheckTask(BindDeviceNewActivity owner)
  {
    activity = owner;
  }

  public void run()
  {
    String token = Sha1Util.hmacHex("YOUR_TOKEN_KEY", activity.userInfo.getUserID());
    Map<String, String> params = new HashMap<>();
    params.put("uid", activity.userInfo.getUserID());
    params.put("sign", activity.userInfo.getProvingNumber());
    if (AppConfig.getWifiSsid(activity.ctx).equals("solrinor_Network"))
      params.put("test", "android");
    params.put("token", token);
    SolrinorJsonBean result = ServerApi.sendRequest(activity.ctx, "checkBind.do", params);
    if (result == null)
    {
      // On no reply, -2 arrives after 6 s; the handler toasts and posts BIND_WAIT 3 s later, so
      // the next QR poll starts about 9 s after the failure.
      activity.handler.sendEmptyMessageDelayed(-2, 6000L);
      return;
    }
    if (result.getStatus().trim().equalsIgnoreCase("OK"))
    {
      activity.handler.sendEmptyMessage(R.id.BIND_OK);
      return;
    }
    if (result.getStatus().trim().equalsIgnoreCase("WAIT"))
    {
      // WAIT comes back as BIND_WAIT after 5 s, which makes the handler call startQrWaitThread
      // again.
      activity.handler.sendEmptyMessageDelayed(R.id.BIND_WAIT, 5000L);
      return;
    }
    if (result.getStatus().trim().equalsIgnoreCase("BINDED"))
    {
      // The admin's number is stored before BIND_BINDED is posted, so it is already set when the
      // handler sees that id.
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
