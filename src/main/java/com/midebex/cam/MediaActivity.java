/*
 * Base screen for playing a camera's live stream: subclasses supply the layout, the handler
 * messages and the media callbacks, and this class handles the shared plumbing around them.
 * onCreate sets up the window, reads the screen size into static fields and prepares the recording
 * popup; a subclass then calls initTimerViews, which derives static layout sizes and calls back
 * onLayoutChanged. Recording runs through Mp4Recorder: initVideoEncoder opens a file,
 * handleVideoFrame waits for a key frame before writing and starting the record timer, and
 * stopRecording saves the file on a separate thread. Pausing releases the connection, timers and
 * frame queues. Leaving the screen goes through returnToMainScreen, which opens the main or demo
 * screen, finishes, waits for any save and then ends the process.
 */
package com.midebex.cam;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrinor.activity.base.CgyScrollView;
import com.solrinor.activity.base.OnScreenHint;
import com.solrinor.activity.base.OperatingInstructionsDialog;
import com.solrinor.activity.base.OrientationHandler;
import com.solrinor.activity.base.SensorListener;
import com.solrinor.activity.base.StatusBarHelper;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.capture.video.Mp4Recorder;
import com.solrinor.log.AppLog;
import com.solrinor.mediaVideo.FrameData;
import com.solrinor.mediaVideo.FrameQueue;
import com.solrinor.mediaVideo.DecodedFrameQueue;
import com.solrinor.mediaVideo.MediaRenderer;
import com.solrinor.network.ControlConnection;
import com.solrinor.network.TransferManager;
import com.solrinor.util.AppConfig;
import com.solrinor.util.NetworkTypeUtil;
import com.solrinor.util.ScreenshotSaver;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract, so each playback screen subclasses it and implements onLayoutChanged, onMediaStart,
 * onMediaReset, onMediaStop, handleMessage and onVideoSizeChanged.
 */
public abstract class MediaActivity extends Activity {
	String logTag = MediaActivity.class.getSimpleName();
	public ScreenshotSaver mediaHelper;
	public static Object lock = new Object();
	/**
	 * The static size fields below are shared by every instance and by any class that reads them;
	 * updateLayoutSizes rewrites them from screenWidth and screenHeight.
	 */
	public static int topBarHeight = 0;
	public static int centerY = 0;
	public static int panelHeight = 0;
	public static int panelWidth = 0;
	public static int centerX = 0;
	public static int recordState = 0;
	public static float scaleX = 1;
	public static float scaleY = 1;
	public static int screenWidth;
	public static int screenHeight;
	public Context context;
	public ImageView previewImage;
	private OnScreenHint currentToast;
	public PopupWindow primaryPopup = null;
	public PopupWindow secondaryPopup = null;
	protected StatusBarHelper screenHelper;
	public int pendingCount;
	public static int decodedWidth;
	public static int decodedHeight;
	public static int displayWidth;
	public static int displayHeight;
	public static boolean isPlayback = false;
	boolean isOffLine = false;
	public boolean isPlaying = false;
	public boolean isConnecting = false;
	public static Activity currentActivity;
	public boolean isAlarm = false;
	private static final int STATE_NONE = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_ACTIVE = 1;
	private static final int STATE_PAUSED = 3;
	private static final int STATE_ERROR = -2;
	/**
	 * Starts at -1, the value of STATE_NONE; onResume treats 1, the value of STATE_ACTIVE, as
	 * active playback.
	 */
	public int playState = -1;
	public void onStatusChanged(int status) {
	}
	/**
	 * Target of PlayTimeTask's messages; returnToMainScreen removes its pending messages before
	 * leaving.
	 */
	public Handler mainHandler = new MediaHandler(this);
	public View progressView;
	TextView progressText;
	ServerInfoBean serverInfo = null;
	// 全局控制变量
	public static int playbackGap = 0;
	public static int bitRate = 0;
	public static String playTime = "0";
	Timer timeoutTimer;
	static String lastDeviceId = "";
	static String lastUserName = "";
	public static boolean isExiting = false;
	/**
	 * Stays -1 until initTimerViews sets it; updateLayoutSizes uses 6 as the top-bar divisor only
	 * when this is 0, and 4 otherwise.
	 */
	private int layoutMode = -1;
	public static int transitTimeLimit = -1;
	int savedX = 0;
	int savedY = 0;

	private SensorManager sensorManager;
	private Sensor accelerometer;
	private SensorListener sensorListener;
	private Handler sensorHandler;
	public FrameRateCounter fpsCounter = new FrameRateCounter();
	public FrameRateCounter rateCounter = new FrameRateCounter();
	/**
	 * Starts false; while it is false, onCreate, onResume and onPause skip all accelerometer work,
	 * and sensorManager stays null.
	 */
	private boolean sensorEnabled = false;
	public TextView recordTimeText;
	public boolean isRecordingVideo = false;
	public int recordSeconds = 0;
	public View recordTimeView = null;
	public PopupWindow recordTimePopup = null;
	private ImageView recordIcon;
	TextView timerText;
	TextView countDownText;
	private Timer recordTimer;

	ControlConnection streamConnection;
	boolean isRunning = true;
	/**
	 * Created once per instance; releaseResources interrupts it and startWorkerThread starts it
	 * only if it is not alive.
	 */
	Thread workerThread = new CountdownThread(this);
	Runnable updateRunnable = new NatCheckRunnable(this);
	public Thread captureThread;

	PlayTimeTask playTimeTask;

	private boolean wasStopped = false;
	boolean isOnline = false;
	// 监控提示相关参数
	public LinearLayout alertLayout;
	public TextView alertText;
	public ImageView alertImage;

	OperatingInstructionsDialog confirmDialog;
	long startTime;

	// 最近10个样本的滑动平均统计
	class FrameRateCounter {
		/**
		 * Keeps at most the last ten samples in a list while total holds their sum, so the average
		 * needs no loop.
		 */
		public final int WINDOW_SIZE = 10;
		private int sampleCount = 0;
		private int total = 0;
		ArrayList<Integer> samples = new ArrayList<Integer>();

		FrameRateCounter() {
		}

		final void addSample(int frameLength) {
			// Adding the eleventh sample drops the oldest and subtracts it from total; sampleCount
			// climbs to 10 and then stays there. Example: eleven samples of 5 leave ten in the
			// list, total 50, sampleCount 10.
			samples.add(Integer.valueOf(frameLength));

			total += frameLength;

			if (samples.size() > 10) {
				Integer frameLengthRemoved = samples.remove(0);

				total = (int) (total - frameLengthRemoved.intValue());
			} else {
				sampleCount += 1;
			}
		}

		final int getAverage() {
			// With no samples yet, sampleCount is forced to 1, so the average is total (0) instead
			// of a division by zero; the result is integer division, so 10 samples summing to 57
			// give 5.
			if (sampleCount == 0) {
				sampleCount = 1;
			}

			return total / sampleCount;
		}

		public void clear() {
			samples.clear();
		}
	}

	/**
	 * Runs before the subclass sets up its own views, so the window flags, content view, screen
	 * size and record popup already exist when it does.
	 */
	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		this.context = this;
		// Static, so the last created instance replaces any earlier one here.
		MediaActivity.currentActivity = this;
		PushAgent.getInstance(context).onAppStart();

		// Static flag, so it has to be cleared here or a value left by an earlier exit would carry
		// into this instance.
		isExiting = false;
		getWindow().addFlags(128);
		setContentView(R.layout.activity_play_video);

		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		this.screenHelper = new StatusBarHelper(this);
		NetworkTypeUtil.getNetworkType(this);
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		// Read once here; onConfigurationChanged swaps the two values instead of reading the
		// display again.
		screenWidth = localDisplayMetrics.widthPixels;
		screenHeight = localDisplayMetrics.heightPixels;
		this.startTime = SystemClock.elapsedRealtime();
		// 重力感应
		if (this.sensorEnabled) {
			this.sensorHandler = new OrientationHandler(this);
			this.sensorManager = ((SensorManager) getSystemService("sensor"));
			this.accelerometer = this.sensorManager.getDefaultSensor(1);
			this.sensorListener = new SensorListener(sensorHandler);
			this.sensorManager.registerListener(sensorListener, accelerometer, 2);
		}

		// Inflated without a parent and wrapped in a popup; stopRecordTimer and updateRecordTimer
		// use recordTimeText and recordIcon, so they must not run before onCreate.
		this.recordTimeView = getLayoutInflater().inflate(R.layout.video_record_time, null);
		this.recordTimePopup = new PopupWindow(this.recordTimeView);
		this.recordTimeText = ((TextView) this.recordTimeView.findViewById(R.id.video_record_time_txt));
		this.recordIcon = ((ImageView) this.recordTimeView.findViewById(R.id.record_img));

		this.mediaHelper = new ScreenshotSaver();

	}

	// 4.4以上状态栏透明设置
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		// Sets or clears only the translucent-status bit, then writes the attributes back, because
		// changing the copy alone has no effect on the window.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Looks up a vendor window class and flag by reflection; on devices without it, Class.forName
	 * throws, the trace is printed and the window is left as it was. With darkmode false the flag
	 * is passed as the mask with value 0, which clears it.
	 */
	public void setStatusBarDarkMode(boolean darkmode, Activity activity) {
		Class<? extends Window> clazz = activity.getWindow().getClass();
		try {
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			int darkModeFlag = field.getInt(layoutParams);
			Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
			extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化告警提示
	private void initAlertViews() {
		// Finds the alert views in the current content view, so it only works after
		// setContentView.
		alertLayout = (LinearLayout) findViewById(R.id.voice_rcd_hint_alert);
		alertText = (TextView) findViewById(R.id.tvAlert);
		alertImage = (ImageView) findViewById(R.id.imageAlert);
	}

	/**
	 * layoutMode is stored before updateLayoutSizes because that method picks its divisor from it;
	 * onLayoutChanged therefore runs before the alert, timer and progress views below are looked
	 * up.
	 */
	public void initTimerViews(int layout_type) {
		this.layoutMode = layout_type;
		updateLayoutSizes();
		// 初始化告警提示
		initAlertViews();
		this.timerText = ((TextView) findViewById(R.id.txt_video_timer));
		this.timerText.setVisibility(View.VISIBLE);
		this.timerText.setBackgroundColor(Color.argb(0, 0, 0, 0));
		if (AppConfig.isTimerHidden && !AppConfig.isDemoMode) {
		} else {
			this.timerText.setVisibility(View.VISIBLE);
		}
		this.countDownText = ((TextView) findViewById(R.id.txt_countDown));
		// 初始化加载进度菊花
		initProgressViews();
	}

	// 初始化 加载进度菊花
	private void initProgressViews() {
		// The progress views may be missing from a layout, which is why hideProgress checks for
		// null.
		this.progressText = ((TextView) findViewById(R.id.proTv));
		this.progressView = findViewById(R.id.proView);
	}

	private void hideProgress() {
		if (this.progressView != null) {
			this.progressView.setVisibility(View.GONE);
		}
	}

	void hideLoadingView() {
		hideProgress();
	}

	/**
	 * Back goes through exitActivity, which ends the whole process rather than just this activity.
	 */
	@Override
	public void onBackPressed() {
		AppLog.info(logTag, "调用了onBackPressed========================");
		exitActivity();
	}

	/**
	 * onPause sets wasStopped and releaseResources nulls streamConnection, so after a pause
	 * resumeVideo is skipped unless a subclass sets the connection again, and an active playback
	 * (playState 1) exits the screen.
	 */
	@Override
	protected void onResume() {

		if (this.sensorEnabled) {
			this.sensorManager.registerListener(this.sensorListener, this.accelerometer, 2);
		}
		super.onResume();
		AppLog.info(logTag, "调用了onResume方法=======================================================");
		MobclickAgent.onResume(this);

		if (streamConnection != null) {
			streamConnection.resumeVideo();
		}
		if (this.wasStopped && this.playState == 1) {
			exitActivity();

		} else {
			AppLog.info(logTag, "isOnStop=false");
			return;
		}

	}

	/**
	 * Cancels the play-time task and timeout timer, pauses the stream, marks the screen as stopped
	 * and releases the connection and queues, so playback does not continue in the background.
	 */
	@Override
	protected void onPause() {

		if (this.sensorEnabled) {
			this.sensorManager.unregisterListener(this.sensorListener);
		}
		super.onPause();
		AppLog.info(logTag, "调用了onPause方法=======================================================");
		MobclickAgent.onPause(this);
		if (this.playTimeTask != null) {
			playTimeTask.cancel();
		}
		if (this.timeoutTimer != null) {
			this.timeoutTimer.cancel();
		}
		if (this.streamConnection != null) {
			streamConnection.pauseVideo();
		}
		this.wasStopped = true;
		releaseResources(false);
	}

	/**
	 * Dismisses the two popups so they are not left attached to a destroyed window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLog.info(logTag, "调用了onDestroy方法=======================================================");
		if (this.primaryPopup != null) {
			this.primaryPopup.dismiss();
		}
		if (this.secondaryPopup != null) {
			this.secondaryPopup.dismiss();
		}
		hideProgress();
	}

	/**
	 * Assumes every configuration change is a rotation, so width and height are swapped; the
	 * scroll view with that id must exist in the layout or the last line throws.
	 */
	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
		AppLog.info(logTag, "重力感应切换屏幕了！！！！！！");
		int tempWidth = MediaActivity.screenWidth;
		MediaActivity.screenWidth = MediaActivity.screenHeight;
		MediaActivity.screenHeight = tempWidth;
		updateLayoutSizes();
		AppLog.info(logTag, "当前屏幕的宽==" + MediaActivity.screenWidth + ",高===" + MediaActivity.screenHeight);
		if (this.streamConnection != null) {
			this.streamConnection.refreshVideo();
		}

		final CgyScrollView mCgyScrollView = (CgyScrollView)this.findViewById(R.id.my_omnidirectionalScrollView);
		mCgyScrollView.scrollState = CgyScrollView.initialState;
	}

	public abstract void onLayoutChanged();

	public void releaseResources() {
		releaseResources(true);
	}

	/**
	 * Closes and drops the connection, cancels and drops both timers, stops the worker loop and
	 * interrupts its thread, then empties both shared frame queues and zeroes the static byte and
	 * frame counters so the next session starts from zero.
	 */
	public void releaseResources(boolean paramBoolean) {
		if (this.streamConnection != null) {
			this.streamConnection.close();
		}
		if (this.timeoutTimer != null) {
			this.timeoutTimer.cancel();
			this.timeoutTimer.purge();
			this.timeoutTimer = null;
		}
		if (this.playTimeTask != null) {
			playTimeTask.cancel();
			playTimeTask = null;
		}
		isRunning = false;
		if (workerThread != null) {
			workerThread.interrupt();
		}
		this.streamConnection = null;

		FrameQueue.getInstance().clear();
		DecodedFrameQueue.getInstance().clear();
		TransferManager.bytesReceived = 0;
		MediaRenderer.frameCount = 0;
	}

	/**
	 * Example: landscape 1920x1080 with layoutMode 0 gives topBarHeight 180, centerY 540,
	 * panelHeight 360, panelWidth 320 and centerX 960; portrait 1080x1920 with layoutMode 1 gives
	 * topBarHeight 480, centerY 960, centerX 540, panelHeight 320 and panelWidth 270.
	 */
	void updateLayoutSizes() {
		int i = this.layoutMode == 0 ? 6 : 4;
		MediaActivity.topBarHeight = (screenHeight / i);
		MediaActivity.centerY = (screenHeight / 2);
		if (MediaActivity.screenWidth > MediaActivity.screenHeight) {
			MediaActivity.panelHeight = (screenHeight / 3);
			MediaActivity.panelWidth = (screenWidth / 6);
			centerX = (screenWidth / 2);
		} else {
			MediaActivity.centerX = (screenWidth / 2);
			MediaActivity.panelHeight = (screenHeight / 6);
			MediaActivity.panelWidth = (screenWidth / 4);
		}
		onLayoutChanged();
	}

	void exitActivity() {
		// Every exit path in this class runs through here and on into returnToMainScreen, which
		// ends the process after starting the next screen.
		AppLog.info(logTag, "exitActivity==============!!!!!!");
		returnToMainScreen();
	}

	private void returnToMainScreen() {
		// 需要停止视频录制
		if (isRecordingVideo) {
			// A recording is stopped first so that saveThread, if one is created, exists before
			// the join at the end.
			isRecordingVideo = false;
			stopRecording();
		}
		// Set before any cleanup so other code reading this static flag sees that the screen is
		// leaving.
		isExiting = true;
		Intent intent;
		stopCaptureThread();
		// Drops queued handler messages so none of them runs against released resources;
		// STATE_IDLE is 0, so messages with what 0 are removed too.
		mainHandler.removeMessages(R.id.MEDIA_CONNECT_YW);
		mainHandler.removeMessages(R.id.MEDIA_NET_CHECK_START);
		mainHandler.removeMessages(R.id.MEDIA_CONNECT_NWZL);
		mainHandler.removeMessages(R.id.MEDIA_CONNECT_DKYS);
		mainHandler.removeMessages(R.id.MEDIA_CONNECT_DD);
		mainHandler.removeMessages(R.id.MEDIA_CONNECT_ZZ);
		mainHandler.removeMessages(R.id.MEDIA_CONNECT_CAMERA);
		mainHandler.removeMessages(R.id.MEDIA_LOADING);
		mainHandler.removeMessages(STATE_IDLE);
		mainHandler.removeMessages(R.id.play_time);
		mainHandler.removeMessages(R.id.monitor_countDown);
		mainHandler.removeMessages(R.id.checkNat_finish);
		mainHandler.removeMessages(R.id.Start_Render_Vedio);
		// 释放连接所占的资源
		releaseResources();
		// The bundle carries the session singletons, server settings and list position back to the
		// screen being opened.
		intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("userInfoBean", UserInfoBean.getInstance());
		bundle.putSerializable("serverInfoBean", ServerInfoBean.getInstance());
		bundle.putString("serverIp", AppConfig.serverApiUrl);
		bundle.putBoolean("isPublicAccount", false);
		bundle.putBoolean("isLogin", AppConfig.isLogin);
		bundle.putInt("itemIndex", itemIndex);
		bundle.putInt("itemTop", itemTop);
		bundle.putBoolean("isNewNotice", AppConfig.isNewNotice);
		bundle.putBoolean("isOffLine", isOffLine);
		bundle.putBoolean("isAlarm", isAlarm);
		if (AppConfig.useCustomPrefix) {
			bundle.putString("TP_prefix", AppConfig.serverUrl);
			bundle.putString("YW_prefix", AppConfig.serverApiUrl);
		}
		intent.putExtras(bundle);
		// A video status of "2" or an alarm opens the main tabs; otherwise a logged-in user
		// outside demo mode gets the main tabs and everyone else the demonstration screen. Each
		// branch clears the stack above the target.
		if (UserInfoBean.getInstance().getVideoStatus().equals("2") || isAlarm) {
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, MainTabActivity.class);
		} else {
			if (AppConfig.isLogin && !AppConfig.isDemoMode) {
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(this, MainTabActivity.class);
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(this, DemonstrationActivity.class);
			}
		}
		startActivity(intent);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		this.finish();
		// Waits for any recording still being saved, then ends the whole process.
		if (saveThread != null) {
			try {
				saveThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		System.exit(0);
	}

	public abstract void onMediaStart();

	public abstract void onMediaReset();

	public abstract void handleMessage(Message msg);

	public void onPcmData(byte[] pcmData) {
	}

	public abstract void onMediaStop();

	public abstract void onVideoSizeChanged(int width, int height);

	/** Moves to the next (or previous) camera of the user's list, where the screen offers that. */
	public void switchDevice(boolean next) {
	}

	/**
	 * Starts the countdown thread only if it is not already running, so repeated calls do not
	 * start it twice.
	 */
	public void startWorkerThread() {
		if (!this.workerThread.isAlive()) {
			this.workerThread.start();
		}
	}

	// 定时发送播放计时消息
	public class PlayTimeTask extends TimerTask {

		/**
		 * Runs on the timer thread, so it only posts a message and lets the handler update the UI.
		 */
		@Override
		public void run() {
			MediaActivity.this.mainHandler.sendEmptyMessage(R.id.play_time);
		}
	}

	/**
	 * The dialog cannot be dismissed with back, and it is not shown once the activity is
	 * finishing.
	 */
	public void showConfirmDialog(Context paramContext, String paramString1, String okBtn, String paramString2, String closeBtn) {
		this.confirmDialog = new OperatingInstructionsDialog(paramContext, R.style.MyDialog, paramString1, okBtn, paramString2, closeBtn, new DialogDismissListener(this));
		this.confirmDialog.setCancelable(false);
		if ((!this.confirmDialog.isShowing()) && (!isFinishing())) {
			this.confirmDialog.show();
		}
	}

	public Handler getHandler() {
		return this.mainHandler;
	}

	/**
	 * Lays the player out again for the current screen size.
	 */
	public void refreshPlayerState() {
		if (this.streamConnection != null) {
			this.streamConnection.refreshVideo();
		}
	}

	/**
	 * 切换全屏: 当前为全屏时退出全屏, 否则进入全屏
	 * 
	 * @param isFullScreen
	 */
	public void setFullScreen(boolean isFullScreen) {
		// The argument is the current state: true leaves full screen and stores false, false
		// enters full screen and stores true, under the preference key "fullScreen".
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		System.out.println("fullScreen的值:" + isFullScreen);
		if (isFullScreen) {
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(params);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			pref.edit().putBoolean("fullScreen", false).commit();
		} else {
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			pref.edit().putBoolean("fullScreen", true).commit();
		}
	}

	// 时间格式化输出
	public static String formatDateTime(int second, int minute, int hour, int monthDay, int month, int year) {
		// The month is zero-based in Time, so 0 is printed as 1; only hour, minute and second are
		// padded to two digits, so hour 9 becomes "09" while day 3 stays "3".
		String formatStr = "";

		Time time = new Time();
		time.set(second, minute, hour, monthDay, month, year);
		String year_time = time.year + "-";
		formatStr += year_time;

		String monthStr = "" + (time.month + 1) + "-";
		formatStr += monthStr;

		String day = time.monthDay + " ";
		formatStr += day;

		String hourStr = (time.hour) < 10 ? "0" + (time.hour) : "" + (time.hour);
		hourStr += ":";
		formatStr += hourStr;

		String min = (time.minute < 10) ? "0" + time.minute : "" + time.minute;
		min += " ";
		formatStr += min;

		String sec = (time.second < 10) ? "0" + time.second : "" + time.second;
		formatStr += sec;

		return formatStr;
	}

	/**
	 * Returns the SSID exactly as the platform reports it.
	 */
	String getWifiSsid() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getSSID();
	}

	public void hideLoadingDialog() {
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
		}
	}

	// ---------------------------------------------------------------

	Dialog loadingDialog;
	public int itemIndex;
	public int itemTop;

	/**
	 * Each call makes a new thread and overwrites the field; stopCaptureThread interrupts only the
	 * most recent one.
	 */
	public void startCaptureThread() {
		captureThread = new Thread(new CurrentStatusRunnable(this));
		captureThread.start();
	}

	public void stopCaptureThread() {
		if (captureThread != null) {
			captureThread.interrupt();
			captureThread = null;
		}
	}

	public void initVideoEncoder() {

		// 视频编码
		int frameRate = UserInfoBean.getInstance().getFrame();
		// Size, frame gap and the sps and pps parameter sets all come from the user info singleton
		// and must be set before recording starts; the file goes under a folder named by user id,
		// with a timestamp as its name.
		int videoWidth = UserInfoBean.getInstance().getVideoWidth();
		int videoHeight = UserInfoBean.getInstance().getVideoHeight();
		byte[] sps = UserInfoBean.getInstance().getSps();
		byte[] pps = UserInfoBean.getInstance().getPps();
		videoDirectory = AppConfig.photoRootPath + UserInfoBean.getInstance().getUserID() + "/";
		videoFileName = Mp4Recorder.currentTimestamp();
		// the user info keeps the frame gap in ms; the recorder takes frames a second
		Mp4Recorder.startRecording(videoDirectory, videoFileName, videoWidth, videoHeight, 1000 / frameRate, sps, pps, sps.length, pps.length);

	}

	/**
	 * Frames are dropped until the first key frame arrives, so the file starts with a decodable
	 * frame; that first key frame also starts the record timer.
	 */
	public void handleVideoFrame(FrameData mframe) {
		boolean isKeyFrame = false;
		if (mframe.isKeyFrame()) {
			isKeyFrame = true;
		}

		if (isFirstFrame && !isKeyFrame) {
			return;
		}

		if (isFirstFrame && isKeyFrame) {
			startRecordTimer();
		}
		isFirstFrame = false;
		int frameType = 0;
		if (isKeyFrame) {
			frameType = 1;
		}
		Mp4Recorder.packVideo(mframe.getData(), 0, mframe.getData().length);
	}

	/**
	 * Passes the bytes to the recorder's audio packer, with size as the length.
	 */
	public void sendVideoData(byte[] frameData, int size) {
		Mp4Recorder.packAudio(frameData, size);
	}

	// 视频存放路径
	private String videoDirectory = "";
	private String videoFileName = "";
	/**
	 * True until the first key frame of a recording is written; stopRecording sets it back so the
	 * next recording waits for a new key frame.
	 */
	private boolean isFirstFrame = true;
	/**
	 * returnToMainScreen joins this thread, so a save in progress finishes before the process
	 * exits.
	 */
	private Thread saveThread;

	/**
	 * recordSeconds counts the seconds reported by the record timer; with more than 1 the file is
	 * saved on saveThread while a one-hour hint shows, otherwise a failure hint is shown and the
	 * recorder is stopped with true.
	 */
	public void stopRecording() {
		stopRecordTimer();
		isFirstFrame = true;
		if (recordSeconds > 1) {
			showPersistentToast(getString(R.string.video_record_saving));
			saveThread = new Thread(new SaveMp4Runnable(this));
			saveThread.start();
		} else {
			showResIconToast(R.string.video_record_failed, R.drawable.error);
			Mp4Recorder.stopRecording(context, true);
		}
		isRecordingVideo = false;
		recordSeconds = 0;
	}

	/**
	 * The first tick fires at once and then every 1000 ms, on the timer's own thread.
	 */
	public void startRecordTimer() {
		recordTimer = new Timer();
		RecordTimeTask task = new RecordTimeTask(this);
		recordTimer.schedule(task, 0, 1000);
	}

	/**
	 * recordTimer may be null if no key frame ever arrived, which is why it is checked; the label
	 * is reset whether or not a timer ran.
	 */
	public void stopRecordTimer() {
		// 停止计时器
		if (recordTimer != null) {
			recordTimer.cancel();
		}
		// 恢复计时UI
		recordTimeText.setText("00:00:00");
	}

	/**
	 * Each call toggles the record icon, so one call per second makes it blink; example:
	 * recordSeconds 3725 shows "01:02:05".
	 */
	public void updateRecordTimer() {

		if (isRecordingVideo) {

			String timeStr = formatDuration(recordSeconds);
			recordTimeText.setText(timeStr);

			if (recordIcon.getVisibility() == View.VISIBLE) {
				recordIcon.setVisibility(View.INVISIBLE);
			} else {
				recordIcon.setVisibility(View.VISIBLE);
			}

		}
	}

	// ---toast更新tips提示

	public void showResToast(int resId) {
		// Each toast method returns early while finishing and hides the previous hint first, so at
		// most one hint is on screen at a time.
		if (this.isFinishing()) {
			return;
		}
		if (this.currentToast != null) {
			this.currentToast.hide();
		}
		this.currentToast = OnScreenHint.makeText(context, resId);
		this.currentToast.setDuration(1500);
		this.currentToast.gravity = android.view.Gravity.CENTER;
		this.currentToast.show();
	}

	public void showTextToast(String value) {
		if (this.isFinishing()) {
			return;
		}
		if (this.currentToast != null) {
			this.currentToast.hide();
		}
		this.currentToast = OnScreenHint.makeText(context, (CharSequence) value);
		this.currentToast.setDuration(1500);
		this.currentToast.gravity = android.view.Gravity.CENTER;
		this.currentToast.show();
	}

	/**
	 * 显示长时间的toast(1小时)
	 * 
	 * @param value
	 */
	public void showPersistentToast(String value) {
		if (this.isFinishing()) {
			return;
		}
		if (this.currentToast != null) {
			this.currentToast.hide();
		}
		this.currentToast = OnScreenHint.makeText(context, value);
		// 3600000 ms is one hour, long enough to stay up until the next hint replaces it.
		this.currentToast.setDuration(3600000);
		this.currentToast.gravity = android.view.Gravity.CENTER;
		this.currentToast.show();
	}

	public void showResIconToast(int resId, int iconResId) {
		if (this.isFinishing()) {
			return;
		}
		if (this.currentToast != null) {
			this.currentToast.hide();
		}
		this.currentToast = OnScreenHint.makeText(context, resId, iconResId);
		this.currentToast.setDuration(1500);
		this.currentToast.gravity = android.view.Gravity.CENTER;
		this.currentToast.show();
	}

	public void showTextIconToast(String paramString, int paramInt) {
		if (isFinishing()) {
			return;
		}
		if (this.currentToast != null) {
			this.currentToast.hide();
		}
		this.currentToast = OnScreenHint.makeText(this.context, paramString, paramInt);
		this.currentToast.setDuration(1500);
		this.currentToast.gravity = 17;
		this.currentToast.show();
	}

	/**
	 * The duration is set only when the flag is true, to 1800000 ms (thirty minutes); otherwise
	 * the hint keeps the duration OnScreenHint gives it.
	 */
	public void showProgressToast(int paramInt1, int paramInt2, boolean paramBoolean) {
		if (this.isFinishing()) {
			return;
		}
		if (this.currentToast != null) {
			this.currentToast.hide();
		}
		this.currentToast = OnScreenHint.makeText(context, paramInt1, paramInt2);
		this.currentToast.gravity = 17;
		if (paramBoolean) {
			this.currentToast.setDuration(1800000);
		}
		this.currentToast.show();
	}

	/**
	 * Does nothing unless external storage is mounted and the bitmap is non-null; an existing file
	 * at the path is deleted first, and write errors are only printed.
	 */
	private void saveBitmap(String savePath, Bitmap bitmap) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (bitmap == null) {
				return;
			}
			File file = new File(savePath);
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream out;
			try {
				out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
				AppLog.info(logTag, "已经保存");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * RGB_565 takes two bytes per pixel instead of four for ARGB_8888, halving memory for opaque
	 * images.
	 */
	public Bitmap loadBitmapResource(int resourceId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resourceId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * Example: 3725 gives surplus 125, so hour 1, minute 2 and second 5, printed as "01:02:05"; 59
	 * gives "00:00:59". Each part is padded to two digits, and hours from 100 up are printed in
	 * full.
	 */
	public String formatDuration(int paramInt1) {
		int minute = 0;
		int second = 0;
		int hour = 0;
		int surplus = paramInt1 % 3600;
		// 如果不少于1小时
		if (paramInt1 >= 3600) {
			hour = paramInt1 / 3600;
			if (surplus != 0) {
				// 如果不少于1分钟
				if (surplus >= 60) {
					minute = surplus / 60;
					// 如果秒的部分不为零
					if ((surplus % 60) != 0) {
						second = surplus % 60;
					}
				} else {
					second = surplus;
				}
			}
		} else {
			// 不足一小时
			minute = paramInt1 / 60;
			if (((paramInt1 % 60) != 0)) {
				second = paramInt1 % 60;
			}
		}

		StringBuilder sb = new StringBuilder();
		sb.append(hour >= 10 ? hour : ("0" + hour)).append(":").append(minute >= 10 ? minute : ("0" + minute)).append(":").append(second >= 10 ? second : "0" + second);
		return sb.toString();
	}

	/**
	 * Reads the platform's status_bar_height dimension by name and returns 0 when the identifier
	 * is not found.
	 */
	public int getStatusBarHeight() {
		int i = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (i > 0) {
			return getResources().getDimensionPixelSize(i);
		}
		return 0;
	}

}
