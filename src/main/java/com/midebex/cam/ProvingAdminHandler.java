/*
 * Main-thread handler for ProvingAdminActivity that applies message codes to its UI: -3 and -2
 * drive the send-code button countdown, -1, 0 and 1 report a network failure or the code request
 * from FetchCodeRunnable, and 2 to 5 report CheckAdminRunnable's admin check.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solrinor.util.AppConfig;
import com.solrinor.util.AppManager;

class ProvingAdminHandler extends Handler
{
	final ProvingAdminActivity activity;
	ProvingAdminHandler(ProvingAdminActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
			case -3:
				// -3: Refresh
				activity.codeSent = false;
				activity.sendCodeButton.setText("验证码");
				activity.sendCodeButton.setEnabled(true);
				break;
				
			case -2:
				// -2: Countdown
				activity.sendCodeButton.setText(msg.arg1+"秒");
				break;
				
			case -1:
				// -1: Network Error
				activity.codeSent = true;
				Toast.makeText(activity, "网络异常，或服务器繁忙", Toast.LENGTH_SHORT).show();
				break;
				
			case 0:
				Toast.makeText(activity, "验证码已经成功", Toast.LENGTH_SHORT).show();
				break;
				
			case 1:
				activity.codeSent = true;
				Toast.makeText(activity, "验证码发送失败", Toast.LENGTH_SHORT).show();
				break;
				
			case 2:
				/*绑定摄像头成功*/
				Toast.makeText(activity, "绑定摄像头成功", Toast.LENGTH_SHORT).show();
				// The shared AppConfig.deviceListChanged flag is set only on this success path,
				// before this screen and those selected by finishActivities(1) are closed.
				AppConfig.deviceListChanged = true;
				activity.finish();
				AppManager.getInstance().finishActivities(1);
				break;
			case 3:
				Toast.makeText(activity, "绑定摄像头失败", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(activity, "验证码错误", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(activity, "绑定信息超时", Toast.LENGTH_SHORT).show();
				break;	
		}

	}

}
