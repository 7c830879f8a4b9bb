/*
 * Applies results from the countdown, send-code and reset-camera tasks to the device init screen.
 * It shows toasts and updates the verify button's text and enabled state.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class InitDeviceHandler extends Handler {
    
    InitDeviceHandler(final InitDeviceActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case -3:
                // End Countdown
                activity.busy = false;
                activity.verifyButton.setText("验证码");
                activity.verifyButton.setEnabled(true);
                break;
            case -2:
                // Update Countdown
                activity.verifyButton.setText(msg.arg1 + "秒后重新获取");
                break;
            case -1:
                // Network error
                activity.busy = true;
                Toast.makeText(activity, "网络异常，或服务器繁忙", Toast.LENGTH_SHORT)
                        .show();
                break;
            case 0:
                // OK, code sent
                Toast.makeText(activity, "验证码发送成功", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                // Failed, code not sent
                Toast.makeText(activity, "验证码发送失败", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                // OK, camera reset
                Toast.makeText(activity, "摄像头重置成功", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                // Failed, camera not reset
                Toast.makeText(activity, "摄像头重置失败", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                // Failed, wrong code
                Toast.makeText(activity, "验证码错误", Toast.LENGTH_SHORT).show();
                break;
            default:
            }
    }
    
    final InitDeviceActivity activity;

}
