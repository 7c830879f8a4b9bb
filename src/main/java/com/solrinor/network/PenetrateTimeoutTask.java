/*
 * One-shot task scheduled by connectPenetrate. If punching has not succeeded within 5000 ms, it
 * posts link_timeout_start_zz to the connector's handler, then cancels itself and the shared
 * timer.
 */
package com.solrinor.network;

import com.midebex.cam.R;
import com.solrinor.log.AppLog;

import java.util.TimerTask;

class PenetrateTimeoutTask extends TimerTask
{
    final NetworkConnector connector;

    PenetrateTimeoutTask(NetworkConnector networkConnector)
    {
        connector = networkConnector;
    }

    @Override
    public void run()
    {
        AppLog.info(connector.tag, "打洞超时！！！！！！！，准备连接中转服务器！");
        connector.handler.sendEmptyMessage(R.id.link_timeout_start_zz);
        cancel();
        connector.timer.cancel();
    }
}
