/*
 * Handles messages from the transfer layer and the timeout helpers on the Looper that built the
 * NetworkConnector. It forwards progress and completion to the UI handler and drives the fallback
 * chain. A direct or punch failure arrives as link_timeout_start_zz, which points the shared
 * AppConfig target at the transit server from UserInfoBean and starts TransitTimeoutThread. A
 * punch success cancels the timer that would otherwise post that fallback.
 */
package com.solrinor.network;

import android.os.Handler;
import android.os.Message;

import com.midebex.cam.R;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;

class ConnectorHandler extends Handler
{
    final NetworkConnector connector;

    ConnectorHandler(NetworkConnector networkConnector)
    {
        connector = networkConnector;
    }

    @Override
    public void handleMessage(Message message){

        switch (message.what) {
            // Progress forward: arg1 is the percent and arg2 the transfer mode, both copied into a
            // new message obtained from the UI handler.
            case 65 :{
                //从这里把消息转出去
                Message sendMsg = connector.uiHandler.obtainMessage();
                sendMsg.what = 65;
                sendMsg.arg1 = message.arg1;
                sendMsg.arg2 = message.arg2;
                connector.uiHandler.sendMessage(sendMsg);
                return;
            }
            // Completion forward: obj carries the file base name (session id plus date tag) and
            // arg2 the transfer mode.
            case 66:{
                //从这里把消息转出去
                Message sendMsg = connector.uiHandler.obtainMessage();
                sendMsg.what = 66;
                sendMsg.arg2 = message.arg2;
                sendMsg.obj = message.obj;
                connector.uiHandler.sendMessage(sendMsg);
                return;
            }
            case R.id.link_timeout://连接超时
            {
                AppLog.info(connector.tag, "连接超时！");
                connector.uiHandler.sendEmptyMessage(R.id.link_timeout);
                return;
            }
            case R.id.link_timeout_start_zz://直连或者打洞连接超时,连接中转服务器
            {
                AppLog.info(connector.tag, "直连或者打洞连接超时,连接中转服务器！！！");
                AppConfig.useTcp = true;
                AppConfig.serverIp = UserInfoBean.getInstance().getZZ_server_ip();
                // useTcp was set true just above, so this picks the transit server's TCP port.
                AppConfig.STREAM_PORT = AppConfig.useTcp ?
                        UserInfoBean.getInstance().getZZ_server_tcp_port()
                        : UserInfoBean.getInstance().getZZ_server_udp_port();
                AppConfig.routeMode = 5;

                String port = String.valueOf(UserInfoBean.getInstance().getZZ_server_tcp_port());
                AppLog.error(connector.tag, port + AppConfig.useTcp + "连接超时,"
                        + "连接中转服务器!!!ip = " + AppConfig.serverIp + ",端口=="
                        + AppConfig.STREAM_PORT);

                // The transit init runs on its own thread, so this handler returns without waiting
                // for it.
                new TransitTimeoutThread(this).start();
                return;
            }
            case R.id.net_penetrate_start: {//网络穿透开始,启动server等待连接
                AppLog.info(connector.tag, "网络穿透开始,启动server等待连接!!!");
                try {
                    connector.transferManager.udtTransport.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case R.id.net_penetrate_success://网络穿透成功
            {
                AppLog.info(connector.tag, "网络穿透成功!!!");
                // Purging and cancelling the shared timer stops PenetrateTimeoutTask from posting
                // the transit fallback after a success.
                connector.timer.purge();
                connector.timer.cancel();
            }
        }
    }
}
