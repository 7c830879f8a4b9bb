/*
 * Runs on the message center's UI thread and turns results from background loaders into changes to
 * lists, tips and dialogs. Each message first refreshes the alarm badge, then dispatches on what:
 * network failure, end of refresh (-2), image updates (5), alarm and system-notice page results,
 * alarm deletion results and mark-all errors. Several cases schedule -2 after refreshDelay, so the
 * refresh indicator stops through this same handler. The alarm paths share alarmPage,
 * savedItemIndex and savedItemTop to tell a first page from an appended one and to decide where to
 * scroll.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class MessageCenterHandler extends Handler {
    final MessageCenterActivity messageCenterActivity;
    MessageCenterHandler(MessageCenterActivity messagecenteractivity) {
	super();
	messageCenterActivity = messagecenteractivity;
    }
    public void handleMessage(Message msg) {
	// Runs for every message, including the cases that refresh the badge again further down.
	messageCenterActivity.refreshAlarmBadge();
		
	switch (msg.what) {
	case -1:
	    // 网络请求失败
	    messageCenterActivity.handler.sendEmptyMessageDelayed
		(-2, 100);

	    if (messageCenterActivity.progressDialog != null) {
		messageCenterActivity.progressDialog.dismiss();
	    }
	    Toast.makeText(messageCenterActivity.context,
			   R.string.normal_network_anomalies,
			   Toast.LENGTH_SHORT).show();
	    // Page 0 is the system notices, page 1 the alarms.
	    int selectedPage = messageCenterActivity.viewPager.getCurrentItem();
	    // The failure tip replaces the list only when nothing has been loaded yet. A page that
	    // already shows items keeps them and only gets the toast.
	    if (selectedPage == 0) {
		if(messageCenterActivity.noticeList==null || 
		   messageCenterActivity.noticeList.size()==0){
		    messageCenterActivity.failSysTip.setVisibility(View.VISIBLE);
		    messageCenterActivity.sysEmptyText.setVisibility(View.GONE);
		    messageCenterActivity.sysListView.setVisibility(View.GONE);
		}
		   
	    } else if (selectedPage == 1) {
		// Past page 1 the failure came from loading more, so the list's load-finished state is
		// reset to false.
		if (messageCenterActivity.alarmPage > 1) {
		    messageCenterActivity.alarmListView.setLoadFinished(false);
		}
		if(messageCenterActivity.alarmSource==null || 
		   messageCenterActivity.alarmSource.size()==0){
		    messageCenterActivity.failAlarmTip.setVisibility(View.VISIBLE);
		    messageCenterActivity.alarmEmptyText.setVisibility(View.GONE);
		    messageCenterActivity.alarmListView.setVisibility(View.GONE);
		}
	    }
	    break;
	case -2:
	    // 取消加载进度条
	    messageCenterActivity.stopRefreshing();
	    break;
	case 7:
	// 退出应用倒计时
	    messageCenterActivity.exitPending = false;
	    break;
	case 8:
	    messageCenterActivity.stopRefreshing();
	    if (messageCenterActivity.progressDialog != null) {
		messageCenterActivity.progressDialog.dismiss();
	    }
	    break;
	// Posted by AlarmImageLoaderThread each time it stores a bitmap under "img" in a row.
	case 5:
	    // 更新实时图片
	    messageCenterActivity.alarmAdapter.notifyDataSetChanged();
	    break;
	case 9:
	    messageCenterActivity.dismissEditPopup();
	    break;
	// Shows the alarms already at hand before the server reply, and unlike the GETALARM_OK path it
	// does not advance alarmPage.
	case R.id.ALARM_BEFORHAND:
	    // 提前显示报警列表,不需要取消对话框
	    messageCenterActivity.handler.sendEmptyMessageDelayed
		(-2, messageCenterActivity.refreshDelay);
		
	    // A null from buildAlarmItems means there is nothing to show. The empty text then says
	    // either that there are no messages or that no device is bound, depending on hasDevice.
	    if (messageCenterActivity.buildAlarmItems() == null) {
		messageCenterActivity.alarmListView.setVisibility
		    (View.GONE);
		messageCenterActivity.failAlarmTip.setVisibility
		    (View.GONE);
		messageCenterActivity.alarmEmptyText.setVisibility
		    (View.VISIBLE);
		// 是否有绑定设备
		if (messageCenterActivity.hasDevice) {
		    // 指定设置报警提示文字
		    if (messageCenterActivity.alarmEmptyText != null) {
			messageCenterActivity.alarmEmptyText.setText
			    (R.string.alarm_no_message);
		    }
		} else {
		    // 指定设置报警提示文字
		    if (messageCenterActivity.alarmEmptyText != null) {
			messageCenterActivity.alarmEmptyText.setText
			    (R.string.alarm_no_alarm_device);
		    }
		}
	    } else {
		messageCenterActivity.alarmEmptyText.setVisibility
		    (View.GONE);
		messageCenterActivity.alarmListView.setVisibility
		    (View.VISIBLE);
		messageCenterActivity.failAlarmTip.setVisibility
		    (View.GONE);
		messageCenterActivity.bindAlarmList();
		messageCenterActivity.alarmAdapter.notifyDataSetChanged();

	    }
	    // Restores the remembered scroll position. An exception from the list here is printed and
	    // ignored, so the rest of the update stands.
	    try {
		messageCenterActivity.alarmListView.setSelectionFromTop
		    (messageCenterActivity.savedItemIndex,
		     messageCenterActivity.savedItemTop);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    break;
	case R.id.GETALARM_OK:
	    if (messageCenterActivity.progressDialog != null) {
		messageCenterActivity.progressDialog.dismiss();
	    }
	    // An alarmPage above 1 means a further page is being appended. A null from
	    // refreshAlarmList marks the list finished; otherwise the page number advances. For
	    // example, after page 1 loads alarmPage is 2, so the next GETALARM_OK appends.
	    if (messageCenterActivity.alarmPage > 1) {
		if (messageCenterActivity.refreshAlarmList() == null) {
		    // 没有可以加载的消息，取消滑动监听
		    messageCenterActivity.alarmListView.setLoadFinished(true);
		} else {
		    messageCenterActivity.alarmListView.setLoadFinished(false);
		    messageCenterActivity.alarmPage++;
		}
	    } else {
		// First page: the whole alarm list is rebuilt. alarmPage moves from 1 to 2 only when items
		// were found, so an empty result leaves it at 1.
		messageCenterActivity.alarmListView.setLoadFinished(false);
		messageCenterActivity.handler.sendEmptyMessageDelayed
		    (-2, messageCenterActivity.refreshDelay);
			
		if (messageCenterActivity.buildAlarmItems() == null) {
		    messageCenterActivity.alarmListView.setVisibility
			(View.GONE);
		    messageCenterActivity.failAlarmTip.setVisibility
			(View.GONE);
		    messageCenterActivity.alarmEmptyText.setVisibility
			(View.VISIBLE);
		    // 是否有绑定设备
		    if (messageCenterActivity.hasDevice) {
			// 指定设置报警提示文字
			if (messageCenterActivity.alarmEmptyText != null) {
			    messageCenterActivity.alarmEmptyText.setText
				(R.string.alarm_no_message);
			}
		    } else {
			// 指定设置报警提示文字
			if (messageCenterActivity.alarmEmptyText != null) {
			    messageCenterActivity.alarmEmptyText.setText
				(R.string.alarm_no_alarm_device);
			}
		    }
		    // 重置报警标志
		    messageCenterActivity.refreshAlarmBadge();
		} else {
		    messageCenterActivity.alarmEmptyText.setVisibility
			(View.GONE);
		    messageCenterActivity.alarmListView.setVisibility
			(View.VISIBLE);
		    messageCenterActivity.failAlarmTip.setVisibility
			(View.GONE);
		    messageCenterActivity.bindAlarmList();
		    messageCenterActivity.alarmAdapter.notifyDataSetChanged();
		    // 当前页码加1
		    messageCenterActivity.alarmPage++;
		}

		try {
		    messageCenterActivity.alarmListView.setSelectionFromTop
			(messageCenterActivity.savedItemIndex,
			 messageCenterActivity.savedItemTop);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	    break;
	case R.id.SYSMESS_OK:
	    messageCenterActivity.handler.sendEmptyMessageDelayed
		(-2, messageCenterActivity.refreshDelay);
	    if (messageCenterActivity.progressDialog != null) {
		messageCenterActivity.progressDialog.dismiss();
	    }
	    // 如果消息列表已经没有消息，取消滑动监听；否则
	    // 将当前页码加1
	    if (messageCenterActivity.buildSysItems() == null) {
		if(messageCenterActivity.sysPage==1){
		    messageCenterActivity.sysEmptyText.setVisibility(View.VISIBLE);
		    messageCenterActivity.sysListView.setVisibility(View.GONE);
		    messageCenterActivity.failSysTip.setVisibility(View.GONE);
		}else{
		    messageCenterActivity.sysListView.setLoadFinished(true);
		}
	    } else {
		messageCenterActivity.sysEmptyText.setVisibility(View.GONE);
		messageCenterActivity.sysListView.setVisibility(View.VISIBLE);
		messageCenterActivity.failSysTip.setVisibility(View.GONE);
		// 不取消滑动监听
		messageCenterActivity.sysListView.setLoadFinished(false);
		messageCenterActivity.sysPage++;
	    }
	    break;
	case R.id.SYSMESS_NOUSR:
	    messageCenterActivity.handler.sendEmptyMessageDelayed
		(-2, messageCenterActivity.refreshDelay);
	    if (messageCenterActivity.progressDialog != null) {
		messageCenterActivity.progressDialog.dismiss();
	    }
	    break;
	case R.id.SYSMESS_ERROR:
	    messageCenterActivity.handler.sendEmptyMessageDelayed
		(-2, messageCenterActivity.refreshDelay);
	    if (messageCenterActivity.progressDialog != null) {
		messageCenterActivity.progressDialog.dismiss();
	    }
	    break;
	// After a deletion succeeds, the new-alarm flag is cleared, paging and the saved scroll
	// position return to the top, and alarmLoader runs again on a fresh thread.
	case R.id.ALARMMESS_REMOVE_OK:
	    if (messageCenterActivity.progressDialog != null) {
		messageCenterActivity.progressDialog.dismiss();
	    }
	    //还原报警状态
	    messageCenterActivity.userInfo.
		setHave_new_alarmMessage(false);
	    // 重置报警标志
	    messageCenterActivity.refreshAlarmBadge();


	    messageCenterActivity.dismissPictureDir("");
	    //清空报警列表，刷新
	    messageCenterActivity.alarmPage = 1;
	    messageCenterActivity.savedItemIndex = 0;
	    messageCenterActivity.savedItemTop = 0;
	    new Thread(messageCenterActivity.alarmLoader).start();

	    break;
	case R.id.ALARMMESS_REMOVE_NODEV:
	    if (messageCenterActivity.progressDialog != null) {
		messageCenterActivity.progressDialog.dismiss();
	    }
	    Toast.makeText(messageCenterActivity.context, 
			   R.string.alarm_del_dev_none, Toast.LENGTH_SHORT).show();
	    break;
	case R.id.ALARMMESS_REMOVE_NOPOWER:
	    if (messageCenterActivity.progressDialog != null) {
		messageCenterActivity.progressDialog.dismiss();
	    }
	    Toast.makeText(messageCenterActivity.context, 
			   R.string.alarm_del_no_power, Toast.LENGTH_SHORT).show();
	    break;
	case R.id.ALARMMESS_REMOVE_ERROR:
	    if (messageCenterActivity.progressDialog != null) {
		messageCenterActivity.progressDialog.dismiss();
	    }
	    Toast.makeText(messageCenterActivity.context, 
			   R.string.normal_network_error, Toast.LENGTH_SHORT).show();
	    break;
	case R.id.MESSAGE_MARK_ALL_ERROR:
	// 标记已读失败
	    if (messageCenterActivity.progressDialog != null) {
		messageCenterActivity.progressDialog.dismiss();
	    }
	    Toast.makeText(messageCenterActivity.context,
			   R.string.message_center_mark_all_error,
			   Toast.LENGTH_SHORT).show();
	    break;
	case 19:
	// 隐藏提示层
	    messageCenterActivity.toastLayout.setVisibility(View.GONE);
	    messageCenterActivity.toastProgress.setVisibility(View.GONE);
	    messageCenterActivity.toastIcon.setVisibility(View.VISIBLE);
	    break;
	case R.id.GETALARM_ERROR:
	    // Splits on alarmPage > 2: higher pages reset the list's load-finished state, while pages
	    // 1 and 2 stop the refresh indicator and dismiss the progress dialog.
	    if (messageCenterActivity.alarmPage > 2) {
		messageCenterActivity.alarmListView.setLoadFinished(false);
	    } else {
		messageCenterActivity.handler.sendEmptyMessageDelayed
		    (-2, messageCenterActivity.refreshDelay);
		if (messageCenterActivity.progressDialog != null) {
		    messageCenterActivity.progressDialog.dismiss();
		}
	    }
	    break;
	// Uses the same load-finished split as GETALARM_ERROR, but here the refresh indicator and
	// dialog are cleared on every page.
	case R.id.GETALARM_NOUSR:
	    if (messageCenterActivity.alarmPage > 2) {
		messageCenterActivity.alarmListView.setLoadFinished(false);
	    }
	    messageCenterActivity.handler.sendEmptyMessageDelayed
		(-2, messageCenterActivity.refreshDelay);
	    if (messageCenterActivity.progressDialog != null) {
		messageCenterActivity.progressDialog.dismiss();
	    }
	    break;
	}
    }
}
