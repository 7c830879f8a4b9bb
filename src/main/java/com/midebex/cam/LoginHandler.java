/*
 * Turns message codes on the login activity's handler into UI actions. The login request's codes
 * behave as follows: -1, 1, 2 and 3 close the progress dialog and show a toast or dialog; 0
 * enables push and then either starts the wait thread or posts checkNat_finish directly; the
 * forced-update id shows an update dialog. The checkNat_finish step fills the shared user bean
 * from fields the request stored on the activity and opens the next screen. Codes 4 and 5 come
 * from the account dropdown and fill in or delete a saved account.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solrinor.bean.UserInfo;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.util.AppConfig;
import com.solrinor.util.NetworkTypeUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/*
* 登陆处理器，进入主界面。
* */
class LoginHandler extends Handler {
    final UserLoginActivity activity;

    // 登陆处理器，进入主界面。
    LoginHandler(UserLoginActivity userLoginActivity) {
        activity = userLoginActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only codes 4 and 5 read the bundle, for selIndex and delIndex; a missing key reads as 0.
        Bundle bundle = msg.getData();
        switch (msg.what) {
            case -1:// 网络异常
                // The null and isShowing checks let these codes arrive even when no progress
                // dialog exists or it is already closed.
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                Toast.makeText(activity.context,
                        R.string.normal_network_anomalies, Toast.LENGTH_SHORT)
                        .show();
                break;
            case 0:// 登录成功
                PushAgent mPushAgent = PushAgent.getInstance(activity.context);
                if(!mPushAgent.isEnabled()){
                    mPushAgent.enable();
                }
                // A network type of 2 or more starts the activity's wait thread. Lower values post
                // checkNat_finish at once, so the login goes straight to its finish step.
                if (NetworkTypeUtil.getNetworkType(activity.context) >= 2) {
                    // waitThread must not have been started yet, because a Java thread object can
                    // be started only once.
                    activity.waitThread.start();
                } else {
                    activity.handler.sendEmptyMessage(R.id.checkNat_finish);
                }
                break;
            case 1:// 服务器异常
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                Toast.makeText(activity.context, R.string.normal_network_error,
                        Toast.LENGTH_SHORT).show();
                break;
            case 2:// 用户不存在
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                activity.showConfirmDialog(
                        activity.getResources().getString(R.string.dialog_tip),
                        activity.getResources().getString(R.string.login_name_none));
                break;
            case 3:// 用户名或密码错误
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                Toast.makeText(activity.context, R.string.login_pass_error,
                        Toast.LENGTH_SHORT).show();
                break;
            case 4: {// 填充密码
                int selIndex = bundle.getInt("selIndex");
                activity.nameEdit.setText(activity.userNames.get(selIndex));

                // The name is set first and then read back trimmed, so the saved-user lookup
                // compares against the trimmed text.
                String selName = activity.nameEdit.getText().toString().trim();
                // The first exact match wins; with no match the password field keeps its old text.
                for (UserInfo info : activity.savedUsers) {
                    if (info.getName().equals(selName)) {
                        String selPwd = info.getPwd();
                        info.isRemember();
                        activity.passwordEdit.setText(selPwd);
                        activity.hasSavedUser = true;
                        break;
                    }
                }
                // Clearing the drawables and closing the dropdown happen whether or not a match
                // was found.
                activity.passwordEdit.setCompoundDrawables(null, null, null, null);
                activity.hideDropdown();
            }
            break;
            case 5: {// 删除用户名
                int delIndex = bundle.getInt("delIndex");
                // The name is read before removal because remove shifts later entries down;
                // deleting index 1 of [a, b, c] drops b and leaves [a, c].
                String delName = activity.userNames.get(delIndex);
                activity.userNames.remove(delIndex);
                // 删除保存的用户
                activity.autoFillMode = true;
                activity.updateSavedAccount(delName, -1);
                activity.saveAccounts(0);
                // The adapter is notified after the list edit, so the dropdown redraws from the
                // shortened userNames list.
                activity.dropdownAdapter.notifyDataSetChanged();
            }
            break;
            case R.id.checkNat_finish:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // Fills the shared UserInfoBean singleton with the credentials and the device and
                // notice lists the login request stored, then passes it on as a serializable
                // extra.
                activity.userInfoBean = UserInfoBean.getInstance();
                activity.userInfoBean.setPhoneNumber(activity.userName);
                activity.userInfoBean.setUserPass(activity.password);
                activity.userInfoBean.setDeviceInfoBeanList(activity.devices);
                activity.userInfoBean.setNoticeBeanList(activity.notices);
                activity.userInfoBean.setMacAddress(activity.getMacAddress());
                MobclickAgent.onEvent(activity.context, "login");
                Intent intent = new Intent();
                Bundle mbundle = new Bundle();
                mbundle.putSerializable("userInfoBean", activity.userInfoBean);
                mbundle.putSerializable("serverInfoBean", activity.serverInfo);
                // natCheckRequested picks the target screen: false saves the account list and
                // opens the main tab screen, true opens the demonstration screen. The same value
                // goes out as isPublicAccount and into AppConfig.
                mbundle.putBoolean("isPublicAccount", activity.natCheckRequested);
                mbundle.putBoolean("isLogin", AppConfig.isLogin);
                mbundle.putString("login", "login");
                intent.putExtras(mbundle);
                AppConfig.isPublicAccount = activity.natCheckRequested;
                if (!activity.natCheckRequested) {//真实账号
                    activity.autoFillMode = false;
                    activity.saveAccounts(0);
                    // CLEAR_TOP with SINGLE_TOP reuses a main tab activity already on the back
                    // stack and removes the activities above it, instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setClass(activity.context, MainTabActivity.class);

                } else {//演示账号
                    intent.setClass(activity.context, DemonstrationActivity.class);
                }
                activity.startActivity(intent);

                // The login activity finishes after starting the next screen, so going back from
                // there does not return to login.
                activity.finish();
                break;
            case R.id.FORCED_UPDATING:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // A forced-update result stops the login here and shows a dialog with the tip
                // title, the forced-update message and the update button label.
                activity.showUpdateDialog(
                        activity.context,
                        activity.getResources().getString(R.string.dialog_tip),
                        activity.getResources().getString(R.string.login_forced_update),
                        activity.getResources().getString(R.string.login_update), "info");
                break;
        }
    }

}
