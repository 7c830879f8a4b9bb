/*
 * Applies background results to the user list screen on the handler's thread. Message 0 rebuilds
 * the list, while 1 and -1 report network problems. The ADDUSER codes posted by
 * UserListAddUserTask either reload the list or explain why the contact was not added. Every path
 * dismisses the activity's current progress dialog if there is one.
 */
package com.midebex.cam;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UserListHandler extends Handler {

    final UserListActivity activity;

    UserListHandler(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {

                activity.buildUserIds();

                // A new item listener is installed on every rebuild, and it opens the add dialog
                // only for the last row.
                activity.userListView.setOnItemClickListener(new UserListLoadMoreClickListener(this));
                activity.userAdapter.notifyDataSetChanged();
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }

                // Setting the adapter again after notifying it makes the list view rebind every
                // row.
                activity.userListView.setAdapter(activity.userAdapter);

                break;
            }
            // Messages 1 and -1 show different network messages but otherwise behave the same.
            case 1:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                Toast.makeText(activity.context, R.string.normal_network_error, Toast.LENGTH_SHORT).show();
                break;
            case -1:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                Toast.makeText(activity.context, R.string.normal_network_anomalies, Toast.LENGTH_SHORT).show();
                break;
            /* 添加联系人后 */
            case R.id.ADDUSER_SUCC:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                // A fresh progress dialog replaces the dismissed one before what 0 is posted.
                // Because the what-0 case dismisses activity.progressDialog, this dialog stays up
                // until the list rebuild runs.
                activity.progressDialog = ProgressDialog.show(activity.context, "", "");
                activity.progressDialog.setCancelable(true);
                activity.handler.sendEmptyMessage(0);
                break;
            // The remaining add results only close the progress dialog and show a toast, and the
            // add dialog is not shown again.
            case R.id.ADDUSER_OUTMAX:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                /* 已加入最大联系人个数 */
                Toast.makeText(activity.context, R.string.user_list_add_limit, Toast.LENGTH_SHORT).show();
                break;
            case R.id.ADDUSER_REPEAT:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                /* 联系人已添加 */
                Toast.makeText(activity.context, R.string.user_list_add_repeat, Toast.LENGTH_SHORT).show();
                break;
            case R.id.ADDUSER_NOUSER:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                /* 无此用户 */
                Toast.makeText(activity.context, R.string.user_list_nonentity, Toast.LENGTH_SHORT).show();
                break;
            case R.id.ADDUSER_FAIL:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                /* 添加失败 */
                Toast.makeText(activity.context, R.string.user_list_add_error, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
