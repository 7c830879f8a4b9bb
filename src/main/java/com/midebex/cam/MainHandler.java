/*
 * Runs the startup flow on the UI thread, reacting to message codes from the worker runnables.
 * Codes 5 and 6 follow the address fetch, and 0 follows a successful login and may start binding.
 * checkNat_finish moves on to MainTabActivity with the user and server beans. Each failure code
 * returns to UserLoginActivity and finishes this activity.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;
import com.solrinor.util.NetworkTypeUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        Intent intent;
        switch(message.what) {
            // Failed login results, the missing-remembered-user code 4 and a forced update all
            // take this same route back to the login screen.
            case -1:
            case 1:
            case 2:
            case 3:
            case 4:
            case R.id.FORCED_UPDATING:
                intent = new Intent();
                intent.setClass(this.activity.context, UserLoginActivity.class);
                intent.setFlags(872415232);
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(R.anim.alphain, 0);
                this.activity.finish();
                return;
            case 0:
                this.activity.buildDeviceMaps();
                PushAgent pushAgent = PushAgent.getInstance(this.activity.context);
                // Push is switched on only when it is currently off; in both cases the switch
                // breaks out to the network-type check below.
                if(pushAgent.isEnabled()) {
                    break;
                }

                pushAgent.enable();
                break;
            case 5:
            case 6:
                int partCount = this.activity.pendingMessage.split(":").length;
                // With a remembered user, statusTask takes over on a new thread. Otherwise the
                // progress bar is hidden and message 4 sends the user to the login screen two
                // seconds later.
                if(this.activity.loadRememberedUser()) {
                    new Thread(this.activity.statusTask).start();
                    return;
                }

                this.activity.findViewById(R.id.loginPreBar).setVisibility(View.GONE);
                this.activity.handler.sendEmptyMessageDelayed(4, 2000);
                return;
            case R.id.checkNat_finish:
                this.activity.userInfo.setPhoneNumber(this.activity.userName);
                this.activity.userInfo.setUserPass(this.activity.password);
                this.activity.userInfo.setDeviceInfoBeanList(this.activity.deviceList);
                this.activity.userInfo.setNoticeBeanList(this.activity.noticeList);
                this.activity.userInfo.setMacAddress(this.activity.getWifiMacAddress());
                MobclickAgent.onEvent(this.activity.context, "login");
                AppConfig.isLogin = true;
                intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("userInfoBean", this.activity.userInfo);
                bundle.putSerializable("serverInfoBean", this.activity.serverInfo);
                bundle.putBoolean("isLogin", AppConfig.isLogin);
                bundle.putString("login", "login");
                // isAlarm is added only when hasLaunchExtras is set; otherwise that key is absent
                // from the bundle.
                if(this.activity.hasLaunchExtras) {
                    bundle.putBoolean("isAlarm", true);
                }

                intent.putExtras(bundle);
                intent.setFlags(603979776);
                intent.setClass(this.activity.context, MainTabActivity.class);
                this.activity.startActivity(intent);
                this.activity.finish();
                return;
            default:
                return;
        }

        // Only reached after a successful login (message 0)
        AppLog.info(MainActivity.TAG, "WIFI或者移动网络类型:" + NetworkTypeUtil.getNetworkType(this.activity.context));
        // Network types 2 and above start bindTask on a new thread. Lower types skip binding and
        // post checkNat_finish straight away.
        if(NetworkTypeUtil.getNetworkType(this.activity.context) >= 2) {
            new Thread(this.activity.bindTask).start();
            AppLog.info(MainActivity.TAG, "WIFI网络");
            return;
        }

        AppLog.info(MainActivity.TAG, "非WIFI网络");
        this.activity.handler.sendEmptyMessage(R.id.checkNat_finish);
    }
}
