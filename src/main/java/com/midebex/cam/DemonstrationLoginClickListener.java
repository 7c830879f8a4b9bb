/*
 * Leaves the demonstration screen through the login button. A logged-in user goes to
 * MainTabActivity carrying the shared user and server beans, the server URL and the login flags.
 * Anyone else goes to UserLoginActivity with a zoom transition. Both paths finish this activity,
 * so it does not stay on the back stack.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.util.AppConfig;

class DemonstrationLoginClickListener implements View.OnClickListener{
    
    final DemonstrationActivity activity;
    
    DemonstrationLoginClickListener(DemonstrationActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppConfig.isLogin) {
                Intent intent = new Intent();
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainTabActivity in the task is brought
                // forward and the activities above it are closed, instead of a second instance
                // being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(activity.activityContext, MainTabActivity.class);
                Bundle bundle = new Bundle();

                UserInfoBean userInfoBean = UserInfoBean.getInstance();
                ServerInfoBean serverInfoBean = ServerInfoBean.getInstance();
                bundle.putSerializable("userInfoBean", userInfoBean);
                bundle.putSerializable("serverInfoBean", serverInfoBean);
                bundle.putString("serverIp", AppConfig.serverApiUrl);
                bundle.putBoolean("isPublicAccount", true);
                bundle.putBoolean("isLogin", AppConfig.isLogin);

                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();
        } else {
                Intent intent = new Intent();
                intent.setClass(activity.activityContext, UserLoginActivity.class);
                activity.startActivity(intent);
                // overridePendingTransition comes right after startActivity, so the zoom
                // animations apply to this transition.
                activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                activity.finish();
        }
    }
}
