/*
 * Shows the signed-in user's cameras as either full-width rows or a smaller thumbnail layout, and
 * switches to an add-device screen when the list empties. From each row the user can open the
 * control screen, the details screen or a recording-time picker, and can delete a device.
 * DeviceInfoBean objects from the shared UserInfoBean become string-keyed maps in fillDeviceMaps,
 * and DeviceListAdapter reads those maps by the same keys. The list view, adapter and map list are
 * static so the separate listener, loader and handler classes built with this activity can reach
 * them. Reloads run as Runnables on new threads, and message codes go to the handler.
 * loadDeviceList must run before any method that touches listView or deviceAdapter.
 */
package com.midebex.cam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrinor.activity.base.PullToRefreshView;
import com.solrinor.activity.base.OperatingInstructionsDialog;
import com.solrinor.activity.base.ScreenUtil;
import com.solrinor.activity.widgetTime.TimePicker;
import com.solrinor.activity.widgetTime.TimePickerHelper;
import com.solrinor.dialog.LoadingDialog;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.NoticeBean;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.SysNoticeInfo;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.photoView.ImageLoader;
import com.solrinor.util.AppConfig;
import com.solrinor.util.AppManager;
import com.solrinor.util.NatChecker;
import com.solrinor.util.NetworkChangeReceiver;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;

/**
 * Both pull-to-refresh callbacks start the same loader. Only the footer callback resets the page
 * and scroll position first, and it also checks loadingFlag.
 */
public class DeviceListActivity extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Static, and bound only in loadDeviceList through findViewById, so it stays null until a list
	 * has been built once.
	 */
	static ListView listView; // 设备列表控件
	/**
	 * Replaced by a new adapter on every loadDeviceList call; showThumbnailMode and toggleViewMode
	 * assume it is already set.
	 */
	public static DeviceListAdapter deviceAdapter;
	/**
	 * One map per device, in the same order as deviceInfoList; onActivityResult updates both at
	 * the same position, so the two must stay aligned.
	 */
	static List<Map<String, Object>> deviceMapList;
	/**
	 * The enclosing activity returned by getParent(), so this screen is meant to run embedded in a
	 * parent. Dialogs, toasts and resource lookups go through it, and onCreate reads resources
	 * from it straight away.
	 */
	static Context parentContext;
	static final String TAG = DeviceListActivity.class.getSimpleName(); 
	// 设置offlineText字样。以区分在线/离线
	String offlineText;
	private String onlineText;
	String devOfflineText;
	/**
	 * Package passed to createPackageContext in savePreference and readPreference.
	 */
	private static final String packageName = "com.midebex.cam";

	// 提示文字控件
	private TextView alertText;
	TextView buyDeviceText;
	private BufferedReader reader;

	// 保存设备列表信息
	List<DeviceInfoBean> deviceInfoList;
	/**
	 * Beans added through getPendingDeviceList, which appends their maps to the existing
	 * deviceMapList instead of rebuilding it.
	 */
	List<DeviceInfoBean> pendingDeviceInfos;
	// 通知列表
	List<NoticeBean> noticeList;

	/**
	 * Static, so every instance shares it: the first back press sets it and queues message 7 two
	 * seconds later, and a press while it is still true finishes the parent activity.
	 */
	static boolean exitPending = false;
	/**
	 * Changes only when headLayout is bound, because both showNoNetwork and hideNoNetwork check
	 * headLayout first.
	 */
	static boolean networkUnavailable = false;

	// 更新进度控件
	ProgressBar refreshProgress;
	private View titleLeftLayout;
	private View titleRightLayout;
	private View addDeviceButton;
	// 提示信息布局
	LinearLayout alertLayout;
	ImageView alertImage;
	ProgressBar alertProgress;
	public static boolean sessionFlag = false;
	// 保存设备列表刷新后的位置
	int savedItemIndex, savedItemTop;
	// 登录用户的信息Bean
	UserInfoBean userInfo;
	// 功能选择对话框
	OperatingInstructionsDialog confirmDialog;
	// 提示加载中
	static LoadingDialog loadingDialog;
	// 获取视频回放时间段的时间选择控件
	TimePicker timePicker;

	/**
	 * Created only by startRefreshTimer.
	 */
	private Timer refreshTimer;
	private HeartbeatTask heartbeatTask;

	public class HeartbeatTask extends TimerTask {
		@Override
		public void run() {
		}

	}
	// 顶部导航条，无网络的时候显示
	private static LinearLayout headLayout;
	
	/**
	 * Values saved by saveListMode; getListMode returns -1 when neither has been stored yet.
	 */
	private final int MODE_LIST = 1;
	private final int MODE_THUMBNAIL = 2;
	// 下拉刷新控件
	PullToRefreshView pullToRefreshView;
	String versionName;
	// 列表分页页码
	int pageNumber = 1;
	/**
	 * onFooterRefresh starts a reload only while this is false.
	 */
	boolean loadingFlag = false;
	/**
	 * Both view-mode methods set it to 0.
	 */
	int viewMode = 0;
	
	private NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();
	private boolean isOffLine = false;
	/**
	 * Taken from the "ledStatus" extra. When it is non-null, fillDeviceMaps writes it into every
	 * device's "ledStatus" and ignores the bean's value.
	 */
	private String ledStatusOverride = null;
	private static final String PREFS_NAME = AppConfig.deviceConfigPrefName;
	/**
	 * MODE_PRIVATE is 0 and MODE_MULTI_PROCESS is 4, so the sum is 4. Because the flags share no
	 * bits, the addition gives the same result as a bitwise OR.
	 */
	private static int prefsMode = MODE_PRIVATE + MODE_MULTI_PROCESS;
	String cachedString;
	String cachedSsid;
	String cachedSid = null;
	/**
	 * Expected shape, from the parsing in showVideoTimePicker: entries split by ';', each one
	 * "YYYYMMDD,HH,HH,...". The first field holds the date and every later field is an hour.
	 */
	String videoTimeData = null;// 视频回放时间段数据
	public int lastClickedIndex = -1;
	
	/**
	 * true makes the adapter inflate activity_device_list and false makes it inflate
	 * activity_device_list_thumbnails. getView also uses this flag to decide how shared devices
	 * hide their buttons.
	 */
	private boolean thumbnailMode = true; // 显示模式（列表、缩略图）

	/**
	 * Each of these Runnables receives this activity and is run through new Thread(...).start(),
	 * so its run method executes off the UI thread.
	 */
	Runnable syncRunnable = new PlayBackListLoader(this);

	Runnable refreshRunnable = new DeviceListLoader(this);

	ImageButton rightButton;

	/**
	 * Built from the user ID when the field is created. loadReadNotices uses it as both the
	 * preferences file name and the key, so each user has separate read-notice data.
	 */
	private String sysNoticePrefKey = "sys_message_notice"
			+ UserInfoBean.getInstance().getUserID();

	Runnable checkRunnable = new DeviceListDeleteDeviceTask(this);

	Runnable updateRunnable = new PushRegistrationTask(this);

	/**
	 * Handle所有的回调
	 */
	Handler handler = new DeviceListMessageHandler(this);

	/**
	 * Per-user name, used as both the preferences file and the key by saveListMode and
	 * getListMode.
	 */
	private String listModePrefKey = "list_mode"
			+ UserInfoBean.getInstance().getUserID();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.debug(TAG, "onCreate()方法");
		// Must be set before the next lines, which read strings through the parent's resources.
		parentContext = getParent();
		offlineText = parentContext.getResources().getString(R.string.normal_offline);
		onlineText = parentContext.getResources().getString(R.string.normal_online);
		devOfflineText = parentContext.getResources().getString(
				R.string.normal_dev_offline);
		// The tracked activity stack is emptied, and the parent becomes its only entry.
		AppManager.getInstance().clearActivities();
		AppManager.getInstance().addActivity((Activity) parentContext);
		setContentView(R.layout.listview);

		// The launching intent is expected to carry extras; every later read in this method goes
		// through this bundle.
		Bundle extras = getIntent().getExtras();
		UserInfoBean userInfoBean = (UserInfoBean) extras.getSerializable("userInfoBean");
		AppConfig.isPublicAccount = false; 
		// A serialized user replaces the shared singleton only when one was passed; otherwise the
		// existing singleton stays.
		if (userInfoBean != null) {
			UserInfoBean.setUserInfoBean(userInfoBean);
		}
		// getInt returns 0 for a missing key, so without these extras the list starts at the top.
		savedItemIndex = extras.getInt("itemIndex");
		savedItemTop = extras.getInt("itemTop");

		userInfo = UserInfoBean.getInstance();

		userInfo.setCurrentWifiName(getCurrentWifiSsid()); 


		deviceInfoList = userInfo.getDeviceInfoBeanList();
		noticeList = userInfo.getNoticeBeanList();

		// When server info is present, the primary and secondary detection addresses go into
		// static NatChecker fields, and the relay address and ports go onto the user bean.
		ServerInfoBean serverInfo = (ServerInfoBean) extras
				.getSerializable("serverInfoBean");
		if (serverInfo != null) {
			ServerInfoBean.setServerInfoBean(serverInfo);
			if (serverInfo != null) {
				AppLog.info(TAG, "检测IP地址:" + serverInfo.getFirstDetectionIP());

				// 重新设置NAT主检测IP信息
				NatChecker.serverIp = serverInfo.getFirstDetectionIP();
				NatChecker.tcpPort = serverInfo.getFirstDetectionPortTcp();
				NatChecker.serverPort = serverInfo.getFirstDetectionPortUdp();

				// 重新设置NAT副检测IP信息
				NatChecker.secondaryServerIp = serverInfo
						.getSecondDetectionIP();
				NatChecker.secondaryServerPort = serverInfo
						.getSecondDetectionPortUdp();

				userInfo.setZZ_server_ip(serverInfo.getDefTranIP());
				userInfo.setZZ_server_tcp_port(serverInfo
						.getDefTranPortTcp());
				userInfo.setZZ_server_udp_port(serverInfo
						.getDefTranPortUdp());
			}
		}
		isOffLine = extras.getBoolean("isOffLine");
		ledStatusOverride = extras.getString("ledStatus");
		// Any non-null "addDevice" extra causes a reload from page 1 with the scroll position
		// reset.
		if (extras.getString("addDevice") != null) {
			savedItemIndex = 0;
			savedItemTop = 0;
			pageNumber = 1;
			new Thread(refreshRunnable).start();
		}
		// "???" is shown as the version when the package manager cannot find this package.
		try {
			PackageInfo info = parentContext.getPackageManager()
					.getPackageInfo(parentContext.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "???";
		}
		UmengUpdateAgent.update(parentContext);
		// Registered here and unregistered in onDestroy, so the two calls stay paired across the
		// activity's life.
		registerNetworkReceivers();
		PushAgent.getInstance(parentContext).onAppStart();
		PushAgent mPushAgent = PushAgent.getInstance(parentContext);
		if (!mPushAgent.isEnabled()) {
			mPushAgent.enable();
		}
		// The list's layout comes with message 0, queued before the push registration's own reply.
		handler.sendEmptyMessage(0);
		// The loading dialog is shown before the push registration thread starts; showLoading also
		// stores it in the static loadingDialog field.
		if (extras.getString("login") != null) {
			showLoading(getResources().getString(R.string.dev_list_update_data));
			new Thread(updateRunnable).start();
		}
		// Notifications are muted for 15 seconds after one arrives and are shown one by one
		// instead of merged.
		PushAgent.getInstance(parentContext).setMuteDurationSeconds(15);
		PushAgent.getInstance(parentContext).setMergeNotificaiton(false);
		// A missing preference reads as "", so quiet hours are off unless the stored value is
		// exactly "true". "true" sets quiet hours from 23:00 to 07:00; otherwise the window is
		// 01:01 to 01:02, only one minute.
		if (readPreference(AppConfig.prefNoDisturbing).equals("true")) {
			PushAgent.getInstance(parentContext).setNoDisturbMode(23, 0, 7, 0);
		} else {
			PushAgent.getInstance(parentContext).setNoDisturbMode(1, 1, 1, 2);
		}
	}

	/** 显示首次使用布局 */
	final void showAddDeviceLayout() {
		// This layout has no list or pull-to-refresh view, so every view field used here is looked
		// up again. The right button and its container both get a refresh listener.
		setContentView(R.layout.home_add_devcie);

		alertLayout = (LinearLayout) findViewById(
				R.id.voice_rcd_hint_alert);

		alertText = (TextView) findViewById(R.id.tvAlert);
		alertImage = (ImageView) findViewById(
				R.id.imageAlert);
		alertProgress = (ProgressBar) findViewById(
				R.id.prgreBarAlert);
		rightButton = (ImageButton) findViewById(
				R.id.title_btn_right);
		titleRightLayout = findViewById(R.id.title_btn_right_ll);
		rightButton.setOnClickListener(new DeviceListRefreshClickListener(
				DeviceListActivity.this));
		titleRightLayout.setOnClickListener(new DeviceListRefreshClickListener(
				DeviceListActivity.this));

		refreshProgress = (ProgressBar) findViewById(R.id.pro_refresh);

		titleLeftLayout = findViewById(R.id.title_btn_left_ll);
		titleLeftLayout.setOnClickListener(new AddDeviceClickListener(
				DeviceListActivity.this));
		// 添加设备按钮
		addDeviceButton = findViewById(R.id.home_add_device_btn);
		addDeviceButton
				.setOnClickListener(new AddDeviceButtonClickListener(
						DeviceListActivity.this));
		// 购买设备按钮
		buyDeviceText = (TextView) findViewById(R.id.home_buy_device_tv);
		buyDeviceText.setOnClickListener(new BuyLinksClickListener(
				DeviceListActivity.this));
	}

	/**
	 * Replaces the content view and rebinds the alert, title and header views; listView itself is
	 * bound later by loadDeviceList. The right container gets a retry listener, and the right
	 * button gets the view toggle.
	 */
	final void showListLayout() {
		setContentView(R.layout.listview);

		// 小黑窗口内容
		alertLayout = (LinearLayout) findViewById(
				R.id.voice_rcd_hint_alert);
		alertText = (TextView) findViewById(R.id.tvAlert);
		alertImage = (ImageView) findViewById(
				R.id.imageAlert);
		alertProgress = (ProgressBar) findViewById(
				R.id.prgreBarAlert);
		refreshProgress = (ProgressBar) findViewById(R.id.pro_refresh);// 找首页顶部刷新进度条

		pullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_root);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		rightButton = (ImageButton) findViewById(
				R.id.title_btn_right);
		titleRightLayout = findViewById(R.id.title_btn_right_ll);
		titleRightLayout.setOnClickListener(new RetryClickListener(
				DeviceListActivity.this));
		rightButton.setOnClickListener(new DeviceListViewToggleClickListener(
				DeviceListActivity.this));
		titleLeftLayout = findViewById(R.id.title_btn_left_ll);
		titleLeftLayout.setOnClickListener(new AddDeviceClickListener(
				DeviceListActivity.this));
		// headLayout is static; showNoNetwork and hideNoNetwork do nothing until this line has run
		// once.
		headLayout = (LinearLayout) findViewById(R.id.headLL);
		headLayout.setOnClickListener(new WifiSettingsClickListener(
				DeviceListActivity.this));
	}

	/**
	 * 设置缩略图模式 不调用toggleViewMode 直接显示缩略图模式
	 */
	final void showThumbnailMode() {
		// Forces thumbnails whatever the current flag, persists MODE_THUMBNAIL, and requires
		// rightButton, deviceAdapter and listView to be bound already.
		viewMode = 0;
		thumbnailMode = false;
		rightButton.setImageDrawable(getResources().getDrawable(R.drawable.home_device_list_large));
		deviceAdapter.setLayoutRes(R.layout.activity_device_list_thumbnails);
		saveListMode(MODE_THUMBNAIL);
		// Setting the adapter again makes the list drop recycled rows inflated from the other
		// layout, because getView reuses convertView without checking which layout it came from.
		listView.setAdapter(deviceAdapter);
		deviceAdapter.notifyDataSetChanged();
	}
	/**
	 * 设置两种显示方式 列表，缩略图
	 */
	final void toggleViewMode() {
		thumbnailMode = !thumbnailMode; // true列表模式，false缩略图模式
		viewMode = 0;
		// Taken before setAdapter, which resets the scroll. With the first visible row at index 5
		// and its top at -30 px, setSelectionFromTop(5, -30) puts the list back at the same spot.
		savedItemIndex = listView.getFirstVisiblePosition();
		View topView = listView.getChildAt(0);
		savedItemTop = (topView == null) ? 0 : topView.getTop();
		if (thumbnailMode) {
			rightButton.setImageDrawable(getResources().getDrawable(
					R.drawable.home_device_list_thumbnails));
			deviceAdapter.setLayoutRes(R.layout.activity_device_list);
			saveListMode(MODE_LIST);
		} else {
			rightButton.setImageDrawable(getResources().getDrawable(
					R.drawable.home_device_list_large));
			deviceAdapter.setLayoutRes(R.layout.activity_device_list_thumbnails);
			saveListMode(MODE_THUMBNAIL);
		}
		// As in showThumbnailMode, re-setting the adapter discards rows inflated from the previous
		// layout.
		listView.setAdapter(deviceAdapter);
		deviceAdapter.notifyDataSetChanged();
		try {
			listView.setSelectionFromTop(savedItemIndex, savedItemTop);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 弹出功能选择对话框 */
	final void showConfirmDialog(Context context, String title, String btnLeft,
			String btnRight, String msg) {
		confirmDialog = new OperatingInstructionsDialog(context,
				R.style.MyDialog, title, btnLeft, btnRight, msg,
				new DismissDialogClickListener(DeviceListActivity.this));
		// The dialog cannot be dismissed with back, and it is not shown at all while this activity
		// is finishing.
		confirmDialog.setCancelable(false);
		if (isFinishing() == false)
			confirmDialog.show();
	}

	/** 显示黑色弹出窗 */
	final void showAlertBar(String text, int imageResId, long autoHideTime,
			int progInOrNot) {
		// A pending message 19 from an earlier call is dropped, so only the delay given in this
		// call applies.
		handler.removeMessages(19);
		// progInOrNot 0 shows the spinner and hides the image; any other value shows imageResId.
		if (progInOrNot == 0) {
			alertImage.setVisibility(View.GONE);
			alertProgress.setVisibility(View.VISIBLE);// 转菊花
		} else {
			alertImage.setVisibility(View.VISIBLE);
			alertProgress.setVisibility(View.GONE);// 停止转菊花
			alertImage.setImageResource(imageResId);
		}
		alertText.setText(text);
		alertLayout.setVisibility(View.VISIBLE);
		// -1 means the bar stays visible; for example, 2000 queues message 19 two seconds from
		// now.
		if (autoHideTime != -1) {
			handler.sendEmptyMessageDelayed(19, autoHideTime);
		}
	}

	/**
	 * 延时显示一个输入法窗
	 */
	public void showKeyboardDelayed(EditText searchInput, String text) {
		// A new Timer is created on every call, and the task runs 300 ms later on that timer's
		// thread, receiving the input and the text.
		new Timer().schedule(new DeviceListSoftInputToggleTask(DeviceListActivity.this,
				searchInput, text), 300);
	}

	public void showNoNetwork() {
		// Has no effect before showListLayout has bound headLayout.
		if (headLayout != null) {
			networkUnavailable = true;
			headLayout.setVisibility(View.VISIBLE);
			Toast.makeText(parentContext,
							R.string.dev_list_network_no_connection,
							Toast.LENGTH_SHORT).show();
		}
	}

	public void hideNoNetwork() {
		if (headLayout != null) {
			headLayout.setVisibility(View.GONE);
			networkUnavailable = false;
		}
	}

	/** 注册网络状态监听 */
	private void registerNetworkReceivers() {
		// The same receiver is registered three times with different filters; one
		// unregisterReceiver call later removes all of those registrations.
		IntentFilter filter1 = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter1);
		filter1 = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
		registerReceiver(networkReceiver, filter1);
		filter1 = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(networkReceiver, filter1);
	}

	private void unregisterNetworkReceivers() {
		unregisterReceiver(networkReceiver);
	}

	/**
	 * 获取Wifi链接的Ssid
	 */
	private String getCurrentWifiSsid() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// On Android the SSID may come back wrapped in double quotes. A null is replaced by a
		// single space, so later string comparisons get a non-null value.
		String currentWifi = wifiManager.getConnectionInfo().getSSID();
		if (currentWifi == null) {
			currentWifi = " ";
		}
		return currentWifi;
	}

	/** 设置列表适配器和点击事件 */
	final void setupListView() {
		int size = deviceInfoList.size();
		// Attaches whichever adapter loadDeviceList built last, then adds tap and long-press
		// handlers that receive this activity.
		listView.setAdapter(deviceAdapter);

		listView.setOnItemClickListener(new DeviceListItemClickListener(
				DeviceListActivity.this));
		listView.setOnItemLongClickListener(new DeviceItemLongClickListener(this));
	}

	/** Asks for the login password before the device at this position is deleted (checkRunnable). */
	final void showDeleteDialog(int position) {
		EditText passwordInput = new EditText(parentContext);
		passwordInput.setSingleLine();
		passwordInput.setHint(R.string.dev_list_del_dev_pass_tip);
		// The password variation masks the typed characters.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(parentContext).setTitle(R.string.dev_list_menu_popu_del)
				.setMessage(R.string.dev_list_del_dev_pass).setView(passwordInput)
				.setPositiveButton(R.string.dialgo_enter, new DeleteDeviceConfirmListener(this, passwordInput, position))
				.setNegativeButton(R.string.normal_cancel, null).show();
		// The keyboard is requested 300 ms later through showKeyboardDelayed, with the text
		// "open".
		showKeyboardDelayed(passwordInput, "open");
	}

	/** 添加摄像机 */
	public void onAddDeviceClicked() {
		// Binding starts directly when AppConfig reports the fixed binding network name; any other
		// network opens the add-device wizard.
		if (AppConfig.getWifiSsid(parentContext).equals("camlink_Network")) {
			startDeviceBinding(); // 绑定设备
		} else {
			Intent intent = new Intent();
			intent.setClass(DeviceListActivity.this, AddDeviceActivity01.class);
			startActivity(intent);
		}
		// Runs after either branch, so the public-account flag is always false on return.
		AppConfig.isPublicAccount = false;
	}

	/**
	 * 绑定设备，开启绑定 界面
	 */
	private void startDeviceBinding() {
		// The stack is cleared first; the verification code and network fields are then stored on
		// the shared user bean before the binding screen starts.
		AppManager.getInstance().clearActivities(); // 清除Activity栈，添加新的栈
		String provingNumber = generateRandomString(6);
		UserInfoBean uib = UserInfoBean.getInstance();
		Intent i = new Intent();
		i.setClass(parentContext, BindDeviceNewActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("type", "q2");
		i.putExtras(mBundle);
		uib.setNetName("camlink_Network");
		uib.setNetPassWord("YOUR_NETWORK_PASSWORD");
		uib.setNetType("private");
		uib.setNickName("CAMLINK");
		uib.setProvingNumber(provingNumber);

		startActivity(i);
	}

	/**
	 * For each position, a secure coin flip chooses the character: nextInt(2) gives 0 or 1, and %
	 * 2 leaves it unchanged. 0 adds a lowercase letter ('a' plus 0..25), and 1 adds a digit 0..9.
	 * With flips 0,1 and draws 10 then 3, the first two characters are "k3". A length of 0 returns
	 * "".
	 */
	private String generateRandomString(int length) {
		Random r = new SecureRandom();
		String str = "";
		for (int i = 0; i < length; i++) {
			String cha = "num";
			if (r.nextInt(2) % 2 == 0) {
				cha = "char";
			}
			if ("char".equalsIgnoreCase(cha)) {
				str += (char) (r.nextInt(26) + 'a');
			} else if ("num".equalsIgnoreCase(cha)) {
				str += String.valueOf(r.nextInt(10));
			}
		}
		return str;
	}

	/* 弹出自定义加载对话框 */
	private void showLoadingDialog(String text, int type) {
		// Each call creates a new dialog and overwrites the static reference. The dialog can be
		// cancelled with back but not by touching outside it.
		loadingDialog = new LoadingDialog(parentContext);
		loadingDialog.show();
		loadingDialog.setType(type);
		loadingDialog.setMessage(text);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}

	/* 弹出自定义加载对话框 */
	void showLoading(String text) {
		// Same as showLoadingDialog with type 0; the message is set after show().
		loadingDialog = new LoadingDialog(parentContext);
		loadingDialog.show();
		loadingDialog.setType(0);
		loadingDialog.setMessage(text);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}

	/** While a device's recording days load, the loading dialog shows and the list takes no taps. */
	void gotoDeviceActivity(String text) {
		showLoading(text);
		// Nothing in this method re-enables the list.
		listView.setEnabled(false);
	}

	/**
	 * 新版进入控制界面
	 * 
	 * @param item
	 */
	void openControlActivity(Map<String, ?> item, int index) {
		// Does nothing while deviceInfoList is null.
		if (deviceInfoList != null) {
			// The scroll position is captured so it travels in the bundle under the same
			// "itemIndex"/"itemTop" keys that onCreate reads.
			savedItemIndex = listView.getFirstVisiblePosition();
			View topView = listView.getChildAt(0);
			savedItemTop = (topView == null) ? 0 : topView.getTop();
			Intent intent = new Intent();
			intent.setClass(this, ControlActivity.class);
			String version = (String) item.get("devVer");
			String lock = (String) item.get("lock");
			String lockPsd = (String) item.get("lockPsd");
			String publicStatus = (String) item.get("publicStatus");
			userInfo.setVersion(version);
			Bundle bundle = new Bundle();
			// The notice list is put onto the singleton before the singleton is serialized into
			// the bundle, so the next screen receives it.
			UserInfoBean.getInstance().setNoticeBeanList(noticeList);
			bundle.putSerializable("userInfoBean", UserInfoBean.getInstance());
			bundle.putSerializable("serverInfoBean", ServerInfoBean.getInstance());
			bundle.putString("serverIp", AppConfig.serverApiUrl);
			bundle.putBoolean("isPublicAccount", AppConfig.isPublicAccount);
			bundle.putBoolean("isLogin", true);
			bundle.putInt("position", index);
			bundle.putInt("itemIndex", savedItemIndex);
			bundle.putInt("itemTop", savedItemTop);
			bundle.putBoolean("isNewNotice", AppConfig.isNewNotice);
			bundle.putString("lock", lock);
			bundle.putString("lockPsd", lockPsd);
			bundle.putString("publicStatus", publicStatus);
			intent.putExtras(bundle);
			startActivity(intent);
			MobclickAgent.onEvent(parentContext, "current");
			// The list finishes itself, so coming back needs a new launch, which restores the
			// scroll from extras.
			finish();
		}
	}

	/**
	 * 进入设备详情界面
	 * 
	 * @param position
	 */
	void openDeviceInfo(Map<String, ?> item, int position) {
		AppLog.info(TAG, "position_VINE->" + position);
		String seriaNumber = (String) item.get("seriaNumber");
		String name = (String) item.get("deviceName");
		// fillDeviceMaps stores non-empty remarks with the "备注：" prefix, which is stripped here;
		// "备注：porch" becomes "porch". "devRemark" must be present, or toString throws.
		String remark = (String) item.get("devRemark").toString().replace("备注：", "");
		String version = (String) item.get("devVer");
		String ledStatus = (String) item.get("ledStatus");
		String soundLeadStatus = (String) item.get("soundLeadStatus");
		String alarmStatus = (String) item.get("alarmStatus");
		String alarmSoundStatus = (String) item.get("alarmSoundStatus");
		String alarmStartTime = (String) item.get("alarmStartTime");
		String alarmEndTime = (String) item.get("alarmEndTime");
		String status = (String) item.get("deviceStatus");
		String innerIP = (String) item.get("innerIP");
		String mac = (String) item.get("mac");
		String lock = (String) item.get("lock");
		String lockPsd = (String) item.get("lockPsd");
		String init = (String) item.get("init");
		String type = (String) item.get("type");
		String showAlarm = (String) item.get("showAlarm");
		String showOffLineModel = (String) item
				.get("showOffLineModel");
		String offlineModelStatus = (String) item
				.get("offlineModelStatus");
		String definition = (String) item.get("definition");
		String sdcardStatus = (String) item.get("sdcardStatus");
		String sdcardTotal = (String) item.get("sdcardTotal");
		String sdcardAvailable = (String) item.get("sdcardAvailable");
		String storeStatus = (String) item.get("storeStatus");
		String showLocalStore = (String) item
				.get("showLocalStore");
		// The shared singleton holds the selected device's serial and name along with the bundle.
		UserInfoBean.getInstance().setDevSid(seriaNumber);
		UserInfoBean.getInstance().setDevName(name);

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("sid", seriaNumber);
		bundle.putString("name", name);
		bundle.putString("remark", remark);
		bundle.putString("ver", version);
		bundle.putString("status", status);
		bundle.putString("ledStatus", ledStatus);
		bundle.putString("soundLeadStatus", soundLeadStatus);// 声源定位标志
		bundle.putString("alarmStatus", alarmStatus);// 报警开关
		bundle.putString("alarmSoundStatus", alarmSoundStatus);// 报警声音开关
		bundle.putString("alarmStartTime", alarmStartTime);// 开始时间
		bundle.putString("alarmEndTime", alarmEndTime);// 结束时间
		bundle.putString("innerIP", innerIP);
		bundle.putString("mac", mac);
		bundle.putInt("item", position);
		bundle.putSerializable("userInfoBean", UserInfoBean.getInstance());
		bundle.putString("lock", lock);
		bundle.putString("lockPsd", lockPsd);
		bundle.putString("init", init);
		bundle.putString("type", type);
		bundle.putString("showAlarm", showAlarm);// 判断是否支持报警相关操作
		bundle.putString("showOffLineModel", showOffLineModel);
		bundle.putString("offlineModelStatus", offlineModelStatus);
		bundle.putString("definition", definition);
		bundle.putString("sdcardStatus", sdcardStatus);
		bundle.putString("sdcardTotal", sdcardTotal);
		bundle.putString("sdcardAvailable", sdcardAvailable);
		bundle.putString("storeStatus", storeStatus);
		bundle.putString("showLocalStore", showLocalStore);
		intent.putExtras(bundle);
		intent.setClass(parentContext, DeviceInfoActivity_2.class);
		intent.putExtras(bundle);
		// Request code 0; onActivityResult uses the returned "item" extra, which is the position
		// put into the bundle here, to find the row to update.
		startActivityForResult(intent, 0);
	}

	/**
	 * 判断字符串是否是数字
	 */
	private static boolean isNumeric(String str) {
		// "*" also accepts the empty string, and matches() requires the whole string to be digits.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * 显示视频回放的时间选择器视图
	 */
	void showVideoTimePicker(final int index) {
		// Null or empty data sends the data-error message and shows no picker.
		if (videoTimeData == null || videoTimeData.equals("")) {
			handler.sendEmptyMessage(R.id.BACKVIDEOlIST_DATAERROR);
			return;
		}
		// 检查开始的一段数据
		String s[] = videoTimeData.split(";");
		String s2 = s[0].replace(",", ""); // 第一段数据
		if (!isNumeric(s2) || (isNumeric(s2) && s2.length() < 10)) { // 假如不是数字
			handler.sendEmptyMessage(R.id.BACKVIDEOlIST_DATAERROR);
			return;
		}
		List<String> vYearList = new ArrayList<String>();
		ArrayList<String> vMonthList = new ArrayList<String>();
		ArrayList<String> vDayList = new ArrayList<String>();
		ArrayList<String> vHourList = new ArrayList<String>();

		// index must be a valid position in deviceMapList; the device's version, serial and name
		// are copied onto the singleton before the picker opens.
		Map<String, Object> item = deviceMapList.get(index);
		String version = (String) item.get("devVer");
		String devSid = (String) item.get("seriaNumber");
		String devName = (String) item.get("deviceName");
		UserInfoBean.getInstance().setNoticeBeanList(noticeList);
		UserInfoBean.getInstance().setDevSid(devSid);
		UserInfoBean.getInstance().setDevName(devName);
		UserInfoBean.getInstance().setVersion(version);

		// Collects the year of every entry in data order; duplicates are removed only later, after
		// index 0 has been used.
		for (int i = 0; i < s.length; i++) {
			// 加载年
			String a = s[i].split(",")[0].substring(0, 4);
			vYearList.add(a);
		}

		List<String> VMonthList = new ArrayList<String>();
		String data[] = videoTimeData.split(";");
		// Compares against vYearList.get(0), which is still the first entry's year and not the
		// smallest year.
		for (int i = 0; i < data.length; i++) {
			String Year = data[i].split(",")[0].substring(0, 4);
			if (vYearList.get(0).equals(Year)) {
				// 表明年份一样的
				VMonthList.add(data[i].split(",")[0].substring(4, 6));
			}
		}
		// After this, VMonthList.get(0) is the lowest month within that first year.
		removeDuplicatesSorted(VMonthList);
		AppLog.info(TAG, "VMonthList-->" + VMonthList);
		List<String> vDayList2 = new ArrayList<String>();
		// 加载天数
		String data2[] = videoTimeData.split(";");
		// Days whose year is the first entry's year and whose month is the lowest one. This list
		// is neither sorted nor de-duplicated, so get(0) is the first such day in data order.
		for (int i = 0; i < data2.length; i++) {
			String Year = data2[i].split(",")[0].substring(0, 4);
			String Mon = data2[i].split(",")[0].substring(4, 6);
			if (vYearList.get(0).equals(Year) && VMonthList.get(0).equals(Mon)) {
				vDayList2.add(data2[i].split(",")[0].substring(6, 8));
			}
		}
		AppLog.info(TAG, "vDayList-->" + vDayList2);

		// 我们主要是获取到 vYearList,VMonthList,vDayList2，vHourList 的第一个值
		// 处于同一个年月日的值
		String _vYearList = vYearList.get(0);
		String _VMonthList = VMonthList.get(0);
		String _vDayList2 = vDayList2.get(0);

		List<String> vHourList2 = new ArrayList<String>();
		// 加载小时段
		String data3[] = videoTimeData.split(";");
		// Concatenates the chosen year, month and day into an eight-digit key. Every field after
		// the date in entries whose date field equals this key becomes an hour choice.
		String checkYMD = _vYearList + _VMonthList + _vDayList2;
		for (int i = 0; i < data3.length; i++) {
			String h[] = data3[i].split(",");
			if (h[0].equals(checkYMD)) {
				for (int j = 1; j < h.length; j++) {
					vHourList2.add(h[j]);
				}
			}
		}
		AppLog.info(TAG, "vHourList-->" + vHourList2);

		Collections.sort(vDayList);
		// 去重复元素
		removeDuplicatesSorted(vYearList);
		removeDuplicatesSorted(vMonthList);
		// 加载时间选择器
		View timepickerview = LayoutInflater.from(DeviceListActivity.this)
				.inflate(R.layout.timepicker, null);
		TimePickerHelper timeComputing = new TimePickerHelper(
				DeviceListActivity.this);
		// 年数据/月数据/日数据/时数据
		timePicker = new TimePicker(timepickerview, true);
		// 加载数据
		timePicker.setYearList(vYearList);
		timePicker.setMonthList(VMonthList);
		timePicker.setDayList(vDayList2);
		timePicker.setHourList(vHourList2);

		timePicker.screenHeight = timeComputing.getScreenHeight();
		Calendar calendar = Calendar.getInstance();// 日历，用于获取时间
		int y = calendar.get(Calendar.YEAR);
		int M = calendar.get(Calendar.MONTH) + 1;
		int d = calendar.get(Calendar.DAY_OF_MONTH);
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int m = calendar.get(Calendar.MINUTE);
		// The picker receives the raw data string along with the initial lists set above.
		timePicker.initPicker(videoTimeData, 0, 0, 0, 0, 0);
		// Confirm passes the device map and its index to the playback listener; cancel uses an
		// empty listener.
		new AlertDialog.Builder(DeviceListActivity.this)
				.setTitle(R.string.dev_list_video_select_time)
				.setView(timepickerview)
				.setPositiveButton(R.string.dialgo_enter, new PlayBackDialogClickListener(
						DeviceListActivity.this, item, index))
				.setNegativeButton(R.string.normal_cancel, new EmptyDialogClickListener(
						DeviceListActivity.this)).show();
	}

	/**
	 * 判断是否有未读消息 true为存在未读消息，false不存在未读消息
	 */
	boolean hasUnreadNotice(String newNotice) {
		// newNotice is a comma-separated list of notice IDs.
		boolean flag = true; // 默认有未读消息
		String[] newNoticeArrays = newNotice.split(",");
		List<SysNoticeInfo> list = loadReadNotices();
		List<String> readAllId = new ArrayList<String>();
		List<String> serviceId = new ArrayList<String>();
		// With no stored notices at all, the result is true: treated as unread.
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isRead()) {
					readAllId.add(list.get(i).getId());
				}
			}
		} else {
			return flag;
		}

		for (int i = 0; i < newNoticeArrays.length; i++) {
			serviceId.add(newNoticeArrays[i]);
		}
		// Stored read IDs {3,1} against "1,3" compare equal, giving false (nothing unread).
		// "1,3,5" has more IDs than are stored as read, so the helper returns false and this
		// returns true. Stored {1,2,3} against "1" returns false, because a longer read list
		// counts as equal.
		flag = !listsEqualIgnoreOrder(readAllId, serviceId);
		return flag;
	}

	/**
	 * 判断两个集合排序后的值是否相等，a比b多时也返回true
	 */
	private <T extends Comparable<T>> boolean listsEqualIgnoreOrder(List<T> a,
			List<T> b) {
		boolean result = false;
		if (a.size() > b.size()) {
			result = true;
		} else if (a.size() == b.size()) {
			Collections.sort(a);
			Collections.sort(b);
			for (int i = 0; i < a.size(); i++) {
				if (!a.get(i).equals(b.get(i))) {
					return result;
				}
			}
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 获取已经读过的通知
	 */
	private List<SysNoticeInfo> loadReadNotices() {
		// The stored value looks like "id/true,id/false", or a single "id/true" without commas. A
		// value with neither ',' nor '/' yields an empty list.
		SharedPreferences settings = getSharedPreferences(sysNoticePrefKey, MODE_PRIVATE);
		String result = settings.getString(sysNoticePrefKey, "");
		result = result.trim();
		List<SysNoticeInfo> list = new ArrayList<SysNoticeInfo>();
		if (result == "" || result == null) {
			return list;
		} else if (result.contains(",")) {
			String[] array1 = result.split(",");
			for (String singleInfo : array1) {
				SysNoticeInfo info = new SysNoticeInfo();
				// Each entry must contain '/' followed by a value. parseBoolean gives true only
				// for "true" in any letter case and false for anything else.
				String[] array2 = singleInfo.split("/");
				info.id = array2[0];
				info.isRead = Boolean.parseBoolean(array2[1]);
				list.add(info);
			}
			return list;
		} else if (result.contains("/")) {
			SysNoticeInfo info = new SysNoticeInfo();
			String[] array2 = result.split("/");
			info.id = array2[0];
			info.isRead = Boolean.parseBoolean(array2[1]);
			list.add(info);
		}

		return list;
	}

	/**
	 * Keeps the first copy of each value, then sorts as strings. ["05","03","05"] becomes
	 * ["03","05"]; two-digit padded months and days therefore sort in numeric order.
	 */
	public void removeDuplicatesSorted(List<String> list) {
		Set<String> seen = new HashSet<String>();
		List<String> result = new ArrayList<String>();
		for (String item : list) {
			if (seen.add(item)) {
				result.add(item);
			}
		}
		list.clear();
		list.addAll(result);
		Collections.sort(list);
	}

	// 获取pendingDeviceInfos对应的值
	final List<Map<String, Object>> getPendingDeviceList() {
		// Returns null when nothing is pending. Otherwise it appends to the existing
		// deviceMapList, which loadDeviceList must have created, and the adapter sees the new rows
		// because it holds that same list object.
		if (pendingDeviceInfos == null || pendingDeviceInfos.size() == 0)
			return null;
		AppLog.info(TAG, "strStatus1=" + pendingDeviceInfos);
		deviceMapList = fillDeviceMaps(deviceMapList, pendingDeviceInfos);
		deviceAdapter.notifyDataSetChanged();
		return deviceMapList;
	}

	final List<Map<String, Object>> loadDeviceList() {
		// The field is always replaced, so with no devices it is left as an empty list while the
		// method returns null.
		deviceMapList = new ArrayList<Map<String, Object>>();
		if (deviceInfoList == null || deviceInfoList.size() == 0) {
			return null;
		}
		// The flag is cleared before fillDeviceMaps, which sets it again when any device has
		// showAlarm "1".
		UserInfoBean.getInfoBean().setHave_I2_1_Device(false);
		AppLog.info(TAG, "strStatus1=" + deviceInfoList);
		deviceMapList = fillDeviceMaps(deviceMapList,
				deviceInfoList);
		// The current content view must contain myListView, which is the case after the listview
		// layout has been set.
		listView = (ListView) findViewById(R.id.myListView);
		// A new adapter is created here but not attached; setupListView or a view-mode method
		// attaches it.
		if (thumbnailMode) {
			deviceAdapter = new DeviceListAdapter(this, deviceMapList,
					R.layout.activity_device_list, listView);
		} else {
			deviceAdapter = new DeviceListAdapter(this, deviceMapList,
					R.layout.activity_device_list_thumbnails, listView);
		}
		return deviceMapList;
	}

	/**
	 * An inner class, so it reads the outer thumbnailMode flag and deviceInfoList directly. Each
	 * row is one map from fillDeviceMaps.
	 */
	public class DeviceListAdapter extends BaseAdapter {
		private int layoutRes;
		List<? extends Map<String, ?>> dataList;
		protected LayoutInflater inflater;
		ListView listView;
		private Point pointSize;
		Context context;
		final DeviceListActivity activity = DeviceListActivity.this;
		/**
		 * Fixed in the constructor: more than 8 devices gives 4, for example 9 devices give 4 and
		 * 8 give 2.
		 */
		int columnCount = 0; 

		public class ViewHolder {
			private ImageView thumbnail;
			private TextView nameText;
			private ImageView offlineIcon;
			private View videoButton;
			private View settingsButton;
		}

		public DeviceListAdapter(Context context,
				List<? extends Map<String, ?>> data, int layoutId,
				ListView listView) {
			this.dataList = data;
			this.layoutRes = layoutId;
			this.listView = listView;
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			if (data.size() > 8) {
				columnCount = 4;
			} else {
				columnCount = 2;
			}
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Affects only rows inflated after this call; callers re-set the adapter so that recycled
		 * rows from the old layout are dropped.
		 */
		public void setLayoutRes(int layout) {
			layoutRes = layout;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// The row holds its found views in a ViewHolder tag, so recycled rows skip the
				// findViewById calls.
				convertView = inflater.inflate(layoutRes, null);
				holder = new ViewHolder();
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.img);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.deviceName);
				holder.offlineIcon = (ImageView) convertView
						.findViewById(R.id.offline_img);
				holder.videoButton = convertView
						.findViewById(R.id.home_list_video_btn);
				holder.settingsButton = convertView
						.findViewById(R.id.home_list_settings_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 获取各个列表项的数据
			String devSid = dataList.get(position).get("seriaNumber")
					.toString();
			String imgPath = dataList.get(position).get("path").toString();// 得到设备图片。（图片是根据设备id命名的）
			String imgUrl = dataList.get(position).get("url").toString();
			String name = dataList.get(position).get("deviceName").toString();
			String onlineStatus = dataList.get(position).get("status")
					.toString();
			Object imgRes = dataList.get(position).get("img");
			String publicStatus = dataList.get(position)
					.get("publicStatus").toString();
			// Set to this row's local image path on every bind, including rows reused for another
			// device.
			holder.thumbnail.setTag(imgPath);
			// With isRefreshing set, the current image is not replaced by the default icon or the network
			// load.
			if (!AppConfig.isRefreshing) {
				// Resets a recycled row to the default icon so it does not keep the previous
				// device's picture.
				holder.thumbnail.setImageResource(R.drawable.video_icon);
			}
			// 共享设备不显示按钮
			if (publicStatus.equals("1")) {
				if (thumbnailMode) {
					convertView.findViewById(R.id.button_ll).setVisibility(
							View.GONE);
				} else {
					holder.videoButton.setVisibility(View.INVISIBLE);
					holder.settingsButton
							.setVisibility(View.INVISIBLE);
				}
			} else {// 自己设备
				if (thumbnailMode) {
					convertView.findViewById(R.id.button_ll)
							.setVisibility(View.VISIBLE);
				} else {
					holder.videoButton.setVisibility(View.VISIBLE);
					holder.settingsButton
							.setVisibility(View.VISIBLE);
				}
			}
			// Only "1" hides the offline icon; "0" or any other value shows it.
			if (onlineStatus.equals("1")) {
				holder.offlineIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.offlineIcon.setVisibility(View.VISIBLE);
			}
			// Locked rows show the map's "img" value, which may be an Integer resource or a Bitmap
			// put in by onActivityResult. Unlocked rows ignore "img" and ask the image loader,
			// keyed by serial.
			boolean lock = ((String) dataList.get(position).get("lock"))
					.equals("1");
			if (lock) {
				if (imgRes instanceof Integer) {
					holder.thumbnail.setImageResource((Integer) imgRes);
				} else if (imgRes instanceof Bitmap) {
					holder.thumbnail.setImageBitmap((Bitmap) imgRes);
				}
			} else {
				if (!AppConfig.isRefreshing) {
					Bitmap bitmap = ImageLoader.getInstance().load(devSid,
							imgUrl, new ImageLoadCallback(this));
					// A null return leaves the default icon set above in place.
					if (bitmap != null) {
						holder.thumbnail.setImageBitmap(bitmap);
					}
				}
			}
			holder.nameText.setText(name);


			// 在缩略图模式和列表模式的时候 设置图片的宽高
			RelativeLayout.LayoutParams rp;
			// ScreenUtil needs a context before it can report the screen width.
			ScreenUtil.context = this.context;
			// 当前为列表模式
			if (layoutRes == R.layout.activity_device_list) {
				int deviceWidth = ScreenUtil.getScreenWidth()-40;
				int deviceHeight=(deviceWidth*9)/16;
				ScreenUtil.getScreenHeight(); 

				rp = new RelativeLayout.LayoutParams(
						deviceWidth,
						deviceHeight); 
			} else {

				// A 1080 px screen gives 1080*9/16 = 607, minus 40 = 567 wide, and 567*9/16 = 318
				// high, using integer division.
				int deviceWidth = (ScreenUtil.getScreenWidth()*9)/16 -40; 
				int deviceHeight=(deviceWidth*9)/16;
				ScreenUtil.getScreenHeight();

				rp = new RelativeLayout.LayoutParams(
						deviceWidth,
						deviceHeight); 
			}
			// Because these are RelativeLayout params, the thumbnail's parent in both row layouts
			// must be a RelativeLayout.
			holder.thumbnail.setLayoutParams(rp);
			// New listeners are created on every bind with the current position, so a recycled row
			// acts on the device it now shows.
			holder.videoButton.setOnClickListener(new VideoClickListener(
					DeviceListAdapter.this, position));
			holder.settingsButton.setOnClickListener(new DeviceItemMenuClickListener(
					DeviceListAdapter.this, position));
			return convertView;
		}

		/**
		 * Removes the same index from deviceInfoList and from the adapter's list. Removing the
		 * last device switches to the add-device layout, and exceptions such as a bad index are
		 * printed and swallowed.
		 */
		public void removeItem(int position) {
			try {
				if (deviceInfoList != null) {
					deviceInfoList.remove(position);
					if (deviceInfoList.size() == 0) {
						savedItemIndex = 0;
						savedItemTop = 0;
						pageNumber = 1;
						showAddDeviceLayout();
					}
				}
				dataList.remove(position);
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 填充设备列表
	 * 
	 * @param list
	 * @param deviceInfoList
	 * @return
	 */
	private List<Map<String, Object>> fillDeviceMaps(
			List<Map<String, Object>> list,
			List<DeviceInfoBean> deviceInfoList) {
		// Appends one map to the list passed in and returns that same list, so callers can either
		// extend or rebuild.
		for (int i = 0; i < deviceInfoList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			String name = deviceInfoList.get(i).getName();
			String seriaNumber = deviceInfoList.get(i).getSid();
			String ledStatus = deviceInfoList.get(i).getLedStatus();
			String soundLeadStatus = deviceInfoList.get(i)
					.getSoundLeadStatus();
			String alarmStatus = deviceInfoList.get(i).getAlarmStatus();
			String alarmSoundStatus = deviceInfoList.get(i)
					.getAlarmSoundStatus();
			String alarmStartTime = deviceInfoList.get(i)
					.getAlarmStartTime();
			String alarmEndTime = deviceInfoList.get(i).getAlarmEndTime();
			String version = deviceInfoList.get(i).getVersion();
			String innerIP = deviceInfoList.get(i).getInnerIP();
			String mac = deviceInfoList.get(i).getMacAddress();
			int init = deviceInfoList.get(i).getInit();
			int status = deviceInfoList.get(i).getStatus();
			String lock = deviceInfoList.get(i).getLockStatus();// 摄像头锁标识（0为没有，1为有）
			String lockPsd = deviceInfoList.get(i).getLockPsd();// 摄像头锁密码
			String type = deviceInfoList.get(i).getType();
			String showAlarm = deviceInfoList.get(i).getShowAlarm();// 是否显示报警相关操作
			String showOffLineModel = deviceInfoList.get(i)
					.getShowOffLineModel();
			String offlineModelStatus = deviceInfoList.get(i)
					.getOfflineModelStatus();
			String definition = deviceInfoList.get(i).getDefinition();
			// The local path is imageDir plus serial plus ".jpg"; the URL is serverUrl followed by
			// the bean's image path.
			String path = (AppConfig.imageDir + seriaNumber + ".jpg");
			String url = AppConfig.serverUrl
					+ deviceInfoList.get(i).getImg();
			String sdcardStatus = deviceInfoList.get(i).getSdcardStatus();
			String sdcardTotal = deviceInfoList.get(i).getSdcardTotal();
			String sdcardAvailable = deviceInfoList.get(i).getSdcardAvailable();
			String publicStatus = deviceInfoList.get(i).getPublicStatus();
			String storeStatus = deviceInfoList.get(i).getStoreStatus();
			String showLocalStore = deviceInfoList.get(i).getShowLocalStore();
			if (showAlarm != null && showAlarm.equals("1")) {
				if (!UserInfoBean.getInfoBean().isHave_I2_1_Device()) {
					UserInfoBean.getInfoBean().setHave_I2_1_Device(true);
				}
			}
			if (ledStatusOverride != null) {
				ledStatus = ledStatusOverride;
			}
			String deviceStatus = "";
			// 0 gives the offline text; 1 and every other number give the online text.
			if (status == 0) {
				deviceStatus = this.offlineText;

			} else if (1 == status) {
				deviceStatus = this.onlineText;
			} else {
				deviceStatus = this.onlineText;
			}
			// lock must be non-null; "1" gives the lock icon and anything else gives the default
			// icon.
			if(lock.equals("1")){
				map.put("img", R.drawable.video_lock);
			}
			else{
				map.put("img", R.drawable.video_icon);
			}
			map.put("url", url);// 图片下载地址
			map.put("path", path);
			map.put("deviceName", name);
			map.put("seriaNumber", seriaNumber);
			map.put("deviceStatus", deviceStatus);
			// Stored as a string such as "0" or "1", which is the form getView compares against.
			map.put("status", status + "");// 设备上线状态
			map.put("ledStatus", ledStatus);
			map.put("soundLeadStatus", soundLeadStatus);// 声源定位
			map.put("alarmStatus", alarmStatus);// 报警开关
			map.put("alarmStartTime", alarmStartTime);// 开始时间
			map.put("alarmSoundStatus", alarmSoundStatus);// 报警声音开关
			map.put("alarmEndTime", alarmEndTime);// 结束时间
			map.put("devVer", version);
			map.put("innerIP", innerIP);
			map.put("mac", mac);
			map.put("lock", lock);
			map.put("lockPsd", lockPsd);
			map.put("init", init + "");
			map.put("type", type);
			map.put("showAlarm", showAlarm);
			map.put("showOffLineModel", showOffLineModel);
			map.put("offlineModelStatus", offlineModelStatus);
			map.put("definition", definition);
			map.put("sdcardStatus", sdcardStatus);
			map.put("sdcardTotal", sdcardTotal);
			map.put("sdcardAvailable", sdcardAvailable);
			map.put("publicStatus", publicStatus);
			map.put("storeStatus", storeStatus);
			map.put("showLocalStore", showLocalStore);
			// 获取备注值
			String remark = deviceInfoList.get(i).getRemark().trim();
			if (!remark.equals("")) {
				map.put("devRemark", "备注：" + remark);

			} else {
				map.put("devRemark", "");
			}
			list.add(map);
		}
		return list;
	}

	/* Drawable转化为Bitmap */
	private static Bitmap toBitmap(Drawable d) {
		// d must be a BitmapDrawable, or the cast throws.
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		return b;
	}

	/* Bitmap转化为Drawable */
	@SuppressWarnings("unused")
	private static Drawable toDrawable(Bitmap b) {
		Drawable d = new BitmapDrawable(b);
		return d;
	}

	/**
	 * 下载图片
	 * 
	 * @param url
	 * @param fileName
	 * @param path
	 */
	private void downloadImage(String url, String fileName, String path) {
		// path is treated as a directory and created if missing; the file is path/fileName. Data
		// is copied in 1024-byte chunks, and any exception is printed and swallowed.
		try {

			URL URL = new URL(url);
			URLConnection conn = URL.openConnection();
			conn.connect(); 
			InputStream in = conn.getInputStream();
			byte[] b = new byte[1024];
			int len = 0;
			File file = new File(path); // 创建文件在内存卡中
			AppLog.info(TAG, "保存图片路径" + path);
			if (!file.exists()) {
				file.mkdirs();
			}
			FileOutputStream fout = new FileOutputStream(file.getPath()
					+ File.separator + fileName);

			while ((len = in.read(b)) != -1) {
				fout.write(b, 0, len);
			}
			fout.close();
			in.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 将截图保存到本地
	private String saveBitmapToSd(String fileName, Bitmap bmp) {
		File file = null;
		String fPath = null;
		String state = Environment.getExternalStorageState();
		
		// Writes only when external storage is mounted; otherwise a toast appears and null is
		// returned.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sd = Environment.getExternalStorageDirectory();
			// The bitmap is written under a ".temp" name and renamed afterward; "abc.jpg" is
			// written as "abc.temp" and then renamed to "abc.jpg".
			String tempName = fileName.replace(".jpg", ".temp");
			fPath = sd.getPath() + "/Camlink/image/" + tempName;
			file = new File(sd.getPath() + "/Camlink/image/");
			if (!file.exists()) {
				try {
					file.mkdirs();
				} catch (Exception e) {
				}
			}

			try {
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(fPath));
				if (bos != null) {
					// Encoded as PNG whatever the file extension; PNG is lossless, so the quality
					// argument 0 has no effect.
					bmp.compress(Bitmap.CompressFormat.PNG, 0, bos);
					bos.flush();
					bos.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			File file3 = new File(fPath);
			fileName = fileName.replace(".temp", ".jpg");
			if (!file3.renameTo(new File(file3.getParent() + File.separator
					+ fileName))) {
				System.out.println("图片修改失败");
			}
		} else {
			Toast.makeText(parentContext,
					R.string.dev_list_insert_sd_card, Toast.LENGTH_SHORT).show();
		}
		// Returns the ".temp" path even when the rename succeeded.
		return fPath;
	}

	/**
	 * Only builds the path; it does not check whether the file exists.
	 */
	private File getImageFile(String url) {
		File sd = Environment.getExternalStorageDirectory();
		url = sd.getPath() + "/Camlink/image/" + url;
		return new File(url);
	}

	/**
	 * 查找本地的图片文件
	 * 
	 * @param bitmapName
	 * @return
	 */
	private Bitmap findLocalImage(String bitmapName) {
		Bitmap bitmap = null;
		File sd = Environment.getExternalStorageDirectory();
		String fPath = sd.getPath() + "/Camlink/image/";
		File file = new File(fPath);
		// listFiles returns null when the directory is missing, and the method then returns null.
		File[] files = file.listFiles();
		if (null != files) {
			boolean flag = false; // 是否已经存有这个文件
			int len = files.length;
			for (int i = 0; i < len; i++) {
				if (bitmapName.equals(files[i].getName())) {
					flag = true;
					break;
				}
			}
			if (flag) {
				AppLog.info(TAG, "fPath-->" + fPath + "bitmapName-->"
						+ bitmapName);
				// Decoding returns null if the file is not a readable image.
				bitmap = BitmapFactory.decodeFile(fPath + bitmapName);
			} else {
				AppLog.warn(TAG, "没有找到图片");
			}
		}
		return bitmap;
	}

	/**
	 * 根据指定的网络获取图片，并做为摄像头实时图片的网络获取方式
	 * 
	 * @param imageUrl
	 *            图片的实时网络地址
	 * @return Bitmap 返回图片的Bitmap格式数据
	 */
	private Bitmap fetchCameraSnapshot(String imageUrl, String fileName) {
		// Blocks on the network. Any failure, such as a malformed URL or an I/O error, is caught
		// and yields null; a stream that cannot be decoded also gives null.
		try {
			AppLog.info(TAG, "摄像头实时图片获取地址:" + imageUrl);
			URL url = new URL(imageUrl);
			URLConnection conn = url.openConnection();
			conn.connect();
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(parentContext);
		// Re-read on every resume because the static field is shared across instances.
		parentContext = getParent();

		// deviceListChanged is a one-shot request: it is cleared and then triggers a full reload from page 1.
		if (AppConfig.deviceListChanged) {
			AppConfig.deviceListChanged = false;
			// Shows the loading dialog with empty text while the reload thread runs.
			showLoading("");
			savedItemIndex = 0;
			savedItemTop = 0;
			pageNumber = 1;
			new Thread(refreshRunnable).start();
		}
	}

	private void startRefreshTimer() {
		heartbeatTask = new HeartbeatTask();
		refreshTimer = new Timer();
		// The first run comes after 15000 ms (15 s), then one every 300000 ms (5 minutes).
		refreshTimer.schedule(heartbeatTask, 15000, 300000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(parentContext);
		// listView is null until a list has been built, so the scroll position is saved only after
		// that.
		if (listView != null) {
			savedItemIndex = listView.getFirstVisiblePosition();
			View topView = listView.getChildAt(0);
			savedItemTop = (topView == null) ? 0 : topView.getTop();
		}
	}

	/** 注销网络状态监听 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerNetworkReceivers in onCreate.
		unregisterNetworkReceivers(); 
	}

	/**
	 * 从详情界面返回后更新列表数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; "item" is the position sent by openDeviceInfo, and
		// -1 means there is nothing to update.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			int position = bundle.getInt("item");
			String name = bundle.getString("name");
			String remark = bundle.getString("remark");
			String ledStatus = bundle.getString("ledStatus");
			String soundLeadStatus = bundle.getString("soundLeadStatus");
			String alarmStatus = bundle.getString("alarmStatus");
			String alarmStartTime = bundle.getString("alarmStartTime");
			String alarmEndTime = bundle.getString("alarmEndTime");
			String lock = bundle.getString("lock");
			String lockPsd = bundle.getString("lockPsd");
			int lockErrorNum = bundle.getInt("lockErrorCount");
			String delete = bundle.getString("delete");
			String offlineModelStatus = bundle.getString("offlineModelStatus");
			String definition = bundle.getString("definition");
			String closeOffline = bundle.getString("CloseOffline");
			String alarmSoundStatus = bundle.getString("alarmSoundStatus");
			String storeStatus = bundle.getString("storeStatus");
			if (position == -1) {
				return;
			}
			// A "true" delete flag removes the row and writes the shortened bean list back to the
			// singleton; no other field is applied.
			if (delete != null && delete.equals("true")) {
				deviceAdapter.removeItem(position);
				Toast.makeText(parentContext,
						R.string.dev_list_del_succeed, Toast.LENGTH_SHORT)
						.show();
				UserInfoBean.getInstance().setDeviceInfoBeanList(
						deviceInfoList);
				return;
			}
			// Each non-null returned field is written to both the bean and the map at the same
			// position, keeping the two lists aligned.
			Map<String, Object> item = deviceMapList.get(position);
			String seriaNumber = (String) item.get("seriaNumber");
			String imgURL = (String) item.get("url");
			if (name != null) {
				deviceInfoList.get(position).setName(name);
				item.put("deviceName", name);
			}
			if (remark != null) {
				deviceInfoList.get(position).setRemark(remark);
				item.put("devRemark", remark);
			}
			if (ledStatus != null) {
				deviceInfoList.get(position).setLedStatus(ledStatus);
				item.put("ledStatus", ledStatus);
			}
			if (soundLeadStatus != null) {
				deviceInfoList.get(position)
						.setSoundLeadStatus(soundLeadStatus);
				item.put("soundLeadStatus", soundLeadStatus);
			}
			if (alarmStatus != null) {
				deviceInfoList.get(position).setAlarmStatus(alarmStatus);
				item.put("alarmStatus", alarmStatus);
			}
			if (alarmSoundStatus != null) {
				deviceInfoList.get(position).setAlarmSoundStatus(
						alarmSoundStatus);
				item.put("alarmSoundStatus", alarmSoundStatus);
			}
			if (alarmStartTime != null) {
				deviceInfoList.get(position).setAlarmStartTime(
						alarmStartTime);
				item.put("alarmStartTime", alarmStartTime);
			}
			if (alarmEndTime != null) {
				deviceInfoList.get(position).setAlarmEndTime(alarmEndTime);
				item.put("alarmEndTime", alarmEndTime);
			}
			if (lock != null) {
				deviceInfoList.get(position).setLockStatus(lock);
				item.put("lock", lock);
				// A locked device shows the lock icon. Otherwise the image comes from the local
				// "<serial>.jpg", then from a network snapshot, then falls back to the default
				// icon.
				if (lock.equals("1")) {
					item.put("img", R.drawable.video_lock);
				} else{
					Bitmap bitmap = findLocalImage(seriaNumber + ".jpg");
					if (bitmap != null) {
						item.put("img", bitmap);
					} else {
						Bitmap cameraBitmap = fetchCameraSnapshot(imgURL,
								seriaNumber + ".jpg");
						if (cameraBitmap != null) {
							item.put("img", cameraBitmap);
						}else{
							item.put("img", R.drawable.video_icon);
						}
					}
				}
			}
			if (lockPsd != null) {
				deviceInfoList.get(position).setLockPsd(lockPsd);
				item.put("lockPsd", lockPsd);
			}
			if (offlineModelStatus != null) {
				deviceInfoList.get(position).setOfflineModelStatus(
						offlineModelStatus);
				item.put("offlineModelStatus", offlineModelStatus);
				// The map gets Integer 0 here. getView calls toString, gets "0", and shows the
				// offline icon.
				if (offlineModelStatus.equals("1")) {
					deviceInfoList.get(position).setStatus(0);
					item.put("status", 0);
				}
			}
			if (definition != null) {
				deviceInfoList.get(position).setDefinition(definition);
				item.put("definition", definition);
			}
			if (storeStatus != null) {
				deviceInfoList.get(position).setStoreStatus(storeStatus);
				item.put("storeStatus", storeStatus);
			}
			
			deviceAdapter.notifyDataSetChanged();
			// When a "CloseOffline" value was returned, AUTO_REFRESH is queued 500 ms later.
			if (closeOffline != null) {
				handler.sendEmptyMessageDelayed(R.id.AUTO_REFRESH, 500);
			}
			UserInfoBean.getInstance().setDeviceInfoBeanList(deviceInfoList);
		}
	}

	@Override
	public void onBackPressed() {
		// An open overlay on the main tab screen takes the back press; otherwise the double-press
		// exit check runs.
		if (MainTabActivity.overlayShowing) {
			MainTabActivity.hideOverlay(parentContext);
		} else {
			handleBackExit();
		}
	}

	private void handleBackExit() {
		// The first press shows the exit hint and queues message 7 after 2000 ms; a second press
		// while the flag is set finishes the parent activity.
		if (!exitPending) {
			exitPending = true;
			Toast.makeText(getApplicationContext(),
					R.string.normal_exit_tip,
					Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessageDelayed(7, 2000);
		} else {
			((Activity) parentContext).finish();
		}
	}

	public String getMacAddress3() {
		WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();

		return wifiInf.getMacAddress();
	}

	/**
	 * 保存当前的页面显示模式（列表、缩略图）以便程序下次打开时，显示上次的界面
	 * 
	 * @param modeType
	 */
	private void saveListMode(int modeType) {
		// The mode is stored under the per-user key and written synchronously with commit.
		SharedPreferences settings = getSharedPreferences(listModePrefKey, MODE_PRIVATE);
		AppLog.info(TAG, "保存数据" + "");
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(listModePrefKey, modeType);
		editor.commit();
	}

	/**
	 * 从SharedPreferences中获取上次保存的列表模式，如果获取不到上次的信息，则返回-1
	 */
	final int getListMode() {
		SharedPreferences settings = getSharedPreferences(listModePrefKey, MODE_PRIVATE);
		int type = settings.getInt(listModePrefKey, -1);
		return type;
	}

	/** 将LOG4J根日志级别设为WARN */
	private boolean enableDebugLogging() {
		// Returns false in every case; the root logger becomes WARN whether or not the directory
		// exists.
		boolean flag = false;
		File confFile = new File("mnt/sdcard" + "/debug/");
		confFile.exists();
		LogManager.getRootLogger().setLevel(Level.WARN);
		return flag;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Unlike the footer callback, this leaves the page number and scroll unchanged and does
		// not check loadingFlag.
		new Thread(refreshRunnable).start();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A footer pull while loadingFlag is true does nothing.
		if (!loadingFlag) {
			savedItemIndex = 0;
			savedItemTop = 0;
			pageNumber = 1;
			new Thread(refreshRunnable).start();
		}
	}

	/**
	 * Writes into the shared PREFS_NAME file through this package's own context in multi-process
	 * mode; a null key commits without adding anything.
	 */
	public void savePreference(String key, String value) {
		Context otherContext = null;
		try {
			otherContext = createPackageContext(packageName,
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SharedPreferences settings = otherContext.getSharedPreferences(
				PREFS_NAME, prefsMode);
		SharedPreferences.Editor editor = settings.edit();
		if (key != null) {
			editor.putString(key, value);
		}
		editor.commit();
	}

	private String readPreference(String key) {
		Context otherContext = null;
		try {
			otherContext = createPackageContext(packageName,
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SharedPreferences settings = otherContext.getSharedPreferences(
				PREFS_NAME, prefsMode);
		// A missing key returns "", which callers such as onCreate compare against "true".
		String string = settings.getString(key, "");
		return string;
	}

}
