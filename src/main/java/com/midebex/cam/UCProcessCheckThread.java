/*
 * Background check for whether a process with the fixed package name is running. It logs every
 * running process, then scans the list again and stops at the first name match. If nothing
 * matches, it sends message 0 to the service handler, and UCPushHandler responds to that code by
 * launching the main activity.
 */
package com.midebex.cam;

import android.app.ActivityManager;
import android.content.Context;

import com.solrinor.log.AppLog;

import java.util.List;

class UCProcessCheckThread extends Thread {

    final UCPushNotificationService service;

    UCProcessCheckThread(UCPushNotificationService service) {
        this.service = service;
    }

    @Override
    public void run() {
        super.run();
        boolean applicationNotStarted = true;
        String packagename = "com.solrinor.device";
        ActivityManager am = (ActivityManager) service.context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : procList) {
            int pid = appProcess.pid;
            AppLog.error(UCPushNotificationService.tag, appProcess.processName + "，pid==" + pid);
        }

        // Because of the break, this second pass logs processes only up to and including the
        // match.
        for (ActivityManager.RunningAppProcessInfo appProcess : procList) {
            int pid = appProcess.pid;
            int uid = appProcess.uid;
            String pname = appProcess.processName;
            AppLog.error(UCPushNotificationService.tag, appProcess.processName + "，pid==" + pid);
            // Only an exact, case-sensitive match on the whole process name counts, so a secondary
            // process whose name adds a colon suffix does not match.
            if (packagename.equals(pname)) {
                applicationNotStarted = false;
                AppLog.info(UCPushNotificationService.tag, pname + "存在！！！");
                break;
            }
        }

        if (applicationNotStarted) {
            AppLog.error(UCPushNotificationService.tag, "应用没用启动");
            service.handler.sendEmptyMessage(0);
        }
    }
}
