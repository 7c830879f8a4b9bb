/*
 * Runs one connection attempt off the calling thread. It copies the bean's route mode into the
 * shared AppConfig.routeMode and passes the bean to the matching NetworkConnector method: 2
 * direct, 3 outer, 4 penetrate, 5 transit. Any other mode value calls nothing but is still logged.
 */
package com.solrinor.network;

import com.solrinor.bean.ServerInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;

class ConnectWorker extends Thread
{
    final NetworkConnector connector;
    private final ServerInfoBean bean;
    private final boolean enabledAb;

    ConnectWorker(NetworkConnector networkConnector, ServerInfoBean bean, boolean enabledAb)
    {
        connector = networkConnector;
        this.bean = bean;
        this.enabledAb = enabledAb;
    }

    @Override
    public void run()
    {
        AppConfig.routeMode = bean.getDowhat();
        switch (AppConfig.routeMode)
        {
            case 2://直连
            {
                connector.connectDirect(bean, enabledAb);
                break;
            }
            case 3://连外网
            {
                connector.connectOuter(bean, enabledAb);
                break;
            }
            case 4://网络穿透
            {
                connector.connectPenetrate(bean);
                break;
            }
            case 5://连接中转服务器
            {
                connector.connectTransit(bean, enabledAb);
                break;
            }
        }

        // Logged after the connect call returns, so it shows whatever AppConfig holds at that
        // moment, which a fallback already posted to the connector's handler may have rewritten.
        AppLog.info(connector.tag, "连接的IP=" + AppConfig.serverIp
                + ",连接的端口号=" + AppConfig.STREAM_PORT
                + ",UDP还是TCP=" + (AppConfig.useTcp ? "TCP" : "UDP"));
    }
}
