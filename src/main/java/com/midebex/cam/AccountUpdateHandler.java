/*
 * Turns result codes posted for EditAccountActivity into UI steps. Each handled code first cancels
 * the activity's loading dialog if there is one. It then shows a toast or tip, opens a confirm
 * dialog, or returns data and closes the screen. Unknown codes do nothing.
 */
package com.midebex.cam;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.util.AppConfig;

class AccountUpdateHandler extends Handler {

    final EditAccountActivity activity;

    AccountUpdateHandler(EditAccountActivity editAccountActivity){
        this.activity = editAccountActivity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            // -1: no server reply; this matches what NicknameSaveTask posts when sendRequest
            // returns null.
            case -1:
                if(activity.loadingDialog != null) activity.loadingDialog.cancel();
                Toast.makeText(activity.context, R.string.normal_network_anomalies, Toast.LENGTH_SHORT).show();
                break;
            // 1: matches NicknameSaveTask's code for any status other than OK.
            case 1:
                if(activity.loadingDialog != null) activity.loadingDialog.cancel();
                Toast.makeText(activity.context, R.string.edit_account_edit_failed, Toast.LENGTH_SHORT).show();
                break;
            // 2: the password was changed. The confirm dialog's button runs
            // LoginRedirectClickListener, which leads back to the login screen.
            case 2:
                if(activity.loadingDialog != null) activity.loadingDialog.cancel();
                activity.handler.sendEmptyMessage(19);
                activity.showConfirmDialog(activity.context, activity.getResources().getString(R.string.dialog_tip),
                        activity.getResources().getString(R.string.edit_account_pass_succeed), activity.getResources().getString(R.string.dialgo_ok), "info",new LoginRedirectClickListener(this));
                break;
            case 3:
                if(activity.loadingDialog != null) activity.loadingDialog.cancel();
                activity.showTipResId(R.string.edit_account_pass_error);
                break;
            case 0:
                if(activity.loadingDialog != null) activity.loadingDialog.cancel();
                activity.handler.sendEmptyMessage(19);
                Bundle bundle = new Bundle();
                bundle.putString("about", "about");
                bundle.putSerializable("userInfoBean", UserInfoBean.getInstance());
                bundle.putString("serverIp", AppConfig.serverApiUrl);
                // Hands the UserInfoBean singleton and the current server URL back to the caller
                // in the launching intent, with RESULT_OK, just before finishing.
                activity.setResult(Activity.RESULT_OK, activity.getIntent().putExtras(bundle));
                activity.finish();
                break;

            default:
                break;
        }
    }

}
