/*
 * Completes the punched UDT link from the listening side. It waits on the UDT socket with listen
 * and accept, starts the receiver with the transfer manager's handler, stops punching, and sends a
 * "connect" request describing this client and the wanted playback. net_penetrate_success is
 * posted only after that send returns. On any exception the error is printed and no success
 * message is sent.
 */
package com.solrinor.network;

import com.midebex.cam.MediaActivity;
import com.midebex.cam.R;
import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;
import com.solrinor.util.NetworkTypeUtil;

import java.util.HashMap;
import java.util.Map;

class VideoStatusThread extends Thread
{
    final TransferManager2.UdtTransport udtTransport;
    private final String videoPlayback;
    private final String requestDate;

    VideoStatusThread(TransferManager2.UdtTransport udtTransport, String videoPlayback,
            String requestDate)
    {
        this.udtTransport = udtTransport;
        this.videoPlayback = videoPlayback;
        this.requestDate = requestDate;
    }

    @Override
    public void run()
    {
        try
        {
            // The receiver is started only after accept returns.
            udtTransport.udtSocket.listen(); udtTransport.udtSocket.accept();

            udtTransport.startReceive(udtTransport.transferManager.handler);

            // Punching stops once the receiver is started; the accepted socket stays open for it.
            udtTransport.transferManager.udtConnection.stopPunch();

            AppLog.info(udtTransport.transferManager.tag, "启动server连接成功!!!");
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("type", "connect");
            hashMap.put("protocol", "v2.0");
            hashMap.put("identity", "client");
            hashMap.put("umac", udtTransport.transferManager.userInfo.getUMac());
            hashMap.put("sid", udtTransport.transferManager.userInfo.getDevSid());
            hashMap.put("video-playback", videoPlayback);
            // link-type carries the shared route mode number as a decimal string.
            hashMap.put("link-type", String.valueOf(AppConfig.routeMode));
            hashMap.put("request-date", requestDate);
            hashMap.put("netType", String.valueOf(NetworkTypeUtil.getNetworkType(MediaActivity.currentActivity)));
            udtTransport.send(MessageCodec.encodePacket(hashMap));
            udtTransport.transferManager.handler.sendEmptyMessage(R.id.net_penetrate_success);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
