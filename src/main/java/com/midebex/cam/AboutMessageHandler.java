/*
 * Reacts to messages posted to an AboutActivity. Every handled case except 7 first dismisses the
 * activity's progress dialog if there is one. Depending on the case it then shows a network or
 * Weixin error toast, logs the user out after a commit reply, or opens SocialActivity with the
 * account's Weixin relation status.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 
 * 处理消息
 */
 class AboutMessageHandler extends Handler {
	
		final AboutActivity activity;

		AboutMessageHandler(AboutActivity activity) {
			super();
			this.activity = activity;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 
			 switch(msg.what)
			 {
			 	// -1 only closes the dialog and shows the network toast; unlike the commit failure
			 	// below, it does not log out.
			 	case -1:
			 		// 进度条
 				 if(activity.progressDialog != null)
 				 {
 					activity.progressDialog.dismiss();
 				 }
 				 
 				 Toast.makeText(activity.context, R.string.normal_network_anomalies, Toast.LENGTH_SHORT).show();
 				 break;
			 	case R.id.COMMITAPN_NETFAIL:
			 	 if(activity.progressDialog != null)
 				 {
 					activity.progressDialog.dismiss();
 				 }
 				 // There is no break here, so a network failure falls through into the commit
 				 // cases: after the toast the dialog check runs again and the user is logged out.
 				 Toast.makeText(activity.context, R.string.normal_network_anomalies, Toast.LENGTH_SHORT).show();

			 	case R.id.COMMITAPN_OK:
			 	case R.id.COMMITAPN_ERROR:
			 	case R.id.COMMITAPN_NOUSR:
			 		if(activity.progressDialog != null)
					{
						activity.progressDialog.dismiss();
					}
			 		activity.logout();
			 		break;
			 	case 7:
			 		// exitTipShown is static, so resetting it here affects every AboutActivity
			 		// instance.
			 		AboutActivity.exitTipShown = false;
			 		break;
			 	case R.id.THIRDPART_STATUS_OK:
			 		if(activity.progressDialog != null)
					{
						activity.progressDialog.dismiss();
					}
			 		
			 		// thirdPartyAccount must already be set when this message arrives. Its Weixin
			 		// status goes to SocialActivity as the int extra wxStatus.
			 		int wxStatus = activity.thirdPartyAccount.getRelWeixin();
			 		Intent intent = new Intent();
			 		intent.setClass(activity.context,SocialActivity.class);
			 		Bundle b = new Bundle();
			 		b.putInt("wxStatus", wxStatus);
			 		intent.putExtras(b);
			 		activity.startActivity(intent);
			 		break;
			 	case R.id.THIRDPART_STATUS_ERROR:
			 	case R.id.THIRDPART_STATUS_FAIL:
			 		if(activity.progressDialog != null)
					{
						activity.progressDialog.dismiss();
					}
			 		
			 		Toast.makeText(activity.context, R.string.about_social_weixin_error, Toast.LENGTH_SHORT).show();
			 		break;
			 	default:
			 		break;

			 }
			}
		}
