/*
 * Shows and edits one device's alarm settings: arming, alarm sound, the alarm hour window, push
 * do-not-disturb and the notification ringtone. onCreate reads the starting state from the
 * launching intent's extras and from shared preferences, then builds a bottom time dialog whose OK
 * and Cancel buttons also route into onClick. Arming, sound and time changes update local state
 * and the switch drawables at once, show a loading dialog, and start SetAlarmTask,
 * SetAlarmSoundTask or SetAlarmTimeTask on a new thread; each task is built with this activity.
 * onBackPressed hands the final state back to the caller as result extras.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solrinor.activity.view.ContentDialog;
import com.solrinor.dialog.LoadingDialog;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.util.AppConfig;
import com.umeng.message.PushAgent;

/**
 * Serves as the click listener for the setting rows and for the time dialog's buttons, so onClick
 * tells them apart by view id.
 */
public class AlarmSetActivity extends Activity implements View.OnClickListener {
	Context context;
	private TextView titleText;// 标题
	private View backView;// 返回键
	private Button nextButton;// 完成键
	private View alarmSwitchView;// 报警布防开关
	private View alarmSoundSwitchView;// 声音报警布防开关
	private View alarmTimeView;// 报警时间
	private View noDisturbSwitchView;// 免打扰模式开关
	private View alarmSoundPhoneView;// 所选录音
	private TextView ringtoneText;// 显示手机自带录音
	/**
	 * Set to "on" or "off" in onClick just before alarmSwitchTask starts, so it always matches the
	 * switch's new state.
	 */
	String alarmCommand;// 报警布防命令
	/**
	 * Set to "on" or "off" in onClick just before alarmSoundTask starts.
	 */
	String alarmSoundCommand;
	private TextView alarmStatusText;
	private TextView alarmSoundStatusText;
	private TextView timeText;
	private TextView noDisturbText;
	/**
	 * Stays false unless the alarmStatus extra is present and not "0"; the sound, do-not-disturb
	 * and time rows refuse to act while it is false.
	 */
	private boolean alarmOn;
	private boolean alarmSoundOn;
	private boolean noDisturbOn;
	String devOfflineMessage;// 设备处于离线状态
	private final String simpleName = AlarmSetActivity.class.getSimpleName();
	String deviceId;// 设备sid
	private String deviceStatus;
	private String alarmStatus;
	private String alarmSoundStatus;
	private String alarmStartTime;
	private String alarmEndTime;
	/**
	 * Compared with the status extra to detect an offline device, so that extra must carry this
	 * same localized text rather than a code.
	 */
	private String offlineMessage;
	LinearLayout alertLayout;
	private TextView alertText;
	ImageView alertImage;
	ContentDialog timeDialog;
	TextView dialogTimeText;
	LoadingDialog loadingDialog;
	SeekBar startSeekBar;
	SeekBar endSeekBar;
	Handler handler = new AlarmSetHandler(this);
	/**
	 * Hours parsed from the start and end extras in bindTimeDialog; they stay 0 when an extra is
	 * absent.
	 */
	int initialStartHour = 0;
	int initialEndHour = 0;
	/**
	 * Current window in whole hours 0..23; equal values are shown as the all-day text.
	 */
	int startHour = 0;
	int endHour = 0;
	private Button cancelButton;
	private Button okButton;
	ProgressBar alertProgress;

	private static final String PACKAGE_NAME = "com.midebex.cam";
	private static final String PREF_NAME = AppConfig.deviceConfigPrefName;
	/**
	 * MODE_PRIVATE is 0, so the sum equals MODE_MULTI_PROCESS and the preference file is reread
	 * when another process may have changed it.
	 */
	private static int PREF_MODE = Context.MODE_PRIVATE
			+ Context.MODE_MULTI_PROCESS;
	String pendingValue;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_set);
		context = this;

		// 获取启动时候传递过来的参数
		Bundle extra = getIntent().getExtras();
		// Without extras these fields stay null, and the later null checks leave every switch at
		// its layout default and both hours at 0.
		if (extra != null) {
			deviceId = extra.getString("sid");
			deviceStatus = extra.getString("status");
			alarmStatus = extra.getString("alarmStatus");
			alarmSoundStatus = extra.getString("alarmSoundStatus");
			alarmStartTime = extra.getString("alarmStartTime");
			alarmEndTime = extra.getString("alarmEndTime");
		}
		offlineMessage = this.getResources().getString(R.string.normal_offline);
		devOfflineMessage = this.getResources().getString(
				R.string.normal_dev_offline);
		// 初始化控件
		this.titleText = (TextView) this.findViewById(R.id.Titletext);
		this.backView = this.findViewById(R.id.back);
		this.nextButton = (Button) this.findViewById(R.id.next);
		// 设置标题以及完成键（即将完成键隐藏）
		titleText.setText(R.string.title_activity_alarm_set);
		nextButton.setVisibility(View.INVISIBLE);
		backView.setOnClickListener(new BackClickListener(this));

		alertLayout = (LinearLayout) this.findViewById(R.id.voice_rcd_hint_alert);
		alertText = (TextView) this.findViewById(R.id.tvAlert);
		alertImage = (ImageView) this.findViewById(R.id.imageAlert);
		alertProgress=(ProgressBar) this.findViewById(R.id.prgreBarAlert);
		alarmStatusText = (TextView) this.findViewById(R.id.tvAlarm);
		alarmSoundStatusText = (TextView) this.findViewById(R.id.tvAlarmSound);
		timeText = (TextView) this.findViewById(R.id.time);
		alarmSwitchView = this.findViewById(R.id.alarmSwitch);
		alarmSoundSwitchView = this.findViewById(R.id.alarmSoundSwitch);
		alarmTimeView = this.findViewById(R.id.alarmTime);
		noDisturbSwitchView = this.findViewById(R.id.alarmNoDisturbSwitch);
		noDisturbText = (TextView) this.findViewById(R.id.tvNoDisturb);

		// 点击屏幕提示音录音的时候需要用到
		alarmSoundPhoneView = this.findViewById(R.id.alarmSoundPhone);
		ringtoneText = (TextView) this.findViewById(R.id.ringTv);

		alarmSwitchView.setOnClickListener(this);
		alarmSoundSwitchView.setOnClickListener(this);
		alarmTimeView.setOnClickListener(this);
		noDisturbSwitchView.setOnClickListener(this);

		// 点击屏幕提示音录音的时候需要用到
		alarmSoundPhoneView.setOnClickListener(this);

		// 获取用户所选择铃声的路径
		String ringtonePathString = loadPreference(AppConfig.prefNotificationRingPath
				+ UserInfoBean.getInstance().getUserID());

		// The key includes the user id, so each user keeps a separate ringtone; loadPreference
		// returns "" when nothing is saved, which falls through to the system default notification
		// sound.
		if (null != ringtonePathString && !ringtonePathString.equals("")) {

			// 存在此铃声就设置为用户所选铃声
			Uri uri = Uri.parse(ringtonePathString);
			Ringtone ringtoneString = RingtoneManager.getRingtone(context, uri);
			String ringtone = ringtoneString.getTitle(context);
			ringtoneText.setText(ringtone);
		} else {

			// 不存在此铃声就默认显示为默认铃声
			Uri uri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone ringtoneString = RingtoneManager.getRingtone(context, uri);
			String ringtone = ringtoneString.getTitle(context);
			ringtoneText.setText(ringtone);
		}

		// 此值为0的时候设置报警开关为关闭状态，反正为打开状态
		if (alarmStatus != null && !alarmStatus.equals("")) {
			if (alarmStatus.equals("0")) {
				this.alarmOn = false;
				alarmStatusText
						.setBackgroundResource(R.drawable.ic_switch_off);
			} else {
				this.alarmOn = true;
				alarmStatusText.setBackgroundResource(R.drawable.ic_switch_on);
			}
		}

		// 此值为0的时候设置声音报警开关为关闭状态，反正为打开状态
		if (alarmSoundStatus != null && !alarmSoundStatus.equals("")) {
			if (alarmSoundStatus.equals("0")) {
				this.alarmSoundOn = false;
				alarmSoundStatusText
						.setBackgroundResource(R.drawable.ic_switch_off);
			} else {
				this.alarmSoundOn = true;
				alarmSoundStatusText
						.setBackgroundResource(R.drawable.ic_switch_on);
			}
		}

		// A missing key reads as "", so on first launch do-not-disturb shows as off.
		String no_disturbing = loadPreference(AppConfig.prefNoDisturbing);
		if (no_disturbing.equals("true")) {
			this.noDisturbOn = true;
			noDisturbText.setBackgroundResource(R.drawable.ic_switch_on);
		} else {
			this.noDisturbOn = false;
			noDisturbText.setBackgroundResource(R.drawable.ic_switch_off);
		}
		
		// setupTimeDialog must run first because bindTimeDialog copies the hour extras into
		// startHour and endHour; for example extras "23" and "7" then display as "23:00~07:00".
		this.setupTimeDialog();
		refreshTimeText();

	}

	/**
	 * 刷新时间。时间格式为：23:00~00:00
	 */
	final void refreshTimeText() {
		// Pads single digits to two characters; for example 8 and 8 compare equal and show the
		// all-day text instead of "08:00~08:00".
		String startText = ""
				+ (startHour < 10 ? ("0" + startHour) : startHour);
		String endText = "" + (endHour < 10 ? ("0" + endHour) : endHour);
		if (endText.equals(startText)) {
			timeText.setText(R.string.alarm_all_day);
		} else {
			timeText.setText(startText + ":00" + "~" + endText + ":00");
		}
	}

	/**
	 * 切换状态
	 */
	final void toggleAlarm() {
		alarmOn = !alarmOn;
		if (alarmOn) {
			alarmStatusText.setBackgroundResource(R.drawable.ic_switch_on);
		} else {
			alarmStatusText.setBackgroundResource(R.drawable.ic_switch_off);
		}
	}

	final void toggleAlarmSound() {
		alarmSoundOn = !alarmSoundOn;
		if (alarmSoundOn) {
			alarmSoundStatusText
					.setBackgroundResource(R.drawable.ic_switch_on);
		} else {
			alarmSoundStatusText
					.setBackgroundResource(R.drawable.ic_switch_off);
		}
	}

	/**
	 * 加载对话框
	 * 
	 * @param msg
	 */
	private void showLoadingDialog(String msg, int alertType) {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.show();
		loadingDialog.setType(alertType);
		loadingDialog.setMessage(msg);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}

	final void showAlert(String msg, int imgId, long duration) {
		// Dropping any pending message 19 first means only the newest alert's timer remains
		// queued.
		handler.removeMessages(19);
		alertProgress.setVisibility(View.GONE);
		alertImage.setVisibility(View.VISIBLE);
		alertText.setText(msg);
		alertImage.setImageResource(imgId);
		alertLayout.setVisibility(View.VISIBLE);
		// A duration of -1 queues no message 19.
		if (duration != -1)
			handler.sendEmptyMessageDelayed(19,
					duration);
	}

	@Override
	public void onClick(View v) {
		// Each branch checks its own id; the early returns end handling for that click.
		if (v.getId() == R.id.alarmSwitch) {
			// Arming is blocked while offline; otherwise the switch flips in the UI before the
			// network task runs, and the task learns the new state through alarmCommand.
			if (deviceStatus.equals(offlineMessage)) {
				this.showAlert(devOfflineMessage,
						R.drawable.error, 2000);
				return;
			}
			if (!this.alarmOn) {
				this.alarmCommand = "on";
				this.alarmOn = true;
				alarmStatusText
						.setBackgroundResource(R.drawable.ic_switch_on);
				this.showLoadingDialog("", 0);
			} else {
				this.alarmCommand = "off";
				this.alarmOn = false;
				alarmStatusText
						.setBackgroundResource(R.drawable.ic_switch_off);
				this.showLoadingDialog("", 0);
			}
			new Thread(alarmSwitchTask).start();
		}
		if (v.getId() == R.id.alarmSoundSwitch) {
			// The sound, do-not-disturb and time rows all require the alarm to be armed first.
			if (!alarmOn) {
				this.showAlert(getString(R.string.alarm_off),
						R.drawable.error, 2000);
				return;
			}
			if (!alarmSoundOn) {
				this.alarmSoundCommand = "on";
				this.alarmSoundOn = true;
				alarmSoundStatusText
						.setBackgroundResource(R.drawable.ic_switch_on);
				this.showLoadingDialog("", 0);
			} else {
				this.alarmSoundCommand = "off";
				this.alarmSoundOn = false;
				alarmSoundStatusText
						.setBackgroundResource(R.drawable.ic_switch_off);
				this.showLoadingDialog("", 0);
			}
			new Thread(alarmSoundTask).start();
		}
		if (v.getId() == R.id.alarmNoDisturbSwitch) {
			if (!alarmOn) {
				this.showAlert(getString(R.string.alarm_off), R.drawable.error, 2000);
				return;
			}
			// 在此之前要判断一下该设备有没有报警布防，有才能操作之后的内容
			if (this.noDisturbOn) {
				this.noDisturbOn = false;
				this.noDisturbText
						.setBackgroundResource(R.drawable.ic_switch_off);
				savePreference(AppConfig.prefNoDisturbing,
						noDisturbOn + "");
				PushAgent.getInstance(context).setNoDisturbMode(0, 0, 0, 0);
			} else {
				this.noDisturbOn = true;
				this.noDisturbText
						.setBackgroundResource(R.drawable.ic_switch_on);
				savePreference(AppConfig.prefNoDisturbing,
						noDisturbOn + "");
				PushAgent.getInstance(context).setNoDisturbMode(23, 0, 7, 0);
			}
		}
		if (v.getId() == R.id.alarmTime) {
			if (!alarmOn) {
				this.showAlert(getString(R.string.alarm_off),
						R.drawable.error, 2000);
				return;
			}
			// The seek bars and the dialog text are reloaded from startHour and endHour each time
			// the dialog opens.
			startSeekBar.setProgress(startHour);
			endSeekBar.setProgress(endHour);
			String startText = "" + (startHour < 10 ? ("0" + startHour) : startHour);
			String endText = "" +(endHour < 10? ("0" + endHour) : endHour);
			if(endText.equals(startText)) {
				dialogTimeText.setText(this.getString(R.string.alarm_set_time) + "："
						+ this.getString(R.string.alarm_all_day));
			} else {
				// alarm_set_time_2 receives two arguments, the padded start and end times such as
				// "23:00" and "07:00".
				dialogTimeText.setText(this.getString(
						R.string.alarm_set_time_2,
						startText + ":00",
						endText + ":00")); 
			}
			timeDialog.show();
		}
		if (v.getId() == R.id.cancel_btn) {
			timeDialog.dismiss();
		}
		// OK does not close the dialog here; the offline check runs first, then saveTask runs on a
		// new thread.
		if (v.getId() == R.id.OK_btn) {
			if (deviceStatus.equals(offlineMessage)) {
				this.showAlert(devOfflineMessage,
						R.drawable.error, 2000);
				return;
			}
			this.showLoadingDialog("", 0);
			new Thread(saveTask).start();
		}

		// 点击屏幕的提示音录音
		if (v.getId() == R.id.alarmSoundPhone) {
			// Opens the system notification-sound picker with silence hidden and the default
			// offered; the choice arrives in onActivityResult under request code 0.
			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
					RingtoneManager.TYPE_NOTIFICATION);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
					RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
					R.string.alarm_set_ring_title);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * 所选铃声的监听事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK saves, so a cancelled picker leaves both the stored ringtone and its
		// label unchanged.
		if (resultCode == Activity.RESULT_OK) {

			// 获取自定义铃声的Uri
			Uri pickedUri = (Uri) data
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

			// 把铃声保持到preference
			savePreference(AppConfig.prefNotificationRingPath
					+ UserInfoBean.getInstance().getUserID(), pickedUri + "");

			Ringtone ringtoneString = RingtoneManager.getRingtone(context,
					pickedUri);
			String ringtone = ringtoneString.getTitle(context);
			// 显示
			ringtoneText.setText(ringtone);
		}
	}

	/**
	 * 报警布防设置时间dialog
	 */
	private void setupTimeDialog() {
		// The layout is given to both the dialog and its window; the window is pinned to the
		// bottom at full width, and -2 is WRAP_CONTENT for the height.
		timeDialog = new ContentDialog(context,
				R.style.MyDialog_exit, R.layout.alarm_seekbar_time);
		Window window = timeDialog.getWindow();
		window.setContentView(R.layout.alarm_seekbar_time);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.animation);
		window.setLayout(LayoutParams.MATCH_PARENT, -2);
		bindTimeDialog(window);
	}

	/**
	 * 绑定报警时间dialog控件
	 * 
	 * @param window
	 */
	private void bindTimeDialog(Window window) {
		cancelButton = (Button) window.findViewById(R.id.cancel_btn);
		okButton = (Button) window.findViewById(R.id.OK_btn);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		dialogTimeText = (TextView) window.findViewById(R.id.time);
		startSeekBar = (SeekBar) window.findViewById(R.id.start_progress);
		endSeekBar = (SeekBar) window.findViewById(R.id.end_progress);
		// With a maximum of 23, each seek bar's progress is an hour from 0 to 23.
		startSeekBar.setMax(23);
		endSeekBar.setMax(23);
		// A value such as "7:00" throws NumberFormatException; if the start fails, neither hour is
		// copied and both stay 0, and if only the end fails, initialStartHour is set but startHour
		// still stays 0.
		try {
			if (alarmStartTime != null && !alarmStartTime.equals("")) {
				initialStartHour = Integer.parseInt(alarmStartTime);
			}
			if (alarmEndTime != null && !alarmEndTime.equals("")) {
				initialEndHour = Integer.parseInt(alarmEndTime);
			}
			startHour = initialStartHour;
			endHour = initialEndHour;
		} catch (Exception e) {
			e.printStackTrace();
		}
		startSeekBar.setOnSeekBarChangeListener(new StartHourSeekListener(this));
		endSeekBar.setOnSeekBarChangeListener(new EndHourSeekListener(this));
	}

	/**
	 * Each task is built once with this activity and reused for every new Thread started in
	 * onClick.
	 */
	Runnable alarmSwitchTask = new SetAlarmTask(this);
	Runnable saveTask = new SetAlarmTimeTask(this);
	Runnable alarmSoundTask = new SetAlarmSoundTask(this);

	/**
	 * 返回键的监听事件
	 */
	@Override
	public void onBackPressed() {
		// Always returns RESULT_OK with the current state, even when nothing changed: switches as
		// "1" or "0" and hours as decimal strings, added to the launching intent.
		String alarm_status = alarmOn ? "1" : "0";
		if (alarmSoundOn) {
			alarmSoundStatus = "1";
		} else {
			alarmSoundStatus = "0";
		}
		Bundle extras = new Bundle();
		extras.putString("alarmStatus", alarm_status);
		extras.putString("alarmStartTime", startHour + "");
		extras.putString("alarmEndTime", endHour + "");
		extras.putString("alarmSoundStatus", alarmSoundStatus + "");
		setResult(RESULT_OK, this.getIntent().putExtras(extras));
		finish();
	}

	/**
	 * 根据key保存数据，保存到preferences
	 * 
	 * @param key
	 * @param object
	 */
	public void savePreference(String key, String object) {
		// Reaches the preferences through a context for the same package name; commit writes
		// synchronously, and a null key commits an empty edit.
		Context pkgContext = null;
		try {
			pkgContext = createPackageContext(PACKAGE_NAME,
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 得到编辑器
		SharedPreferences.Editor editor = pkgContext.getSharedPreferences(
				PREF_NAME, PREF_MODE).edit();
		if (key != null) {
			editor.putString(key, object);
		}
		// 提交保存
		editor.commit();
	}

	/**
	 * 根据key，判断是否能从preferences中获取到数据
	 * 
	 * @param key
	 */
	private String loadPreference(String key) {
		// Opens the same preference file as savePreference and returns "" for a missing key, which
		// callers treat as not set.
		Context pkgContext = null;
		try {
			pkgContext = createPackageContext(PACKAGE_NAME,
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SharedPreferences settings = pkgContext.getSharedPreferences(PREF_NAME,
				PREF_MODE);
		String str = settings.getString(key, "");
		return str;
	}

}
