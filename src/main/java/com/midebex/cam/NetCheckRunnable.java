/*
 * Records the current Wi-Fi name, clears the net-check-finished flag on the shared user bean and
 * at once posts checkNat_finish to MainHandler so login goes on.
 */
package com.midebex.cam;

import com.solrinor.bean.UserInfoBean;

class NetCheckRunnable implements Runnable {
    final MainActivity activity;

    NetCheckRunnable(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        UserInfoBean.getInstance().setCurrentWifiName(this.activity.getWifiSsid());
        UserInfoBean.getInstance().setNetCheckFinish(false);
        this.activity.handler.sendEmptyMessage(R.id.checkNat_finish);
    }
}
