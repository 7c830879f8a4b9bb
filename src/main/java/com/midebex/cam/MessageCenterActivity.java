/*
 * Message tab screen with two DragListViews in a ViewPager, loaded by runnables started on plain
 * threads, and a MessageCenterHandler built on this activity. The build methods turn the fetched
 * pages held in alarmList and noticeList into row maps for the adapters. Alarm rows in alarmItems
 * follow alarmSource, and notice rows in sysItems follow sysNotices, so one index names the same
 * item in both lists of a pair. Notice read states persist per user in SharedPreferences. Alarm
 * read flags sit in the beans, and edit mode is AlarmMessageAdapter's static editMode.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solrinor.activity.base.AlarmMessageAdapter;
import com.solrinor.activity.base.OperatingInstructionsDialog;
import com.solrinor.activity.base.PullToRefreshView;
import com.solrinor.activity.base.ViewListPagerAdapter;
import com.solrinor.activity.view.DragListView;
import com.solrinor.bean.AlarmBean;
import com.solrinor.bean.NoticeBean;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.SysNoticeInfo;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.dialog.LoadingDialog;
import com.solrinor.util.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The message tab: a pager with the system notices (page 0) and the alarms (page 1), which it opens on. Both lists
 * load a page at a time ("load more" at their foot), and the alarm list reloads when pulled down. A long press on
 * an alarm shows the rows' delete buttons; sliding the alarm list up shows a bar to delete or mark all alarms.
 */
public class MessageCenterActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, DragListView.OnRefreshListener, ViewPager.OnPageChangeListener {

	/** Read states of the notices, as SysMessageActivity keeps them: "id/true,id/false,..." under name+uid. */
	static final String READ_STATES = "sys_message_notice";

	String logTag = MessageCenterActivity.class.getSimpleName();
	Context context;
	Handler handler = new MessageCenterHandler(this);
	UserInfoBean userInfo = UserInfoBean.getInstance();
	LoadingDialog progressDialog;
	OperatingInstructionsDialog exitDialog;
	ViewPager viewPager;
	DragListView alarmListView;
	DragListView sysListView;
	TextView alarmEmptyText;
	TextView sysEmptyText;
	View failAlarmTip;
	View failSysTip;
	View toastLayout;
	ProgressBar toastProgress;
	ImageView toastIcon;
	View floatingEditView;
	Vibrator vibrator;
	AlarmMessageAdapter alarmAdapter;
	SimpleAdapter sysAdapter;
	/** The last page of alarms fetched, and all pages fetched. */
	List<AlarmBean> alarmList;
	public List<AlarmBean> alarmSource = new ArrayList<AlarmBean>();
	List<Map<String, Object>> alarmItems = new ArrayList<Map<String, Object>>();
	List<NoticeBean> noticeList;
	List<SysNoticeInfo> sysNotices = new ArrayList<SysNoticeInfo>();
	List<Map<String, Object>> sysItems = new ArrayList<Map<String, Object>>();
	/** The next page to ask for. */
	int alarmPage = 1;
	int sysPage = 1;
	int pageSize = 10;
	long refreshDelay = 500;
	/**
	 * First visible alarm position and its top offset, taken from the launching extras or saved
	 * before live view opens, so the list scroll can be restored.
	 */
	int savedItemIndex;
	int savedItemTop;
	boolean hasDevice;
	/**
	 * Set by the first back press of a double-press exit; message 7 is posted to the handler two
	 * seconds later.
	 */
	boolean exitPending;
	String language = Locale.getDefault().getLanguage();
	/** The sid of "delete all": no one device. */
	String maskText = "***";
	String offlineText;
	String onlineText;
	int lastTouchY;
	int unreadSysCount;
	/**
	 * Each runnable is built once and started on a fresh Thread for every load.
	 */
	Runnable alarmLoader = new FetchAlarmTask(this);
	Runnable sysLoader = new FetchSystemNoticeTask(this);
	Runnable alarmRetryTask = new DeleteAlarmTask(this);
	Runnable sysRetryTask = new MarkAllReadTask(this);
	private PullToRefreshView refreshView;
	private PopupWindow editPopup;
	private TextView alarmBadge;
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		context = this;
		offlineText = getString(R.string.normal_offline);
		onlineText = getString(R.string.normal_online);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		hasDevice = userInfo.getDeviceInfoBeanList() != null && !userInfo.getDeviceInfoBeanList().isEmpty();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			savedItemIndex = extras.getInt("itemIndex");
			savedItemTop = extras.getInt("itemTop");
		}
		// Edit mode is static on the adapter, so it is switched off here and each new screen opens
		// without the rows' delete buttons.
		AlarmMessageAdapter.editMode = false;

		LayoutInflater inflater = getLayoutInflater();
		// Pages are inflated without a parent, and the pager adapter receives them as sys then
		// alarm, which makes item 0 the notices and item 1 the alarms.
		View sysPageView = inflater.inflate(R.layout.activity_sys_message, null);
		View alarmPageView = inflater.inflate(R.layout.activity_alarm_message, null);
		sysListView = (DragListView) sysPageView.findViewById(R.id.myListView);
		sysEmptyText = (TextView) sysPageView.findViewById(R.id.sys_no_message_tv);
		failSysTip = sysPageView.findViewById(R.id.fail_sys_tip_ll);
		alarmListView = (DragListView) alarmPageView.findViewById(R.id.alarmListView);
		alarmEmptyText = (TextView) alarmPageView.findViewById(R.id.alarm_no_message_tv);
		failAlarmTip = alarmPageView.findViewById(R.id.fail_alarm_tip_ll);
		refreshView = (PullToRefreshView) alarmPageView.findViewById(R.id.refresh_root);

		failSysTip.setOnClickListener(new ReloadNoticeClickListener(this));
		failAlarmTip.setOnClickListener(new ReloadAlarmClickListener(this));
		sysListView.setOnRefreshListener(this);
		sysListView.setOnItemClickListener(new SysNoticeItemClickListener(this));
		alarmListView.setOnRefreshListener(this);
		alarmListView.setOnTouchListener(new ListScrollTouchListener(this));
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		alarmBadge = (TextView) findViewById(R.id.alarm_new_tv);
		tabs = new TextView[] { (TextView) findViewById(R.id.textview1), (TextView) findViewById(R.id.textview2) };
		viewPager = (ViewPager) findViewById(R.id.ViewPager);
		viewPager.setAdapter(new ViewListPagerAdapter(Arrays.asList(sysPageView, alarmPageView)));
		viewPager.setOnPageChangeListener(this);
		for (int i = 0; i < tabs.length; i++) {
			// A final copy of i lets each anonymous listener capture its own page index.
			final int page = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// false switches page without the slide animation.
					viewPager.setCurrentItem(page, false);
				}
			});
		}
		viewPager.setCurrentItem(1, false);
		// Called directly so the tab colours and popup state are set even if the pager sends no
		// page-change callback for the first page.
		onPageSelected(1);
		refreshAlarmBadge();
		// One loading dialog covers both loads, which start on separate threads at the same time.
		showProgress("");
		new Thread(alarmLoader).start();
		new Thread(sysLoader).start();
	}

	@Override
	public void onBackPressed() {
		// Each back press does only the first step that applies: close the guide, leave edit mode,
		// arm the exit, or finish the tab host while armed.
		if (MainTabActivity.overlayShowing) {
			MainTabActivity.hideOverlay(getParent());
		} else if (AlarmMessageAdapter.editMode) {
			AlarmMessageAdapter.editMode = false;
			alarmAdapter.notifyDataSetChanged();
			dismissEditPopup();
		} else if (!exitPending) {
			exitPending = true;
			Toast.makeText(getApplicationContext(), R.string.normal_exit_tip, Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessageDelayed(7, 2000);
		} else {
			// Finishing the parent closes the whole tab screen, not only this tab.
			getParent().finish();
		}
	}

	/** Pulled down: the alarms again from page 1. */
	public void onHeaderRefresh(PullToRefreshView view) {
		onRefresh();
	}

	/** Pulled up: the next page of alarms, as "load more"; the footer hides again at once. */
	public void onFooterRefresh(PullToRefreshView view) {
		onLoadMore();
		// The footer resets at once, not when the load finishes.
		view.resetFooter();
	}

	public void onRefresh() {
		// Only the page number resets; alarmSource and alarmItems are not cleared here.
		alarmPage = 1;
		new Thread(alarmLoader).start();
	}

	/** "Load more" at the foot of the list on show. */
	public void onLoadMore() {
		// Loads for the page on show: alarms when the pager is on item 1, notices otherwise.
		new Thread(viewPager.getCurrentItem() == 1 ? alarmLoader : sysLoader).start();
	}

	public void onPageSelected(int page) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == page ? Color.rgb(0x15, 0x65, 0xC0) : Color.BLACK);
		}
		if (page != 1) {
			dismissEditPopup();
		}
		// Opening the notices page before any notice adapter exists starts another notice load.
		if (page == 0 && sysAdapter == null && viewPager.getAdapter() != null) {
			new Thread(sysLoader).start();
		}
	}

	public void onPageScrolled(int page, float offset, int offsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}

	/** The alarm rows from all pages fetched; null when there are none. */
	final List<Map<String, Object>> buildAlarmItems() {
		// A new list replaces alarmItems, so an adapter built on the old list does not see it
		// until bindAlarmList runs again.
		alarmItems = new ArrayList<Map<String, Object>>();
		// The flag is cleared first and set again by alarmRow, so it ends true only if some alarm
		// in alarmSource has isRead 1.
		userInfo.setHave_new_alarmMessage(false);
		if (alarmSource == null || alarmSource.isEmpty()) {
			return null;
		}
		for (AlarmBean alarm : alarmSource) {
			alarmItems.add(alarmRow(alarm));
		}
		return alarmItems;
	}

	/** Adds the rows of the page just fetched; null when it brought none. */
	final List<Map<String, Object>> refreshAlarmList() {
		// Appends to alarmItems without clearing, which suits load-more pages; alarmSource is not
		// touched here.
		if (alarmList == null || alarmList.isEmpty()) {
			return null;
		}
		for (AlarmBean alarm : alarmList) {
			alarmItems.add(alarmRow(alarm));
		}
		alarmAdapter.notifyDataSetChanged();
		new AlarmImageLoaderThread(this).start();
		return alarmItems;
	}

	/** One alarm's row, with the keys AlarmMessageActivity gives it; an unread alarm sets the new-alarm mark. */
	private Map<String, Object> alarmRow(AlarmBean alarm) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("img", R.drawable.video_icon);
		map.put("deviceName", alarm.getDevInfo().getName());
		map.put("tvAlarmTime", alarm.getAlarmTime());
		map.put("seriaNumber", alarm.getDevInfo().getSid());
		// Status 0 shows the offline text and any other value the online text; openLiveFromAlarm
		// compares against the same offlineText.
		map.put("deviceStatus", alarm.getDevInfo().getStatus() == 0 ? offlineText : onlineText);
		map.put("alarmStatus", alarm.getIsRead());
		map.put("alarmID", alarm.getAlarmID());
		map.put("devVer", alarm.getDevInfo().getVersion());
		map.put("url", alarm.getDevInfo().getImg());
		map.put("lock", alarm.getDevInfo().getLockStatus());
		map.put("lockPsd", alarm.getDevInfo().getLockPsd());
		// init is stored as a string so it can be compared with "0", as lock is.
		map.put("init", alarm.getDevInfo().getInit() + "");
		// isRead 1 counts as unread here; openLiveFromAlarm sets it to 0 when the alarm is opened.
		if (alarm.getIsRead() == 1) {
			userInfo.setHave_new_alarmMessage(true);
		}
		return map;
	}

	final void bindAlarmList() {
		alarmAdapter = new AlarmMessageAdapter(this, alarmItems, R.layout.activity_alarm_list,
				new String[] { "deviceName", "seriaNumber", "deviceStatus", "img", "tvAlarmTime" },
				new int[] { R.id.deviceName, R.id.serialNumber, R.id.deviceStatus, R.id.img, R.id.tvAlarmTime },
				handler);
		alarmListView.setAdapter(alarmAdapter);
		alarmListView.setOnItemClickListener(new MessageItemClickListener(this));
		alarmListView.setOnItemLongClickListener(new MessageItemLongClickListener(this));
		new ImageLoaderThread(this).start();
	}

	/** The notice rows, unread first and newest first, with the read states kept on the phone; null when none came. */
	final List<Map<String, Object>> buildSysItems() {
		// Page 1 means a fresh load, so both lists are cleared; later pages append.
		if (sysPage == 1) {
			sysItems.clear();
			sysNotices.clear();
		}
		if (noticeList == null || noticeList.isEmpty()) {
			return null;
		}
		Map<String, Boolean> states = readStates();
		for (NoticeBean notice : noticeList) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Type "1" shows the abstract as the row text; every other type shows the full
			// content.
			map.put("abs", "1".equals(notice.getType()) ? notice.getAbs() : notice.getContent());
			map.put("date", notice.getDate());
			map.put("id", notice.getId());
			map.put("title", notice.getTitle());
			map.put("type", notice.getType());
			map.put("url", notice.getUrl());
			map.put("content", notice.getContent());
			SysNoticeInfo info = new SysNoticeInfo();
			info.setId(notice.getId());
			info.setDate(notice.getDate());
			// An id with no saved state counts as unread.
			info.setRead(Boolean.TRUE.equals(states.get(notice.getId())));
			map.put("read", info.isRead());
			sysItems.add(map);
			sysNotices.add(info);
		}
		// rows and read states sort alike, so that a row's position is its state's
		Collections.sort(sysItems, new MapDateComparator(this));
		// Collections.sort is stable, so after the read sort each group keeps the date order from
		// the first sort.
		Collections.sort(sysItems, new MapReadComparator(this));
		Collections.sort(sysNotices, new SysNoticeDateComparator(this));
		Collections.sort(sysNotices, new SysNoticeReadComparator(this));
		countUnreadNotices();
		// The adapter is created once and wraps sysItems itself, so later calls only notify it.
		if (sysAdapter == null) {
			sysAdapter = new NoticeListAdapter();
			sysListView.setAdapter(sysAdapter);
		}
		sysAdapter.notifyDataSetChanged();
		return sysItems;
	}

	/** Keeps a notice read, on the phone. */
	final void markSysMessageAsRead(String id) {
		// Merges with what is saved: states of notices not in the list stay, and every listed
		// notice's current state is written back.
		Map<String, Boolean> states = readStates();
		for (int i = 0; i < sysNotices.size(); i++) {
			if (sysNotices.get(i).getId().equals(id)) {
				sysNotices.get(i).setRead(true);
				// Row and state are updated at the same index, which depends on both lists being
				// sorted alike.
				sysItems.get(i).put("read", true);
			}
			states.put(sysNotices.get(i).getId(), sysNotices.get(i).isRead());
		}
		StringBuilder saved = new StringBuilder();
		for (Map.Entry<String, Boolean> state : states.entrySet()) {
			// Saved as id/state pairs joined by commas: ids 7 read and 9 unread give
			// "7/true,9/false".
			saved.append(saved.length() == 0 ? "" : ",").append(state.getKey()).append('/').append(state.getValue());
		}
		String name = READ_STATES + userInfo.getUserID();
		// commit() writes synchronously on the calling thread.
		getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(name, saved.toString()).commit();
		countUnreadNotices();
	}

	private Map<String, Boolean> readStates() {
		String name = READ_STATES + userInfo.getUserID();
		// The preference file name and its key are the same string: the prefix plus the user id.
		String saved = getSharedPreferences(name, Context.MODE_PRIVATE).getString(name, "").trim();
		Map<String, Boolean> states = new LinkedHashMap<String, Boolean>();
		// An empty string would split into one empty item, so it is treated as having no items.
		for (String item : saved.isEmpty() ? new String[0] : saved.split(",")) {
			String[] parts = item.split("/");
			// An item without "/" or with anything but "true" in any letter case reads as false;
			// "12" alone gives id 12, unread.
			states.put(parts[0], parts.length > 1 && Boolean.parseBoolean(parts[1]));
		}
		return states;
	}

	private void countUnreadNotices() {
		unreadSysCount = 0;
		for (SysNoticeInfo info : sysNotices) {
			unreadSysCount += info.isRead() ? 0 : 1;
		}
		userInfo.setHave_UnRead_sysMessage(unreadSysCount > 0);
	}

	/** The "new" mark of the alarms' tab shows while an alarm is unread. */
	final void refreshAlarmBadge() {
		alarmBadge.setVisibility(userInfo.isHave_new_alarmMessage() ? View.VISIBLE : View.GONE);
	}

	final void stopRefreshing() {
		refreshView.onHeaderRefreshComplete(null);
	}

	/** The bar with "delete all" and "mark all read", at the bottom of the screen. */
	final void showEditPopup() {
		// Shown only on the alarms page and only once the alarm adapter exists.
		if (viewPager.getCurrentItem() != 1 || alarmAdapter == null) {
			return;
		}
		floatingEditView = getLayoutInflater().inflate(R.layout.message_edit_layout, null);
		floatingEditView.findViewById(R.id.left_btn).setOnClickListener(new DeleteAllClickListener(this));
		floatingEditView.findViewById(R.id.right_btn).setOnClickListener(new MarkAllClickListener(this));
		editPopup = new PopupWindow(floatingEditView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		editPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	final void dismissEditPopup() {
		if (editPopup != null) {
			editPopup.dismiss();
		}
		// Both references are nulled even when no popup was open, so this may be called at any
		// time.
		editPopup = null;
		floatingEditView = null;
	}

	/** After alarms were deleted or marked: the list reloads, so edit mode and its bar end. */
	final void dismissPictureDir(String dir) {
		AlarmMessageAdapter.editMode = false;
		dismissEditPopup();
	}

	final void showExitDialog(int msgRes, View.OnClickListener onConfirm) {
		exitDialog = new OperatingInstructionsDialog(context, R.style.MyDialog_exit, "", "", getString(msgRes),
				getString(R.string.normal_cancel), onConfirm, new MessageCenterDismissDialogClickListener(this), "exit");
		// Cancelable, so the back key closes it too.
		exitDialog.setCancelable(true);
		exitDialog.show();
	}

	final void showProgress(String msg) {
		// A new dialog on each call; the field keeps only the latest, which back can cancel but a
		// touch outside cannot.
		progressDialog = new LoadingDialog(context);
		progressDialog.show();
		progressDialog.setType(0);
		progressDialog.setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
	}

	/** The alarm's recording, from its time: as a tap on the row. */
	public void openPlaybackFromAlarm(int position) {
		// Uses the row-click path with a null view and id 0.
		new MessageItemClickListener(this).onItemClick(alarmListView, null, position, 0);
	}

	/** The alarm's camera, live; an offline camera, or a locked one that is not the user's, only says why not. */
	public void openLiveFromAlarm(int position) {
		Map<String, Object> map = alarmItems.get(position);
		if (offlineText.equals(map.get("deviceStatus"))) {
			Toast.makeText(context, R.string.normal_offline, Toast.LENGTH_SHORT).show();
			return;
		}
		// The "0".equals form accepts a null init or lock without throwing.
		if ("0".equals(map.get("init")) && "1".equals(map.get("lock"))) {
			Toast.makeText(context, R.string.dev_list_live_limit, Toast.LENGTH_SHORT).show();
			return;
		}
		// Marks the alarm at the same position in alarmSource as read (0).
		alarmSource.get(position).setIsRead(0);
		userInfo.setVersion((String) map.get("devVer"));
		userInfo.setDevSid((String) map.get("seriaNumber"));
		userInfo.setDevName((String) map.get("deviceName"));
		userInfo.setVideoStatus("1");
		userInfo.setMacAddress(AppConfig.getWifiMacAddress(context));
		// Turns the alarm time into the playback form: YYYY-MM-DD hh:mm:ss becomes
		// YYYYMMDD-hh-mm-ss.
		userInfo.setPlayBackDate(((String) map.get("tvAlarmTime")).replace("-", "").replace(" ", "-").replace(":", "-"));
		// The scroll position goes out as itemIndex and itemTop, the same keys onCreate reads
		// back.
		savedItemIndex = alarmListView.getFirstVisiblePosition();
		View first = alarmListView.getChildAt(0);
		savedItemTop = first == null ? 0 : first.getTop();
		// Live view from an alarm always runs as a logged-in, non-public account.
		AppConfig.isLogin = true;
		AppConfig.isPublicAccount = false;
		Bundle bundle = new Bundle();
		bundle.putSerializable("userInfoBean", userInfo);
		bundle.putSerializable("serverInfoBean", ServerInfoBean.getInstance());
		bundle.putString("serverIp", AppConfig.serverApiUrl);
		bundle.putBoolean("isPublicAccount", AppConfig.isPublicAccount);
		bundle.putBoolean("isLogin", AppConfig.isLogin);
		bundle.putInt("position", position);
		bundle.putInt("itemIndex", savedItemIndex);
		bundle.putInt("itemTop", savedItemTop);
		bundle.putBoolean("isNewNotice", AppConfig.isNewNotice);
		bundle.putString("alarm", "alarm");
		bundle.putString("lock", (String) map.get("lock"));
		bundle.putString("lockPsd", (String) map.get("lockPsd"));
		startActivity(new Intent(context, ControlActivity.class).putExtras(bundle));
		// This screen finishes, so the scroll position survives only through the extras passed on.
		finish();
	}

	/** The notices: read ones grey and without the unread mark. */
	private class NoticeListAdapter extends SimpleAdapter {

		NoticeListAdapter() {
			super(MessageCenterActivity.this, sysItems, R.layout.activity_sys_message_list,
					new String[] { "date", "title", "abs" },
					new int[] { R.id.sys_notic_date, R.id.title_tv, R.id.abs_tv });
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			// Read state comes from sysNotices at the same position, which depends on the matching
			// sort.
			boolean read = sysNotices.get(position).isRead();
			int color = getResources().getColor(read ? R.color.grey : R.color.black);
			// INVISIBLE keeps the mark's space, so read and unread titles stay aligned.
			row.findViewById(R.id.unRead_imageV).setVisibility(read ? View.INVISIBLE : View.VISIBLE);
			((TextView) row.findViewById(R.id.title_tv)).setTextColor(color);
			((TextView) row.findViewById(R.id.abs_tv)).setTextColor(color);
			return row;
		}
	}
}
