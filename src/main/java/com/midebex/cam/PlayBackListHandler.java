/*
 * Runs on the UI thread and reacts to the outcome of PlayBackListFetchTask. It updates and then
 * dismisses the activity's loading dialog, and on success it builds the list.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class PlayBackListHandler extends Handler {
	
	final PlayBackListActivity activity;
	
	PlayBackListHandler(PlayBackListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.loadingDialog.setType(View.GONE);
			activity.loadingDialog.setMessage("获取列表成功");
			// On success, the dismissal (message 5) comes after 10 ms. The failure cases wait 1000
			// ms so their message can be read first.
			activity.handler.sendEmptyMessageDelayed(5, 10);
			activity.buildList();
			// Item clicks are wired only after buildList, so each click opens
			// PlayBackVideoActivity.
			activity.listView.setOnItemClickListener(new PlayBackItemClickListener(this));
			break;
		case 1:
			activity.loadingDialog.setType(View.GONE);
			activity.loadingDialog.setMessage("获取列表失败");
			activity.handler.sendEmptyMessageDelayed(5, 1000);
			break;
		case -1:
			activity.loadingDialog.setType(View.GONE);
			activity.loadingDialog.setMessage("网络异常");
			activity.handler.sendEmptyMessageDelayed(5, 1000);
			break;
		case 5:
			activity.loadingDialog.dismiss();
			break;
		}
	}
}
