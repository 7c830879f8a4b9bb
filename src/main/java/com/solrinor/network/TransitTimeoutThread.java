/*
 * Makes the transit-server attempt that ConnectorHandler placed in AppConfig, calling init with a
 * 5000 wait. If init fails, the UI handler gets link_timeout, which ends the fallback chain.
 */
package com.solrinor.network;

import com.midebex.cam.R;
import com.solrinor.log.AppLog;

class TransitTimeoutThread extends Thread
{
    final ConnectorHandler connectorHandler;

    TransitTimeoutThread(ConnectorHandler connectorHandler)
    {
        this.connectorHandler = connectorHandler;
    }

    @Override
    public void run()
    {
        if (!connectorHandler.connector.transferManager.init(connectorHandler.connector.handler, connectorHandler.connector.connectId, 5000))
        {
            connectorHandler.connector.uiHandler.sendEmptyMessage(R.id.link_timeout);
            AppLog.error(connectorHandler.connector.tag, "中转链接超时");
        }
    }
}
