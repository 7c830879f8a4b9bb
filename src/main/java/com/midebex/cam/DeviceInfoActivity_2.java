/*
 * Shows and edits the settings of one camera device whose current state arrives as Intent extras.
 * onCreate copies the extras into string fields, picks a device model and image from the type
 * prefix, draws switches and labels, hides rows according to flags such as init and showAlarm, and
 * registers this activity as click listener. onClick either opens a sub-screen with
 * startActivityForResult(…, 0), whose changes come back through onActivityResult, or flips the LED
 * or voice switch at once, sets busy and commandType, and starts a runnable on a new thread.
 * onBackPressed sends the current state back to the caller, and the media volume captured in
 * onCreate is restored in onPause and onDestroy.
 */
package com.midebex.cam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrinor.bean.BindUserInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.dialog.LoadingDialog;
import com.solrinor.util.AppManager;
import com.solrinor.util.AppConfig;
import com.solrinor.util.VersionUtil;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.List;
import java.util.Timer;

/**
 * Implementing OnClickListener lets the single onClick method handle every row registered in
 * onCreate, telling them apart by view id or by view reference.
 */
public class DeviceInfoActivity_2 extends Activity implements View.OnClickListener {
	final String tag = DeviceInfoActivity_2.class.getSimpleName();
	// 设备类型图片
	private ImageView deviceTypeImage;
	ImageView playButton;
	// 设备名称
	TextView devNameView;
	// LED灯
	private TextView ledView;
	// 声音
	private TextView voiceView;
	// 报警
	private TextView alarmView;
	// 布防状态
	private TextView lockStatusView;
	// 离线模式
	private TextView offlineView;
	// 删除按钮
	private Button deleteButton;

	// 设备名称布局
	private View devNameLayout;

	// led灯布局
	private LinearLayout ledLayout;
	// 声音布局
	private LinearLayout voiceLayout;
	// 报警布局
	private LinearLayout alarmLayout;
	private LinearLayout lockLayout;
	// 用户管理布局
	private LinearLayout userManageLayout;

	/**
	 * These flags mirror the switch images; onClick flips ledOn and voiceOn before the worker
	 * thread runs, and onBackPressed reports both as "1" or "0".
	 */
	private boolean ledOn, voiceOn, alarmOn;
	private AudioManager audioManager;
	/**
	 * originalVolume is read once in onCreate and written back in both onPause and onDestroy.
	 */
	private int originalVolume, maxVolume;// 音量
	/**
	 * Holds the result of VersionUtil.compareVersion("1.1", ver); when true, the voice toggle is
	 * refused with an alert.
	 */
	private boolean isOldVersion;
	// 警告窗
	LinearLayout alertLayout;
	private TextView alertText;
	ImageView alertImage;
	ProgressBar alertProgress;

	/**
	 * Comes from the "item" extra, is forwarded to the edit and lock screens as "itemIndex", and
	 * is returned as "item" in onBackPressed.
	 */
	int itemIndex = -1;
	/**
	 * onClick sets 1 for LED and 3 for voice; updateSwitchView takes the same codes, plus 2 and 4.
	 */
	int commandType = -1;     // 1-led
																// 3-voice
	int passwordRequestCode = 1;
	/**
	 * passwordRequestCode is the value the user-management click hands to showPasswordDialog and
	 * on to its confirm listener.
	 */
	int deleteRequestCode = 2;
	Thread workerThread;

	/**
	 * Written only through setMask.
	 */
	char mask = 0;

	String sid;
	private String name;
	private String remark;
	private String ledStatus;
	private String soundLeadStatus;
	private String alarmStatus;
	private String ver;
	/**
	 * Online-state text from the extras; when it equals normalOfflineText, the LED and voice
	 * commands are blocked with devOfflineText.
	 */
	String status = null;
	private String mac;
	private String sdcardStatus,sdcardTotal,sdcardAvailable;
	/**
	 * Set when a sub-screen returns the "CloseOffline" flag, so that onBackPressed passes the flag
	 * on to the caller.
	 */
	private boolean closeOffline = false;
	private String init = "";
	private String type = "";
	/**
	 * Normalized model code chosen in onCreate and forwarded to WorkModeActivity as "type".
	 */
	private String deviceType = "i1";
	private String offlineModelStatus;
	private String showAlarm;
	private String showOffLineModel;
	private String definition;

	// ------------------ device info -----------------------
	private TextView titleText;
	private View backView;
	private Button nextButton;
	Context context;

	private String alarmSoundStatus;
	private String alarmStartTime;
	private String alarmEndTime;
	/**
	 * Hours parsed by updateAlarmText; if parsing throws, the previous values stay, starting from
	 * 0.
	 */
	private int startHour = 0;
	private int endHour = 0;

	UserInfoBean userInfo;
	List<BindUserInfoBean> bindUsers;
	Timer timer;
	/**
	 * Both are loaded from string resources in onCreate before any click can compare against them.
	 */
	String normalOfflineText, devOfflineText;

	/**
	 * Each showLoadingDialog call replaces this reference, so onDestroy dismisses only the most
	 * recent dialog.
	 */
	LoadingDialog loadingDialog;
	
	String inputPassword;
	String phoneNumber;
	String devSid;
	String alarmCommand;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before any findViewById call below.
		setContentView(R.layout.activity_device_info_activity_2);
		context = this;
		normalOfflineText = getResources().getString(
				R.string.normal_offline);
		devOfflineText = getResources().getString(R.string.normal_dev_offline);
		PushAgent.getInstance(context).onAppStart();
		AppManager.getInstance().addActivity(this);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);// 获取音频服务
		// The volume is captured before this screen can change it, so onPause and onDestroy can
		// restore it.
		originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前音量（通过音乐管理器）
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 得到最大音量
		titleText = (TextView) findViewById(R.id.Titletext);
		backView = (View) findViewById(R.id.back);
		nextButton = (Button) findViewById(R.id.next);

		titleText.setText(R.string.dev_info_title);
		// Hidden but still laid out, so the title bar keeps its spacing with only back and title
		// active.
		nextButton.setVisibility(View.INVISIBLE);

		backView.setOnClickListener(new DeviceInfoBackClickListener(this));

		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// Hands the serialized user bean extra to UserInfoBean's static setter; the
		// user-management prompt later reads the user ID through UserInfoBean.getInstance().
		UserInfoBean.setUserInfoBean((UserInfoBean)b.getSerializable("userInfoBean"));
		// Bundle.getString returns null for a missing key, so an absent extra replaces the ""
		// defaults of fields such as init, type, lock and lockPsd with null.
		if (b != null) {
			sid = b.getString("sid");
			name = b.getString("name");
			remark = b.getString("remark");
			ver = b.getString("ver");
			ledStatus = b.getString("ledStatus");
			soundLeadStatus = b.getString("soundLeadStatus");
			alarmStatus = b.getString("alarmStatus");
			alarmSoundStatus = b.getString("alarmSoundStatus");
			alarmStartTime = b.getString("alarmStartTime");
			alarmEndTime = b.getString("alarmEndTime");
			cloudStatus = b.getString("cloudStatus");
			status = b.getString("status");
			// getInt yields 0 when "item" is absent.
			itemIndex = b.getInt("item");
			innerIP = b.getString("innerIP");
			mac = b.getString("mac");
			lock = b.getString("lock");
			lockPsd = b.getString("lockPsd");
			init = b.getString("init");
			type = b.getString("type");
			showAlarm = b.getString("showAlarm");
			showOffLineModel = b.getString("showOffLineModel");
			offlineModelStatus = b.getString("offlineModelStatus");
			definition = b.getString("definition");
			sdcardTotal = b.getString("sdcardTotal");
			sdcardAvailable = b.getString("sdcardAvailable");
			sdcardStatus = b.getString("sdcardStatus");
			storeStatus = b.getString("storeStatus");
			showLocalStore = b.getString("showLocalStore");
		}

		alertLayout = (LinearLayout) findViewById(R.id.voice_rcd_hint_alert);
		alertText = (TextView) findViewById(R.id.tvAlert);
		alertImage = (ImageView) findViewById(R.id.imageAlert);
		alertProgress = (ProgressBar) findViewById(R.id.prgreBarAlert);
		deviceTypeImage = (ImageView) findViewById(R.id.img_dev_type);

		// Takes the text before the first underscore, for example "q2_abc" gives "q2"; if type is
		// null, the exception is swallowed and the default "i1" stays.
		String strType = "i1";
		try {
			strType = type.split("_")[0];
		} catch (Exception e) {
		}
		// Exact models are checked before the prefix fallbacks, so "q3" keeps its own code while
		// "q7" becomes "q2", "i5" becomes "i1" and "z3" becomes "z1"; any other prefix leaves
		// deviceType "i1" and the layout's default image.
		if (strType.equalsIgnoreCase("i1")) {
			deviceType = "i1";
			deviceTypeImage.setImageResource(R.drawable.i1_off);
		} else if (strType.equalsIgnoreCase("i2")) {
			deviceType = "i2";
			deviceTypeImage.setImageResource(R.drawable.i2_off);
		} else if (strType.equalsIgnoreCase("q1")) {
			deviceType = "q1";
			deviceTypeImage.setImageResource(R.drawable.q1_off);
		} else if (strType.equalsIgnoreCase("q2")) {
			deviceType = "q2";
			deviceTypeImage.setImageResource(R.drawable.q2_off);
		} else if (strType.equalsIgnoreCase("q3")) {
			deviceType = "q3";
			deviceTypeImage.setImageResource(R.drawable.q2_off);
		} else if (strType.startsWith("q")) {
			deviceType = "q2";
			deviceTypeImage.setImageResource(R.drawable.q2_off);
		}  else if (strType.startsWith("i")) {
			deviceType = "i1";
			deviceTypeImage.setImageResource(R.drawable.q2_off);
		}  else if (strType.startsWith("z")) {
			deviceType = "z1";
			deviceTypeImage.setImageResource(R.drawable.device_z1);
		}
		
		devNameView = (TextView) findViewById(R.id.tvDevName);
		ledView = (TextView) findViewById(R.id.tvLed);
		voiceView = (TextView) findViewById(R.id.tvVoice);
		alarmView = (TextView) findViewById(R.id.tvAlarm);
		lockStatusView = (TextView) findViewById(R.id.tvDevLockStatus);
		offlineView = (TextView) findViewById(R.id.tvOffline);
		deleteButton = (Button) findViewById(R.id.dev_info_delete_btn);
		deleteButton.setOnClickListener(new LoginClickListener(this));

		devNameView.setText(name);
		// "0" means off and any other non-empty value means on; null or empty leaves ledOn false
		// and the layout's default background.
		if (ledStatus != null && !ledStatus.equals("")) {
			if (ledStatus.equals("0")) {
				ledOn = false;
				ledView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.ic_switch_off));
			} else {
				ledOn = true;
				ledView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.ic_switch_on));
			}
		}

		if (soundLeadStatus != null && !soundLeadStatus.equals("")) {
			if (soundLeadStatus.equals("0")) {
				voiceOn = false;
				voiceView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.ic_switch_off));
			} else {
				voiceOn = true;
				voiceView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.ic_switch_on));
			}
		}

		// Parses the alarm hours and writes the alarm label before the status block below sets
		// alarmOn.
		updateAlarmText();

		// A non-zero status sets only the flag and keeps the time-range text written by
		// updateAlarmText.
		if (alarmStatus != null && !alarmStatus.equals("")) {
			if (alarmStatus.equals("0")) {
				alarmOn = false;
				alarmView.setText(R.string.dev_info_lock_status_close);

			} else {
				alarmOn = true;

			}
		}

		// "0" shows the networked work mode; any other non-empty value shows the disconnected
		// mode.
		if (offlineModelStatus != null && !offlineModelStatus.equals("")) {
			if (offlineModelStatus.equals("0")) {
				offlineView.setText(R.string.work_mode_networking);

			} else {
				offlineView
						.setText(R.string.work_mode_netbreak);
			}
		}

		devNameLayout = (View) findViewById(R.id.devName);
		devStatusLayout = (LinearLayout) findViewById(R.id.devStatus);
		ledLayout = (LinearLayout) findViewById(R.id.led);

		voiceLayout = (LinearLayout) findViewById(R.id.voice);
		alarmLayout = (LinearLayout) findViewById(R.id.alarm);
		lockLayout = (LinearLayout) findViewById(R.id.devLock);
		offlineModeLayout = (View) findViewById(R.id.devOfflineMode);
		userManageLayout = (LinearLayout) findViewById(R.id.userManage);
		changeWifiLayout = (View) findViewById(R.id.changeWifiLL);
		// The recording settings (VideoSetActivity) show for devices that store on their card.
		videoLayout = findViewById(R.id.devVideo);
		// Only the exact string "1" shows the row, so a null or missing showLocalStore hides it.
		videoLayout.setVisibility("1".equals(showLocalStore) ? View.VISIBLE : View.GONE);
		videoLayout.setOnClickListener(this);

		// An init of "0" hides every control row except name, status, video, Wi-Fi and reset,
		// together with their separator lines.
		if (init.equals("0")) {
			findViewById(R.id.led_LL).setVisibility(View.GONE);
			findViewById(R.id.line_gone_0).setVisibility(View.GONE);
			findViewById(R.id.line_gone_2).setVisibility(View.GONE);
			findViewById(R.id.init_ll).setVisibility(View.GONE);
			alarmLayout.setVisibility(View.GONE);
			lockLayout.setVisibility(View.GONE);
			offlineModeLayout.setVisibility(View.GONE);
			userManageLayout.setVisibility(View.GONE);
			ledLayout.setVisibility(View.GONE);
			voiceLayout.setVisibility(View.GONE);
		}

		if (showAlarm.equals("0")) {
			findViewById(R.id.line_gone_0).setVisibility(View.GONE);
			alarmLayout.setVisibility(View.GONE);
		}

		// Listeners are attached even to rows hidden above; a view with GONE visibility cannot be
		// clicked.
		devNameLayout.setOnClickListener(this);
		devStatusLayout.setOnClickListener(this);
		ledLayout.setOnClickListener(this);
		voiceLayout.setOnClickListener(this);
		alarmLayout.setOnClickListener(this);
		ledView.setOnClickListener(this);
		offlineModeLayout.setOnClickListener(this);
		voiceView.setOnClickListener(this);
		alarmView.setOnClickListener(this);
		lockLayout.setOnClickListener(this);
		userManageLayout.setOnClickListener(this);
		changeWifiLayout.setOnClickListener(this);
		initDeviceLayout = findViewById(R.id.settingInitDevice_btn);
		initDeviceLayout.setOnClickListener(this);

		isOldVersion = VersionUtil.compareVersion("1.1", ver);
		// "-1", "0" and "1" map to none, closed and open; other non-empty values leave the label
		// as laid out, and null or empty hides the whole lock row.
		if (lock != null && !lock.equals("")) {
			if (lock.equals("-1")) {
				lockStatusView.setText(R.string.dev_info_lock_status_none);
			} else if (lock.equals("0")) {
				lockStatusView.setText(R.string.dev_info_lock_status_close);
			} else if (lock.equals("1")) {
				lockStatusView.setText(R.string.dev_info_lock_status_open);
			}
		} else {
			lockLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds AppConfig.imageDir + filename + ".jpg" (for "abc", the file imageDir + "abc.jpg") and
	 * returns true whenever a regular file was there, whatever File.delete reports.
	 */
	boolean deleteSnapshot(String filename) {
		boolean status = false;
		String path = AppConfig.imageDir + filename + ".jpg";
		File file = new File(path);
		if (file.isFile() && file.exists()) {
			file.delete();
			status = true;
		}
		return status;
	}

	/**
	 * Parses the start and end hours, pads each to two digits and writes one of three texts:
	 * closed for status "0", all-day when the raw start and end strings are equal, otherwise a
	 * range.
	 */
	private void updateAlarmText(){
		try {
			if (alarmStartTime != null && !alarmStartTime.equals("")) {
				startHour = Integer.parseInt(alarmStartTime);
			}
			if (alarmEndTime != null && !alarmEndTime.equals("")) {
				endHour = Integer.parseInt(alarmEndTime);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// Pads single digits, so start 7 and end 19 give the text "07:00~19:00".
		String startTime = "" + startHour;
		if (startHour < 10) {
			startTime = "0" + startHour;
		}
		String endTime = "" + endHour;
		if (endHour < 10) {
			endTime = "0" + endHour;
		}
		if (alarmStatus != null && !alarmStatus.equals("")) {
			if (alarmStatus.equals("0")) {
				alarmView.setText(R.string.dev_info_lock_status_close);
			} else if (alarmStartTime.equals(alarmEndTime)) {
				alarmView.setText(R.string.alarm_all_day);
			} else {
				alarmView.setText(startTime + ":00" +"~"+endTime+":00");
			}
		}
	}

	/**
	 * Removing pending message 19 first stops an earlier alert's timer from hiding this one early;
	 * a new 19 is posted to handler after time milliseconds unless time is -1.
	 */
	final void showAlert(String msg, int resId, long time) {
		// 将原有的alert消失
		handler.removeMessages(19);
		// 隐藏
		alertProgress.setVisibility(View.GONE);
		alertImage.setVisibility(View.VISIBLE);
		// 显示
		alertText.setText(msg);
		alertImage.setImageResource(resId);
		alertLayout.setVisibility(View.VISIBLE);

		// time = -1 表示一直显示
		if (time != -1)
			handler.sendEmptyMessageDelayed(19, time);
	}

	/**
	 * Unlike showAlert, resId is not applied, and with any viewMode other than 0 the image and
	 * spinner keep the visibility left by the previous alert.
	 */
	final void showAlertWithProgress(String msg, int resId, long time,
			int viewMode) {
		// 将原有的alert消失
		handler.removeMessages(19);
		// 显示
		alertText.setText(msg);
		// viewMode = 0 表示进度条显示
		if (viewMode == 0) {
			alertImage.setVisibility(View.GONE);
			alertProgress.setVisibility(View.VISIBLE);
		}

		alertLayout.setVisibility(View.VISIBLE);

		// time = -1 表示一直显示
		if (time != -1)
			handler.sendEmptyMessageDelayed(19, time);
	}

	/**
	 * Dispatches on resultCode rather than requestCode; every sub-screen here is started with
	 * request code 0, and only -1 (the value of Activity.RESULT_OK) is handled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case -1:

			Bundle b = data.getExtras();
			// Both start as "" so the equals and isEmpty checks below work when the keys are
			// absent.
			String flag = "";
			String lp = "";
			if (b != null) {
				// Each field is replaced only when its key is present, so a screen that returns
				// some keys leaves the others unchanged.
				if (b.getString("name") != null) {
					name = b.getString("name");
				}
				if (b.getString("remark") != null) {
					remark = b.getString("remark");
				}
				if (b.getString("lock") != null) {
					lock = b.getString("lock");
				}
				if (b.getString("lockPsd") != null) {
					lp = b.getString("lockPsd");
				}
				if (b.getString("offlineModelStatus") != null) {
					offlineModelStatus = b.getString("offlineModelStatus");
				}
				if (b.getString("offlineModelStatus") != null) {
					definition = b.getString("definition");
				}
				
				// A returned storeStatus also replaces definition from the same bundle.
				if (b.getString("storeStatus") != null) {
					storeStatus = b.getString("storeStatus");
					definition = b.getString("definition");
				}
				if (b.getString("CloseOffline") != null) {
					flag = b.getString("CloseOffline");
				}
			}
			if (name != null && !name.equals("")) {
				devNameView.setText(name);
			}
			
			if (lock != null && !lock.equals("")) {
				if (lock.equals("-1")) {
					lockStatusView.setText(R.string.dev_info_lock_status_none);
				} else if (lock.equals("0")) {
					lockStatusView.setText(R.string.dev_info_lock_status_close);
				} else if (lock.equals("1")) {
					lockStatusView.setText(R.string.dev_info_lock_status_open);
				}
			}
			// The lock password is replaced only by a non-empty value.
			if (lp != null && !lp.equals("")) {
				lockPsd = lp;
			}

			if (b != null) {
				// 报警参数
				if (b.getString("alarmStatus") != null
						&& b.getString("alarmStartTime") != null){
					alarmStartTime = b.getString("alarmStartTime");
					alarmEndTime = b.getString("alarmEndTime");
					alarmStatus = b.getString("alarmStatus");
					alarmSoundStatus = b.getString("alarmSoundStatus");
					updateAlarmText();
				}
			}
			if (offlineModelStatus != null && !offlineModelStatus.equals("")) {
				if (offlineModelStatus.equals("0")) {
					offlineView.setText(R.string.work_mode_networking);

				} else {
					offlineView.setText(R.string.work_mode_netbreak);
				}
			}

			// A returned "CloseOffline" flag closes this screen too, through onBackPressed, which
			// forwards the flag because closeOffline is now true.
			if (flag.equals("CloseOffline")) {
				closeOffline = true;
				this.onBackPressed();
			}

			break;
		}
	}

	/**
	 * The checks are independent if blocks rather than else-if, so each one compares the clicked
	 * view's id or reference in turn.
	 */
	@Override
	public void onClick(View arg0) {
		// 设备名称点击事件
		if (arg0.getId() == R.id.devName) {

			// The "flag" value "name" goes with the device fields; edits return through
			// onActivityResult.
			Intent intent = new Intent();
			// Bundle用于传入参数
			intent.setClass(context, EditDevInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("flag", "name");
			bundle.putString("remark", remark);
			bundle.putString("name", name);
			bundle.putString("sid", sid);
			bundle.putString("ver", ver);
			bundle.putString("innerIP", innerIP);
			bundle.putString("mac", mac);
			bundle.putString("lock", lock);
			bundle.putString("lockPsd", lockPsd);
			bundle.putString("init", init);
			bundle.putInt("itemIndex", itemIndex);
			intent.putExtras(bundle);
			// 启动Activity并指定Intent返回结果码
			startActivityForResult(intent, 0);
		}
		// 设备状态点击事件
		if (arg0.getId() == R.id.devStatus) {
			// Opened with plain startActivity, so nothing comes back from the status screen.
			Intent intent = new Intent();
			intent.setClass(context, DeviceStatusInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("ver", ver);
			bundle.putString("sdcardStatus", sdcardStatus);
			bundle.putString("sdcardAvailable", sdcardAvailable);
			bundle.putString("sdcardTotal", sdcardTotal);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		// 备注点击事件
		if (arg0.getId() == R.id.remark) {
			Intent intent = new Intent();
			intent.setClass(context, EditDevInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("remark", remark);
			bundle.putString("name", name);
			bundle.putString("sid", sid);
			bundle.putString("lock", lock);
			bundle.putString("lockPsd", lockPsd);
			intent.putExtras(bundle);
			// 启动Activity并指定Intent返回结果码
			startActivityForResult(intent, 0);
		}
		// LED开关
		if ((!busy && arg0.getId() == R.id.led)
				|| arg0.getId() == R.id.tvLed) {
			if (status.equals(normalOfflineText)) {
				this.showAlert(devOfflineText, R.drawable.error,
						2000);
				return;
			}
			// The switch is redrawn and ledCommand records the requested state before the task is
			// started below.
			if (!ledOn) {
				ledCommand = "on";
				ledOn = true;
				ledView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.ic_switch_on));
				showLoadingDialog("", 0);
			} else {
				ledCommand = "off";
				ledOn = false;
				ledView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.ic_switch_off));
				showLoadingDialog("", 0);
			}
			// commandType and busy are set before the thread starts, so the running task sees
			// them.
			commandType = 1;
			busy = true;
			new Thread(ledRunnable).start();
		}

		if (arg0.getId() == R.id.devOfflineMode) {
			// A showOffLineModel of "0" refuses the work-mode screen with an alert.
			if(showOffLineModel.equals("0")){
				this.showAlert(
						getResources().getString(R.string.media_live_action_no_open),
						R.drawable.error, 1500);
				return;
			}
			Intent intent = new Intent();
			intent.setClass(context, WorkModeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("sid", sid);
			bundle.putString("type", deviceType);
			bundle.putString("definition", definition);
			bundle.putString("status", offlineModelStatus);
			intent.putExtras(bundle);
			// 启动Activity并指定Intent返回结果码
			startActivityForResult(intent, 0);
		}

		if ((!busy && arg0.getId() == R.id.voice)
				|| arg0.getId() == R.id.tvVoice) {
			if (status.equals(normalOfflineText)) {
				this.showAlert(devOfflineText, R.drawable.error,
						2000);
				return;
			}
			// Firmware older than version 1.1, by VersionUtil's comparison, cannot switch the
			// voice prompt.
			if (isOldVersion) {
				this.showAlert(
						getResources().getString(R.string.media_live_action_no_open),
						R.drawable.error, 2000);
				return;
			}
			if (!voiceOn) {
				voiceCommand = "on";
				voiceOn = true;
				voiceView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.ic_switch_on));
				showLoadingDialog("", 0);
				 
			} else {
				voiceCommand = "off";
				voiceOn = false;
				voiceView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.ic_switch_off));
				showLoadingDialog("", 0);
			}
			commandType = 3;
			busy = true;
			new Thread(voiceRunnable).start();
		}
		if ((!busy && arg0.getId() == R.id.alarm)
				|| arg0.getId() == R.id.tvAlarm) {
			// Returned alarm values are applied by the alarm block in onActivityResult.
			Intent intent = new Intent();
			intent.setClass(context, AlarmSetActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("alarmStatus", alarmStatus);
			bundle.putString("alarmSoundStatus", alarmSoundStatus);
			bundle.putString("alarmStartTime", alarmStartTime);
			bundle.putString("alarmEndTime", alarmEndTime);
			bundle.putString("status", status);
			bundle.putString("sid", sid);
			intent.putExtras(bundle);
			// 启动Activity并指定Intent返回结果码
			startActivityForResult(intent, 0);
		}
		if (arg0.getId() == R.id.devLock) {
			Intent intent = new Intent();
			intent.setClass(context, LockSetupActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("remark", remark);
			bundle.putString("name", name);
			bundle.putString("sid", sid);
			bundle.putString("lock", lock);
			bundle.putInt("itemIndex", itemIndex);
			bundle.putString("lockPsd", lockPsd);
			intent.putExtras(bundle);
			// 启动Activity并指定Intent返回结果码
			startActivityForResult(intent, 0);
		}
		if(arg0.getId() == R.id.userManage){

			// The prompt title includes the user ID, and passwordRequestCode travels to the
			// confirm listener.
			this.showPasswordDialog(getString(R.string.dev_info_input_login_pass, UserInfoBean.getInstance().getUserID()), passwordRequestCode);
		}
		// These rows are matched by view reference, using the fields set in onCreate.
		if (arg0 == videoLayout) {
			Intent intent = new Intent();
			intent.setClass(context, VideoSetActivity.class);
			intent.putExtra("sid", sid);
			intent.putExtra("storeStatus", storeStatus);
			intent.putExtra("quality", definition);
			startActivityForResult(intent, 0);
		}
		if(arg0 == changeWifiLayout){
			Intent intent = new Intent();
			intent.setClass(context, AddDeviceActivity01.class);
			startActivity(intent);
		}
		// Reset the camera with a code sent to the admin's phone (InitDeviceActivity resets UserInfoBean's devSid).
		if(arg0 == initDeviceLayout){
			startActivity(new Intent(context, InitDeviceActivity.class));
		}
	}

	/**
	 * Finds the play view in the given window, enables it and attaches AudioPlayClickListener.
	 */
	private void bindPlayButton(Window window) {
		playButton = (ImageView) window.findViewById(R.id.play);
		playButton.setEnabled(true);

		playButton.setOnClickListener(new AudioPlayClickListener(this));

	}

	/**
	 * Clearing and then OR-ing leaves mask equal to _mask; for example, setMask((char) 5) sets
	 * mask to 5.
	 */
	private void setMask(char _mask) {
		mask = 0;
		mask |= _mask;
	}

	/**
	 * Fields declared down here are read by onCreate and onClick like the ones at the top.
	 */
	private LinearLayout devStatusLayout;
	String cloudStatus;
	private String lock = "";
	private String lockPsd = "";
	private View offlineModeLayout;
	private View changeWifiLayout;
	private View initDeviceLayout;
	private View videoLayout;
	private String storeStatus, showLocalStore;
	private String innerIP;
	String voiceCommand;
	String ledCommand;
	/**
	 * Set to true when an LED or voice command starts.
	 */
	boolean busy = false;
	/**
	 * Each runnable is created once with this activity, and the same instance is started on a
	 * fresh thread at every LED or voice click.
	 */
	Runnable ledRunnable = new LedSettingTask(this);
	Runnable spareRunnableB = new AlarmSettingTask(this);
	Runnable voiceRunnable = new VoiceSettingTask(this);
	Runnable spareRunnableD = new CloudSettingTask(this);
	int progressInterval = 0;
	int playProgress = 0;
	/**
	 * Receives message 19, which the alert methods schedule.
	 */
	Handler handler = new DeviceInfoHandler(this);

	Runnable deleteDeviceTask = new DeleteDeviceTask(this);
	Runnable passwordRequestTask = new UserListLoadTask(this);

	/**
	 * Dismisses the most recent loading dialog and restores the media volume captured in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loadingDialog != null)
			loadingDialog.dismiss();
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				originalVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	/**
	 * Inverts the flag for the given code and redraws it: 1 LED, 3 voice, 4 alarm background; 2
	 * and any other value change nothing.
	 */
	void updateSwitchView(int type) {
		if (type == 1) {
			ledOn = ledOn ? false : true;
			if (ledOn) {
				ledView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.ic_switch_on));
			} else {
				ledView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.ic_switch_off));
			}
		} else if (type == 2) {
		} else if (type == 3) {
			voiceOn = voiceOn ? false : true;
			if (voiceOn) {
				voiceView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.ic_switch_on));
			} else {
				voiceView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.ic_switch_off));
			}
		} else if (type == 4) {
			alarmOn = alarmOn ? false : true;
			if (alarmOn) {
				alarmView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.ic_switch_on));
			} else {
				alarmView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.ic_switch_off));
			}
		}
	}

	/**
	 * The dialog is shown before its type and message are set; the back key can cancel it, but a
	 * touch outside cannot.
	 */
	void showLoadingDialog(String msg, int type) {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.show();
		loadingDialog.setType(type);
		loadingDialog.setMessage(msg);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}

	/**
	 * The name is read back from the TextView and the switches as "1" or "0", so the caller
	 * receives exactly what this screen shows.
	 */
	@Override
	public void onBackPressed() {
		String strname = devNameView.getText().toString();
		String led = ledOn ? "1" : "0";
		String voice = voiceOn ? "1" : "0";

		Bundle b = new Bundle();
		b.putString("name", strname);
		b.putString("ledStatus", "" + led);
		b.putString("soundLeadStatus", "" + voice);

		b.putString("alarmStatus", alarmStatus);
		b.putString("alarmSoundStatus", alarmSoundStatus);
		b.putString("alarmStartTime", alarmStartTime);
		b.putString("alarmEndTime", alarmEndTime);
		b.putString("remark", remark);
		b.putInt("item", itemIndex);
		b.putString("lock", lock);
		b.putString("lockPsd", lockPsd);
		b.putString("offlineModelStatus", offlineModelStatus);
		b.putString("definition", definition);
		b.putString("storeStatus", storeStatus);
		if (closeOffline) {
			b.putString("CloseOffline", "CloseOffline");
		}
		// The bundle is merged into the launching intent, so original extras not overwritten here
		// are returned as well, with result -1.
		setResult(-1, getIntent().putExtras(b));
		this.finish();
	}

	EditText passwordEdit;

	/**
	 * Creates a new password EditText on each call and keeps it in passwordEdit for code holding
	 * this activity; the negative button carries the confirm listener and request code, and the
	 * positive one cancels.
	 */
	final void showPasswordDialog(String title, final int requestCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		passwordEdit = new EditText(context);
		passwordEdit.setSingleLine();
		passwordEdit.setHint(R.string.dev_info_input_login_pass_tip);
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		builder.setMessage(title)
				.setView(passwordEdit)
				.setNegativeButton(R.string.dialgo_enter,
						new PasswordDialogConfirmListener(this, requestCode))
				.setPositiveButton(R.string.normal_cancel,
						new PasswordDialogCancelListener(this))
				.setCancelable(true).show();

		// The keyboard is requested after show() so that the field exists in a displayed window.
		showKeyboardLater(passwordEdit, "open");
	}

	/**
	 * Each call starts a new Timer that runs SoftInputToggleTask after 300 ms, passing status
	 * through.
	 */
	public void showKeyboardLater(final EditText view, String status) {
		new Timer().schedule(new SoftInputToggleTask(this, view, status), 300);
	}

	/**
	 * SHOW_FORCED asks the input method to show even when the request did not come from the user.
	 */
	public static void ShowKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Restores the captured volume every time the screen leaves the foreground, not only on
		// destroy.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				originalVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// A set AppConfig.exitFlag finishes this screen as soon as it resumes.
		if(AppConfig.exitFlag){
			this.finish();
		}
	}
}
