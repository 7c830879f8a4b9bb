/*
 * Owns one connection session. open builds a fresh TransferManager2 and starts ConnectWorker,
 * which calls one of the four connect methods. Each method writes the shared AppConfig target
 * (address, port, TCP or UDP) before calling transferManager.init. A failed direct attempt falls
 * back through messages on handler, while a failed outer or transit attempt can report
 * link_timeout straight to the UI handler.
 */
package com.solrinor.network;

import android.os.Handler;

import com.midebex.cam.R;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;

import java.util.Timer;

public class NetworkConnector {
    final String tag = NetworkConnector.class.getSimpleName();
    UserInfoBean userInfo = UserInfoBean.getInstance();
    TransferManager2 transferManager = null;
    /**
     * The ConnectorHandler is created in the field initializer, so the thread that constructs this
     * object needs a Looper, and that Looper runs every fallback step.
     */
    Handler uiHandler, handler = new ConnectorHandler(this);
    Timer timer;
    int connectId;

    public NetworkConnector(Handler uiHandler, int connectId) {
        this.uiHandler = uiHandler;
        this.connectId = connectId;
    }

    public void open(ServerInfoBean bean, boolean enabledAb) {
        AppLog.warn(tag, "调用了ControlUDPSocket的openAudio方法========================================");
        transferManager = new TransferManager2();
        new ConnectWorker(this, bean, enabledAb).start();
    }

    final void connectDirect(ServerInfoBean bean, boolean enabledAb) {

        /**动态绑定IP、端口及UDP/TCP**/
        AppConfig.serverIp = bean.getDevInner();
        AppLog.info(tag, "AppConfig.serverIp==" + AppConfig.serverIp);
        AppConfig.useTcp = enabledAb;
        if (AppConfig.useTcp) {
            AppConfig.STREAM_PORT = bean.getDevPortTcp();
        } else {
            AppConfig.STREAM_PORT = bean.getDevPortUdp();
        }

        // Direct attempts get the shortest wait, 2500 against 5000 for the other routes. On
        // failure, a device flagged "1" for server punching tries penetration; any other device
        // goes to the transit server.
        if (!transferManager.init(handler, connectId, 2500)) {
            if ("1".equals(bean.getDevConholeser()))//是否是使用服务器打洞
            {
                connectPenetrate(bean);
            } else {
                handler.sendEmptyMessage(R.id.link_timeout_start_zz);
            }
        }
    }

    final void connectOuter(ServerInfoBean bean, boolean enabledAb) {
        /**动态绑定IP、端口及UDP/TCP**/
        AppConfig.serverIp = bean.getDevOuter();
        AppConfig.useTcp = enabledAb;
        if (AppConfig.useTcp) {
            AppConfig.STREAM_PORT = bean.getDevPortTcp();
        } else {
            AppConfig.STREAM_PORT = bean.getDevPortUdp();
        }
        if (!transferManager.init(handler, connectId, 5000)) {
            // No fallback when the outer address already is the transit server, which would only
            // retry the same host. In that case the failure goes straight to the UI.
            if (!AppConfig.serverIp.equals(UserInfoBean.getInstance().getZZ_server_ip())) {
                handler.sendEmptyMessage(R.id.link_timeout_start_zz);
            } else {
                uiHandler.sendEmptyMessage(R.id.link_timeout);
            }
        }
    }

    final void connectPenetrate(ServerInfoBean bean) {
        // Punching is UDP only and leaves serverIp and STREAM_PORT unchanged. The init result is
        // not checked here, and success is reported later through net_penetrate_success.
        AppConfig.useTcp = false;
        transferManager.init(handler, connectId, 5000);
        transferManager.startPunch(userInfo.getUMac(),
                bean.getPenetrateIP(), bean.getPenetratePort());
        // 打洞超时后改连中转服务器
        timer = new Timer();
        // The timer is kept in a field so the success message and PenetrateTimeoutTask can both
        // cancel it; the delay is 5000 ms.
        timer.schedule(new PenetrateTimeoutTask(this), 5000);
    }

    public void connectTransit(ServerInfoBean bean, boolean enabledAb) {
        /**动态绑定IP、端口及UDP/TCP**/
        AppConfig.serverIp = bean.getTranIP();
        AppConfig.useTcp = enabledAb;
        if (AppConfig.useTcp) {
            AppConfig.STREAM_PORT = bean.getTranPortTcp();
        } else {
            AppConfig.STREAM_PORT = bean.getTranPortUdp();
        }
        if (!transferManager.init(handler, connectId, 5000)) {
            // Transit is the last route, so a failure here goes straight to the UI with no further
            // fallback.
            uiHandler.sendEmptyMessage(R.id.link_timeout);
        }
    }

    /**
     * Does nothing if open was never called.
     */
    public void close() {
        if (transferManager != null) {
            transferManager.close();
        }
    }
}
