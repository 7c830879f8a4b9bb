/*
 * Starts the service's main activity when it receives message 0 and ignores every other code.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;

class UCPushHandler extends Handler {

    final UCPushNotificationService service;

    UCPushHandler(UCPushNotificationService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                service.launchMainActivity();
                break;
        }
    }
}
