/*
 * Handles a tap on a system notice row. It marks the notice read locally and, if it was unread,
 * also through markSysMessageAsRead. It then sets the user's unread flag from unreadSysCount and
 * refreshes the badge and the list. For type "1" it opens WebViewActivity with the row's title and
 * url.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solrinor.bean.SysNoticeInfo;

import java.util.Map;

class SysNoticeItemClickListener implements AdapterView.OnItemClickListener {
    final MessageCenterActivity messageCenterActivity;
    SysNoticeItemClickListener(MessageCenterActivity messagecenteractivity) {
	super();
	messageCenterActivity = messagecenteractivity;
    }
    public void onItemClick(AdapterView<?> parent, View view, int position,
			    long id) {
	Map<String, Object> map = 
	    (Map<String, Object>) messageCenterActivity.sysListView.
	    getItemAtPosition(position);
	String systemMessageId = (String) map.get("id");
	String type = (String) map.get("type");
	String url = (String) map.get("url");
	String content = (String) map.get("content");
	String title = (String) map.get("title");
	// The row's read state is captured before the notice is marked read, so the server call below
	// depends on the state at tap time.
	boolean isRead = Boolean.parseBoolean(map.get("read").toString());
	// 更新列表对应页的已读状态
	((SysNoticeInfo) messageCenterActivity.sysNotices.get(position)).setRead(true);
	if(messageCenterActivity.sysNotices.size() !=0){
	    ((SysNoticeInfo) messageCenterActivity.sysNotices.get(position)).setRead(true);
	}
	if (!isRead) {
	    messageCenterActivity.markSysMessageAsRead(systemMessageId);
	}
	if(messageCenterActivity.unreadSysCount>0){
	    messageCenterActivity.userInfo.
		setHave_UnRead_sysMessage(true);
	}else{
	     messageCenterActivity.userInfo.
		setHave_UnRead_sysMessage(false);
	}
	messageCenterActivity.refreshAlarmBadge();	
	messageCenterActivity.sysAdapter.
	    notifyDataSetChanged();
	// Only type "1" opens a page; other types stop after the read update.
	if (type.equals("1")) {
	    // 跳转至浏览界面
	    try {
		Intent intent = new Intent();
		intent.setClass(messageCenterActivity.context,
				WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		intent.putExtras(bundle);
		messageCenterActivity.startActivity(intent);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }
}
