/*
 * Shows a device's alarm messages as a list and, when an entry is picked, opens that device's live
 * or playback screen. loadAlarmList turns each AlarmBean in alarmList into a map of display
 * fields, builds the adapter and the ListView reference, and starts an image-loading thread.
 * bindAdapter must run after that, since loadAlarmList is where alarmListView and alarmAdapter are
 * assigned. openLiveView and openPlayback read the picked row, write the device into the shared
 * UserInfoBean singleton, pass it on in a Bundle and then finish. getSavedUserName decrypts the
 * stored account list from preferences and returns the first account's name.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrinor.dialog.LoadingDialog;
import com.solrinor.activity.base.AlarmMessageAdapter;
import com.solrinor.activity.base.OperatingInstructionsDialog;
import com.solrinor.bean.AlarmBean;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfo;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.util.AppConfig;
import com.solrinor.util.CipherUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmMessageActivity extends Activity {

	static final String TAG = AlarmMessageActivity.class.getSimpleName();
	private static final String USER_PREFS_NAME = "userName_userpass";
	UserInfoBean userInfo = UserInfoBean.getInstance();
	/**
	 * Read once, when the activity object is built, so a later change to the singleton's user id
	 * is not reflected here.
	 */
	String userId = UserInfoBean.getInstance().getUserID();
	Button editButton;
	TextView emptyText;
	Context activityContext;
	LoadingDialog loadingDialog;
	List<AlarmBean> alarmList;
	/**
	 * One map per AlarmBean, at the same index as in alarmList; the open methods rely on this to
	 * map a row position back to its bean.
	 */
	List<Map<String, Object>> alarmItems; // data for listview
	AlarmMessageAdapter alarmAdapter;
	ListView alarmListView;
	/**
	 * Scroll state captured before leaving the list: savedFirstVisible is the adapter position of
	 * the first visible row, and savedItemTop is that row's top offset in pixels. Both are sent as
	 * "itemIndex" and "itemTop".
	 */
	int savedFirstVisible;
	int savedItemTop;
	/**
	 * Localized status labels that loadAlarmList writes into each row; the open methods compare
	 * against the same string to detect an offline device.
	 */
	String offlineText;
	private String onlineText;
	Vibrator vibrator;
	OperatingInstructionsDialog tipDialog;

	/**
	 * Passed to the adapter so that adapter code can post work back to this activity.
	 */
	Handler adapterHandler = new AlarmMessageHandler(this);
	Runnable refreshTask = new AlarmMessageFetchTask(this);
	Bitmap bitmap = null;

	private TextView titleText;
	private View contentView;

	private ArrayList<String> savedUserNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activityContext = this;
		offlineText = getResources().getString(R.string.normal_offline);
		onlineText = getResources().getString(R.string.normal_online);
		setContentView(R.layout.activity_alarm_message);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	/**
	 * show dialog with sure listener.
	 */
	private void showDialogWithListener(Context context, String title, String string, String btn, String info,
			View.OnClickListener listener) {
		// Not cancelable, so only the dialog's own button closes it; showing is skipped while the
		// activity is finishing, because a dialog attached to a closing window can fail.
		tipDialog = new OperatingInstructionsDialog(context, R.style.MyDialog, title, string, btn, info, listener);
		tipDialog.setCancelable(false);
		if (!AlarmMessageActivity.this.isFinishing()) {
			tipDialog.show();
		}
	}

	private void showLoadingDialog(String string) {
		loadingDialog = new LoadingDialog(activityContext);
		loadingDialog.show();
		// The dialog is shown before the type and message are set, so those setters act on a
		// visible dialog.
		loadingDialog.setType(0);
		loadingDialog.setMessage(string);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}

	final void bindAdapter() {

		// alarmListView is null until loadAlarmList has found it, so calling this first throws a
		// NullPointerException.
		alarmListView.setAdapter(alarmAdapter);
		alarmListView.setOnItemClickListener(new AlarmItemClickListener(this));
		alarmListView.setOnItemLongClickListener(new AlarmItemLongClickListener(this));
	}

	/**
	 * show dialog with sure listener.
	 */
	final void showTipDialog(Context context, String title, String string, String btn, String info) {
		tipDialog = new OperatingInstructionsDialog(context, R.style.MyDialog, title, string, btn, info,
				new AlarmDismissClickListener(this));
		tipDialog.setCancelable(false);
		if (!AlarmMessageActivity.this.isFinishing()) {
			tipDialog.show();
		}
	}

	public void openLiveView(final int position) {
		// Rows are the HashMaps built by loadAlarmList, so every key read here must match a key
		// written there.
		HashMap<String, Object> map = (HashMap<String, Object>) alarmListView.getItemAtPosition(position);
		String sid = (String) map.get("seriaNumber");
		String devname = (String) map.get("deviceName");
		String status = (String) map.get("deviceStatus");
		String playbackDate = (String) map.get("tvAlarmTime");
		// Turns "YYYY-MM-DD hh:mm:ss" into "YYYYMMDD-hh-mm-ss": dashes are removed first, then the
		// space and colons become dashes; the result is stored as the playback date.
		playbackDate = playbackDate.replace("-", "").replace(" ", "-").replace(":", "-");
		String lock = (String) map.get("lock");
		String lockPsd = (String) map.get("lockPsd");
		String init = (String) map.get("init");
		if (status.equals(offlineText)) {
			Toast.makeText(activityContext, R.string.normal_offline, Toast.LENGTH_SHORT).show();
		} else {
			// "init" is stored as a string, so "0" is compared as text; an uninitialised device
			// whose lock is "1" gets a notice instead of opening.
			if (init.equals("0") && lock.equals("1")) {
				showTipDialog(activityContext, getResources().getString(R.string.dialog_tip),
						getResources().getString(R.string.dev_list_live_limit),
						getResources().getString(R.string.dialog_know), "info");
			} else {
				// Marks the bean read; loadAlarmList raises the new-alarm flag only for beans
				// whose read value is 1.
				alarmList.get(position).setIsRead(0);
				Log.i(TAG, "strSid================" + sid);
				UserInfoBean infoBean = UserInfoBean.getInstance();
				String version = (String) map.get("devVer");
				infoBean.setVersion(version);
				infoBean.setDevSid(sid);
				infoBean.setDevName(devname);
				// Video status "1" selects live view, while openPlayback sets "2".
				infoBean.setVideoStatus("1");
				infoBean.setVersion(version);
				infoBean.setMacAddress(AppConfig.getWifiMacAddress(activityContext));

				Intent intent = new Intent();
				intent.setClass(activityContext, ControlActivity.class);

				View view = alarmListView.getChildAt(0);
				savedFirstVisible = alarmListView.getFirstVisiblePosition();
				// With no visible child row the offset falls back to 0.
				savedItemTop = (view == null) ? 0 : view.getTop();
				Bundle bundle = new Bundle();
				UserInfoBean.getInstance().setPlayBackDate(playbackDate);
				AppConfig.isLogin = true;
				AppConfig.isPublicAccount = false;
				bundle.putSerializable("userInfoBean", UserInfoBean.getInstance());
				bundle.putSerializable("serverInfoBean", ServerInfoBean.getInstance());
				bundle.putString("serverIp", AppConfig.serverApiUrl);
				bundle.putBoolean("isPublicAccount", AppConfig.isPublicAccount);
				bundle.putBoolean("isLogin", AppConfig.isLogin);
				bundle.putInt("position", position);
				bundle.putInt("itemIndex", savedFirstVisible);
				bundle.putInt("itemTop", savedItemTop);
				bundle.putBoolean("isNewNotice", AppConfig.isNewNotice);
				bundle.putString("alarm", "alarm");
				bundle.putString("lock", lock);
				bundle.putString("lockPsd", lockPsd);
				intent.putExtras(bundle);
				startActivity(intent);
				MobclickAgent.onEvent(activityContext, "current");
				// The loading dialog is dismissed before finishing so its window does not outlive
				// the activity.
				if (activityContext != null && !AlarmMessageActivity.this.isFinishing() && loadingDialog != null
						&& loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				finish();
				System.exit(0);
			}
		}
	}

	/**
	 * Same checks and Bundle as openLiveView, but it sets video status "2" and starts
	 * PlayBackVideoActivity instead of ControlActivity.
	 */
	public void openPlayback(final int position) {
		HashMap<String, Object> map = (HashMap<String, Object>) alarmListView.getItemAtPosition(position);
		String sid = (String) map.get("seriaNumber");
		String devname = (String) map.get("deviceName");
		String status = (String) map.get("deviceStatus");
		String playbackDate = (String) map.get("tvAlarmTime");
		playbackDate = playbackDate.replace("-", "").replace(" ", "-").replace(":", "-");
		String lock = (String) map.get("lock");
		String lockPsd = (String) map.get("lockPsd");
		String init = (String) map.get("init");
		if (status.equals(offlineText)) {
			Toast.makeText(activityContext, R.string.normal_offline, Toast.LENGTH_SHORT).show();
		} else {
			if (init.equals("0") && lock.equals("1")) {
				showTipDialog(activityContext, getResources().getString(R.string.dialog_tip),
						getResources().getString(R.string.dev_list_live_limit),
						getResources().getString(R.string.dialog_know), "info");
			} else {
				alarmList.get(position).setIsRead(0);
				Log.i(TAG, "strSid================" + sid);
				UserInfoBean infoBean = UserInfoBean.getInstance();
				String version = (String) map.get("devVer");
				infoBean.setVersion(version);
				infoBean.setDevSid(sid);
				infoBean.setDevName(devname);
				infoBean.setVideoStatus("2");
				infoBean.setMacAddress(AppConfig.getWifiMacAddress(activityContext));

				Intent intent = new Intent();
				intent.setClass(activityContext, PlayBackVideoActivity.class);

				View view = alarmListView.getChildAt(0);
				savedFirstVisible = alarmListView.getFirstVisiblePosition();
				savedItemTop = (view == null) ? 0 : view.getTop();
				Bundle bundle = new Bundle();
				UserInfoBean.getInstance().setPlayBackDate(playbackDate);
				AppConfig.isLogin = true;
				AppConfig.isPublicAccount = false;
				bundle.putSerializable("userInfoBean", UserInfoBean.getInstance());
				bundle.putSerializable("serverInfoBean", ServerInfoBean.getInstance());
				bundle.putString("serverIp", AppConfig.serverApiUrl);
				bundle.putBoolean("isPublicAccount", AppConfig.isPublicAccount);
				bundle.putBoolean("isLogin", AppConfig.isLogin);
				bundle.putInt("position", position);
				bundle.putInt("itemIndex", savedFirstVisible);
				bundle.putInt("itemTop", savedItemTop);
				bundle.putBoolean("isNewNotice", AppConfig.isNewNotice);
				bundle.putString("alarm", "alarm");
				bundle.putString("lock", lock);
				bundle.putString("lockPsd", lockPsd);
				intent.putExtras(bundle);
				startActivity(intent);
				MobclickAgent.onEvent(activityContext, "current");
				if (activityContext != null && !AlarmMessageActivity.this.isFinishing() && loadingDialog != null
						&& loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				finish();
				System.exit(0);
			}
		}
	}

	/**
	 * Returns null and leaves alarmItems empty when alarmList is null or empty; in that case the
	 * adapter and list view are not created.
	 */
	final List<Map<String, Object>> loadAlarmList() {

		alarmItems = new ArrayList<Map<String, Object>>();
		if (null != alarmList && alarmList.size() != 0) {
			// Cleared first, then set again if any bean has read value 1, so the flag ends up
			// reporting whether at least one unread alarm is in the list.
			UserInfoBean.getInfoBean().setHave_new_alarmMessage(false);
			for (int i = 0; i < alarmList.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				int tag = alarmList.get(i).getDevInfo().getStatus();
				int alarmStatus = alarmList.get(i).getIsRead();
				String status = null;
				// Status 0 means offline; every other value, including unknown ones, is shown as
				// online.
				if (0 == tag) {
					status = offlineText;
				} else if (1 == tag) {
					status = onlineText;
				} else {
					status = onlineText;
				}
				map.put("img", R.drawable.video_icon);
				map.put("deviceName", alarmList.get(i).getDevInfo().getName());
				map.put("tvAlarmTime", alarmList.get(i).getAlarmTime());
				map.put("seriaNumber", alarmList.get(i).getDevInfo().getSid());
				map.put("deviceStatus", status);
				map.put("alarmStatus", alarmStatus);
				map.put("alarmID", alarmList.get(i).getAlarmID());
				map.put("devVer", alarmList.get(i).getDevInfo().getVersion());
				map.put("isAdmin", alarmList.get(i).getDevInfo().getInit());
				map.put("url", alarmList.get(i).getDevInfo().getImg());
				map.put("lock", alarmList.get(i).getDevInfo().getLockStatus());
				map.put("lockPsd", alarmList.get(i).getDevInfo().getLockPsd());
				map.put("init", alarmList.get(i).getDevInfo().getInit() + "");
				if (1 == alarmStatus) {
					UserInfoBean.getInfoBean().setHave_new_alarmMessage(true);
				}
				alarmItems.add(map);

			}

			// The key array and the view-id array pair by index, for example "deviceName" with
			// R.id.deviceName and "tvAlarmTime" with R.id.tvAlarmTime, so both arrays must stay in
			// the same order.
			alarmAdapter = new AlarmMessageAdapter(this, alarmItems,
					R.layout.activity_alarm_list,
					new String[] { "deviceName", "seriaNumber", "deviceStatus", "img", "tvAlarmTime" },
					new int[] { R.id.deviceName, R.id.serialNumber, R.id.deviceStatus, R.id.img, R.id.tvAlarmTime },
					adapterHandler);
			alarmListView = (ListView) findViewById(R.id.alarmListView);
			// Started only after the adapter and list view exist, since the thread is built from
			// this activity.
			new AlarmImageLoadThread(this).start();
			return alarmItems;

		}
		return null;

	}

	@Override
	public void onBackPressed() {
		// In edit mode the first back press only leaves edit mode and redraws the rows; a second
		// press closes the screen.
		if (alarmAdapter != null && alarmAdapter.editMode) {
			editButton.setText(R.string.normal_edit);
			alarmAdapter.editMode = false;
			alarmAdapter.notifyDataSetChanged();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Stored accounts are "name/pwd/remember" entries separated by commas;
	 * returns the name of the first one.
	 */
	private String getSavedUserName() {
		// The preference file and the key inside it share the same name.
		SharedPreferences userNameEdit = this.getSharedPreferences(AlarmMessageActivity.USER_PREFS_NAME,
				Context.MODE_PRIVATE);
		String strUseratt = userNameEdit.getString("userName_userpass", "");
		strUseratt = strUseratt.trim();
		if (!"".equals(strUseratt)) {
			try {
				// If decryption throws, the stored text is kept as it is and parsing continues on
				// it.
				strUseratt = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", strUseratt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		List<UserInfo> users = new ArrayList<UserInfo>();
		String savedUserName = null;
		if (strUseratt != "" && strUseratt != null) {
			// Replaced with a fresh list holding the names of all parsed entries, not only the
			// returned one.
			savedUserNames = new ArrayList<String>();
			// With several entries, each one must contain at least two "/" separators, or
			// UserInfo.parse throws an index exception. The same holds for a single entry.
			if (strUseratt.contains(",")) {
				String[] userattArray = strUseratt.split(UserInfo.RECORD_SEPARATOR);
				for (String uatt : userattArray) {
					UserInfo user = UserInfo.parse(uatt);
					savedUserNames.add(user.name);
					users.add(user);
				}
			} else if (strUseratt.contains("/")) {
				UserInfo user = UserInfo.parse(strUseratt);
				savedUserNames.add(user.name);
				users.add(user);
			}

			// Only the first entry's name is returned, even when several accounts are stored.
			if (users.size() != 0) {
				UserInfo user = users.get(0);
				savedUserName = user.getName();
				return savedUserName;
			}

		}

		return null;
	}
}
