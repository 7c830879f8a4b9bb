/*
 * Main-thread handler for SocialActivity that applies the status codes BindWeixinRunnable posts
 * and also starts that request. Code 5 picks "add" when bindStatus is 0 and "del" otherwise,
 * stores it in pendingPlatform and runs activity.task on a new thread. Code 1 reads
 * pendingPlatform again to set the switch to bound or unbound, while 2, 3, 4 and -1 dismiss
 * loading and toast the failure.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class SocialHandler extends Handler
{
	final SocialActivity activity;
	SocialHandler(SocialActivity activity){
		this.activity = activity;
	}
	
	@Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch (message.what)
        {
	        case 1:
	        	/*操作成功*/
	        	if (activity.loadingDialog != null){
					activity.loadingDialog.dismiss();
				}
	        	// pendingPlatform must still hold the value code 5 set when the request started,
	        	// or the switch would be updated the wrong way.
	        	if(activity.pendingPlatform.equals("add")){
	        		activity.bindStatus = 1;
	        		// Only the bind branch calls setBtnFlag(false); ToggleSocialOnListener calls
	        		// it with true.
	        		activity.setBtnFlag(false);
	        	    Toast.makeText(activity.context, R.string.dev_info_operation_successful, Toast.LENGTH_SHORT).show();  
	        	    activity.wxSwitch.setBackgroundResource(R.drawable.ic_switch_on);
	        	    activity.wxStatusText.setText(R.string.about_social_status_ok);
	        	}else{
	        		activity.bindStatus = 0;
	        		Toast.makeText(activity.context, R.string.dev_info_operation_successful, Toast.LENGTH_SHORT).show();  
	        		activity.wxSwitch.setBackgroundResource(R.drawable.ic_switch_off);
	        		activity.wxStatusText.setText(R.string.about_social_status_no);
	        	}
                break;
            
	        case 2:
	        	/*绑定微信失败*/
	        	if (activity.loadingDialog != null){
					activity.loadingDialog.dismiss();
				}
	        	Toast.makeText(activity.context, R.string.about_social_weixin_error, Toast.LENGTH_SHORT).show();  
                break;
            
	        case 3:
	        	/*微信用户不存在*/
	        	if (activity.loadingDialog != null){
					activity.loadingDialog.dismiss();
				}
	        	Toast.makeText(activity.context, R.string.about_social_weixin_nouser, Toast.LENGTH_SHORT).show();  
                break;
                
	        case 4:
	        	/*绑定微信失败*/
	        	if (activity.loadingDialog != null){
					activity.loadingDialog.dismiss();
				}
	        	Toast.makeText(activity.context, R.string.about_social_weixin_fail, Toast.LENGTH_SHORT).show();  
                break;
                
	        case 5:
	        	/*切换绑定状态*/
	        	if(activity.bindStatus == 0){
	        		activity.pendingPlatform = "add";
	        		new Thread(activity.task).start();
	        	}else{
	        		activity.pendingPlatform = "del";
	        		new Thread(activity.task).start();
	        	}
        		break;
            
	        // Posted when the server gives no response or no status.
	        case -1:
	        	if (activity.loadingDialog != null){
					activity.loadingDialog.dismiss();
				}
		        Toast.makeText(activity.context, R.string.normal_network_anomalies, Toast.LENGTH_SHORT).show();  
	            break;
        }
    }
}
