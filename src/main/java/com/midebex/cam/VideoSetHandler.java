/*
 * Turns codes from the video settings requests into screen updates for the video settings
 * activity. It dismisses any progress dialog and then shows a toast for the error codes, flips the
 * storage switch on 0, stores a new quality string on 4 and checks the matching radio button on 5.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class VideoSetHandler extends Handler {

    final VideoSetActivity activity;

    // Handler处理视频质量
    VideoSetHandler(VideoSetActivity videoSetActivity) {
        activity = videoSetActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message, 4 and 5 included, closes the progress dialog before its code is handled.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        switch (msg.what) {
            case -1:// 手机网络异常
                Toast.makeText(activity.context, R.string.normal_network_anomalies,
                        Toast.LENGTH_SHORT).show();
                break;
            case 0:
                // The switch flips from the current storeStatus, not from the value requested: "0"
                // becomes "1" with the on image and the radios shown. Any other status text is
                // left as it is.
                if (activity.storeStatus.equals("0")) {
                    activity.switchText.setBackgroundResource(R.drawable.ic_switch_on);
                    activity.storeStatus = "1";
                    activity.radioLayout.setVisibility(View.VISIBLE);
                } else if (activity.storeStatus.equals("1")) {
                    activity.storeStatus = "0";
                    activity.switchText.setBackgroundResource(R.drawable.ic_switch_off);
                    activity.radioLayout.setVisibility(View.GONE);
                }
                break;
            case 1:// 服务器异常
                Toast.makeText(activity.context, R.string.normal_network_error,
                        Toast.LENGTH_SHORT).show();
                break;
            case 2:// 设备离线
                Toast.makeText(activity.context, R.string.normal_dev_offline,
                        Toast.LENGTH_SHORT).show();
                break;
            case 3:// 该设备已被管理员删除
                Toast.makeText(activity.context, R.string.alarm_del_dev_none,
                        Toast.LENGTH_SHORT).show();
                break;
            case 4:
                // msg.obj must not be null; it holds the quality string, such as "2", posted on
                // success.
                activity.quality = msg.obj.toString();
                break;
            case 5:
                // A quality other than "1", "2" or "3" checks no button.
                if (activity.quality.equals("1")) {
                    activity.smoothRadio.setChecked(true);
                } else if (activity.quality.equals("2")) {
                    activity.sdRadio.setChecked(true);
                } else if (activity.quality.equals("3")) {
                    activity.hdRadio.setChecked(true);
                }
                break;
        }
    }

}
