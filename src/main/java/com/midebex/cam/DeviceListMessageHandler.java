/*
 * Applies the outcome of device-list work to DeviceListActivity, keyed by msg.what: list loads (0,
 * 1, -1), recorded-video lookups, device deletion, APN commits and alert-bar resets. It reads
 * instance fields of the activity and also static ones on DeviceListActivity (deviceAdapter,
 * loadingDialog, listView, parentContext), so cases that use them unchecked need them set first.
 * Most cases dismiss the loading dialog first, and several then post 19 to the activity's handler.
 * pageNumber, loadingFlag and the saved scroll position are shared with the refresh and retry
 * listeners, which reset them before starting refreshRunnable.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.solrinor.bean.NoticeBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;

class DeviceListMessageHandler extends Handler {

    final DeviceListActivity activity;

    DeviceListMessageHandler(DeviceListActivity deviceListActivity){
        this.activity = deviceListActivity;
    }
	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Network failure: clears loadingFlag so a new load may start, ends any pull-to-refresh
        // animation and redraws the rows already held. It restores the refresh button and hides
        // the spinner whatever the list size.
        case -1:
            activity.loadingFlag = false;
            if( activity.pullToRefreshView != null )
        	{
        		activity.pullToRefreshView.resetHeader();
        		activity.pullToRefreshView.resetFooter();
        	}
            if(DeviceListActivity.deviceAdapter != null)
                DeviceListActivity.deviceAdapter.notifyDataSetChanged();
            if(DeviceListActivity.loadingDialog != null) DeviceListActivity.loadingDialog.dismiss();
            if(activity.deviceInfoList.size() == 0){
                activity.rightButton.setVisibility(View.VISIBLE);
                activity.refreshProgress.setVisibility(View.GONE);
            }else {
                activity.rightButton.setVisibility(View.VISIBLE);
                activity.refreshProgress.setVisibility(View.GONE);
            }
            activity.showAlertBar(activity.getResources().getString(R.string.normal_network_anomalies), R.drawable.error, 2000L, View.GONE);
            
            break;
        // Successful load. The first part updates the unread-notice state from noticeList; the
        // rest either adds a further page or rebuilds the first one.
        case 0:
            activity.loadingFlag = false;
            if(DeviceListActivity.loadingDialog != null) DeviceListActivity.loadingDialog.dismiss();
            if( activity.pullToRefreshView != null )
        	{
        		activity.pullToRefreshView.resetHeader();
        		activity.pullToRefreshView.resetFooter();
        	}
            
            if(activity.noticeList != null && activity.noticeList.size() != 0 )
            {
	            // Only the first notice's ids string is checked. An empty string means nothing is
	            // unread; otherwise hasUnreadNotice decides, and a true result also sets the
	            // global hasNewSysMessage flag, which this method never clears.
	            String ids = ((NoticeBean) activity.noticeList.get(0)).getIds();
	            AppLog.log(DeviceListActivity.TAG, "ids->" + ids);
	            if(ids.equals(""))
	            	UserInfoBean.getInstance().setHave_UnRead_sysMessage(false);
	            else
	            {
		            boolean flag = activity.hasUnreadNotice(ids);
		            if(flag)
		            	AppConfig.hasNewSysMessage = true;
		            UserInfoBean.getInstance().setHave_UnRead_sysMessage(flag);
	            }
            }
            else
            	UserInfoBean.getInstance().setHave_UnRead_sysMessage(false);
            // The notice list is stored on the user bean even when it is null or empty.
            UserInfoBean.getInstance().setNoticeBeanList(activity.noticeList);
            if(AppConfig.hasNewSysMessage){
                new MainTabActivity().refreshSettingNewDot();
            }
            
            activity.viewMode = 0;

            // A pageNumber above 1 means this result is a further page. A null
            // getPendingDeviceList means there are no more rows, so only a toast appears.
            // Otherwise pageNumber advances and the list scrolls to size minus pending plus one,
            // e.g. 30 rows with 10 pending scrolls to 30 - 10 + 1 = 21. The break keeps a further
            // page from touching the layout below.
            if(activity.pageNumber > 1){
                if(activity.getPendingDeviceList() == null){
                    Toast.makeText(DeviceListActivity.parentContext, R.string.normal_loaded, Toast.LENGTH_SHORT).show();
                }else {
                    activity.pageNumber++;
                    DeviceListActivity.deviceAdapter.notifyDataSetChanged();
                    try{
                        DeviceListActivity.listView.smoothScrollToPosition(activity.deviceInfoList.size() - activity.pendingDeviceInfos.size() +1);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            }
            // The first page with no devices shows the add-device layout; anything else shows the
            // list.
            if(activity.pageNumber == 1 && activity.deviceInfoList.size() == 0){
                activity.showAddDeviceLayout();
                activity.rightButton.setVisibility(View.VISIBLE);
                activity.refreshProgress.setVisibility(View.GONE);
            }else{
                activity.showListLayout();
                activity.rightButton.setVisibility(View.VISIBLE);
                activity.refreshProgress.setVisibility(View.GONE);
            }
            // A non-null loadDeviceList rebuilds the list and switches it to thumbnails in list
            // mode 2. It restores the saved scroll position, which is 0 and 0 after a refresh or
            // retry click, and advances pageNumber (1 to 2 after a refresh) so the next load asks
            // for the following page.
            if(activity.loadDeviceList() != null){
                activity.setupListView();
                DeviceListActivity.deviceAdapter.notifyDataSetChanged();
                if(activity.getListMode() == 2)
                {
                	activity.showThumbnailMode();
                }
                try{
                    DeviceListActivity.listView.setSelectionFromTop(activity.savedItemIndex,activity.savedItemTop);
                }catch(Exception e){
                    e.printStackTrace();
                }
                activity.pageNumber++;
            }
            break;
        // The server reported a list failure. The cleanup is the same as for -1, but with the
        // list-loading message.
        case 1:
            if(DeviceListActivity.loadingDialog != null) DeviceListActivity.loadingDialog.dismiss();
            if( activity.pullToRefreshView != null )
        	{
        		activity.pullToRefreshView.resetHeader();
        		activity.pullToRefreshView.resetFooter();
        	}
            activity.loadingFlag = false;
            if(activity.deviceInfoList.size() == 0){
                activity.rightButton.setVisibility(View.VISIBLE);
                activity.refreshProgress.setVisibility(View.GONE);
            }else {
                activity.rightButton.setVisibility(View.VISIBLE);
                activity.refreshProgress.setVisibility(View.GONE);
            }
            activity.showAlertBar(activity.getResources().getString(R.string.dev_list_list_loading_failed), R.drawable.error, 2000L, View.GONE);
            break;
        // Only redraws the rows.
        case 5:
            DeviceListActivity.deviceAdapter.notifyDataSetChanged();
            break;
        // 7 also clears the static exitPending flag before the shared dialog dismissal.
        case 7:
            DeviceListActivity.exitPending = false;
            // falls through to dismiss the loading dialog
        case 8:
            if(DeviceListActivity.loadingDialog != null) DeviceListActivity.loadingDialog.dismiss();
            break;

        case R.id.AUTO_REFRESH:
        {
        	 activity.pullToRefreshView.startHeaderRefresh();
        }
        	break;
            //get device video list when click the device on list
        case R.id.BACKVIDEOlIST_SUCCESS:
            if(DeviceListActivity.loadingDialog != null) DeviceListActivity.loadingDialog.dismiss();
            activity.handler.sendEmptyMessage(19);
            DeviceListActivity.listView.setEnabled(true);
            // If opening the time picker for lastClickedIndex throws, the error is printed and -1
            // is posted, so the network-failure path runs instead.
            try{
                activity.showVideoTimePicker(activity.lastClickedIndex);
            }catch(Exception e){
                e.printStackTrace();
                activity.handler.sendEmptyMessage(-1);
            }
            break;
        case R.id.BACKVIDEOlIST_ERROR:
            if(DeviceListActivity.loadingDialog != null) DeviceListActivity.loadingDialog.dismiss();
            activity.handler.sendEmptyMessage(19);
            DeviceListActivity.listView.setEnabled(true);
            activity.showAlertBar(activity.getResources().getString(R.string.dev_list_video_timeout), R.drawable.error, 2000L, View.GONE);
            break;
		case R.id.BACKVIDEOlIST_OFFLINE:
            if(DeviceListActivity.loadingDialog != null) DeviceListActivity.loadingDialog.dismiss();
            DeviceListActivity.listView.setEnabled(true);
            activity.showAlertBar(activity.getResources().getString(R.string.normal_dev_offline), R.drawable.error, 2000L, View.GONE);
			break;
        case R.id.BACKVIDEOlIST_NOLIST:
            if(DeviceListActivity.loadingDialog != null) DeviceListActivity.loadingDialog.dismiss();
            activity.handler.sendEmptyMessage(19);
            DeviceListActivity.listView.setEnabled(true);
            activity.showAlertBar(activity.getResources().getString(R.string.dev_list_video_no_list), R.drawable.error, 2000L, View.GONE);
            break;
        case R.id.BACKVIDEOlIST_NOSDCARD:
            if(DeviceListActivity.loadingDialog != null) DeviceListActivity.loadingDialog.dismiss();
            activity.handler.sendEmptyMessage(19);
            DeviceListActivity.listView.setEnabled(true);
            activity.showAlertBar(activity.getResources().getString(R.string.dev_list_video_no_sd_card), R.drawable.error, 2000L, View.GONE);
            break;
        case R.id.BACKVIDEOlIST_DATAERROR:
            if(DeviceListActivity.loadingDialog != null) DeviceListActivity.loadingDialog.dismiss();
            activity.handler.sendEmptyMessage(19);
            DeviceListActivity.listView.setEnabled(true);
            activity.showAlertBar(activity.getResources().getString(R.string.dev_list_video_data_error), R.drawable.error, 2000L, View.GONE);
            break;
        case R.id.BACKVIDEOlIST_FAIL:
            if(DeviceListActivity.loadingDialog != null) DeviceListActivity.loadingDialog.dismiss();
            DeviceListActivity.listView.setEnabled(true);
            activity.showAlertBar(activity.getResources().getString(R.string.dev_list_video_check_sd_card), R.drawable.error, 2000L, View.GONE);
            break;

        // Removes the row at lastClickedIndex from the adapter before confirming success.
        case R.id.DELDEV_SUCCESS:
            DeviceListActivity.deviceAdapter.removeItem(activity.lastClickedIndex);
            if(DeviceListActivity.loadingDialog != null) DeviceListActivity.loadingDialog.dismiss();
            activity.showAlertBar(activity.getResources().getString(R.string.dev_list_del_succeed), R.drawable.success, 2000L, View.GONE);
            break;
        // Generic failure and wrong password show different messages; the list is left unchanged.
        case R.id.DELDEV_FAIL:
            if(DeviceListActivity.loadingDialog != null) DeviceListActivity.loadingDialog.dismiss();
            activity.showAlertBar(activity.getResources().getString(R.string.dev_list_dev_failed), R.drawable.error, 2000L, View.GONE);
            break;
        case R.id.DELDEV_ERRORPSD:
            if(DeviceListActivity.loadingDialog != null) DeviceListActivity.loadingDialog.dismiss();
            activity.showAlertBar(activity.getResources().getString(R.string.dev_list_dev_pass_error), R.drawable.error, 2000L, View.GONE);
            break;

        // APN commit success only closes the dialog, while both failure codes below show the same
        // toast.
        case R.id.COMMITAPN_OK:
            if(DeviceListActivity.loadingDialog != null) DeviceListActivity.loadingDialog.dismiss();

            break;
        case R.id.COMMITAPN_ERROR:
            if(DeviceListActivity.loadingDialog != null) DeviceListActivity.loadingDialog.dismiss();
            Toast.makeText(DeviceListActivity.parentContext, R.string.dev_list_update_failed, Toast.LENGTH_SHORT).show();
            break;
        case R.id.COMMITAPN_NOUSR:
        	if(DeviceListActivity.loadingDialog != null) DeviceListActivity.loadingDialog.dismiss();
        	Toast.makeText(DeviceListActivity.parentContext, R.string.dev_list_update_failed, Toast.LENGTH_SHORT).show();
            break;

        // Returns the alert bar to idle: the bar is hidden, its icon is shown and its spinner is
        // hidden. Other cases post this code after showing a result.
        case 19:
            activity.alertLayout.setVisibility(View.GONE);
            activity.alertImage.setVisibility(View.VISIBLE);
            activity.alertProgress.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

}
