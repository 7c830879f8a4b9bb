/*
 * Resets ZoomImageView's tapCount when the delayed code-0 message arrives, which ends the wait for
 * a double tap; it runs on the Looper of the thread that created it.
 */
package com.solrinor.photowallfallsdemo;

import android.os.Handler;
import android.os.Message;

class ZoomResetHandler extends Handler {
    final ZoomImageView zoomImageView  ;
    ZoomResetHandler(ZoomImageView zoomImageView){
        super();
        this.zoomImageView = zoomImageView;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what){
        case 0:
            zoomImageView.tapCount = 0;
            break;
        }
    }
}
