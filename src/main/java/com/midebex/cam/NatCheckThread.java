/*
 * Thread that immediately posts checkNat_finish to the login activity's handler, moving the login
 * on to its finish step.
 */
package com.midebex.cam;

/*
* 网络检测。
* */

class NatCheckThread extends Thread {

    final UserLoginActivity activity;

    // 网络检测
    NatCheckThread(UserLoginActivity userLoginActivity) {
        activity = userLoginActivity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(R.id.checkNat_finish);
    }

}
