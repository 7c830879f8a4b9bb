/*
 * Runs the second step of binding a camera: it shows a countdown text and a device picture, keeps
 * the screen on while visible, and adds the current Wi-Fi network to an encrypted saved list.
 * onCreate reads bindMode, type and an optional status from the extras, then schedules message 20
 * on the handler after one second or passes a non-BIND_OK status to the handler at once. Back
 * opens a cancel dialog whose buttons are wired to BindAddDeviceClickListener and
 * BindDismissClickListener. onDestroy removes the pending handler messages and interrupts the
 * search and connect threads.
 */
package com.midebex.cam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinor.activity.view.ContentDialog;
import com.solrinor.dialog.LoadingDialog;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfo;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.util.AppManager;
import com.solrinor.util.CipherUtil;
import com.solrinor.util.DisplayUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class BindDeviceActivity extends Activity implements View.OnClickListener {

	private static final String tag = BindDeviceActivity.class.getSimpleName();

	private TextView titleText; // 标题TextView
	private TextView bindTypeText;
	private View backView; // 返回键
	private Button nextButton;

	TextView countdownText; // 倒计时
	private TextView tipText; // 绑定设备提示信息
	private ImageView deviceImage; // 设备图片

	private UserInfoBean userInfo = UserInfoBean.getInstance();
	private ServerInfoBean serverInfo;

	private String netName; // 无线网络名称
	private String netPassword; // 无线网络密码
	private String userId;
	private String provingNumber;
	private String nickName;

	private Thread searchThread = null; // 写死的线程,退出activity时，需要强制调用interrupt()
	private Thread connectThread = null;
	private String bindMode = "0"; // 配对方式
	private String deviceType; // 设备的类型

	/**
	 * The starting value 10 is formatted into the countdown text in onCreate.
	 */
	int countdownSeconds = 10; // 倒计时

	Context context;
	Handler handler = new BindDeviceHandler(this);

	private MediaPlayer mediaPlayer;

	ContentDialog exitDialog;
	private TextView dialogTitleText;
	private TextView infoText;
	private Button okButton;
	private Button noButton;
	LoadingDialog loadingDialog;

	int unusedCount = 0;

	/**
	 * Filled in saveWifiInfo from the stored list, with the current network then moved to the
	 * front.
	 */
	private List<UserInfo> savedWifiList = new ArrayList<UserInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bind_device);
		// 获取启动时候传递过来的参数
		Bundle extras = getIntent().getExtras();
		// Without extras, bindMode stays "0", deviceType stays null and status falls back to
		// BIND_OK below.
		if (extras != null) {
			bindMode = extras.getString("bindMode");
			deviceType = extras.getString("type");
		}

		context = this;
		PushAgent.getInstance(context).onAppStart();

		titleText = (TextView) this.findViewById(R.id.Titletext);
		backView = this.findViewById(R.id.back);
		nextButton = (Button) this.findViewById(R.id.next);

		titleText.setText(R.string.bind_device_two_step);
		nextButton.setText(R.string.normal_finish);
		nextButton.setVisibility(View.GONE);

		tipText = (TextView) findViewById(R.id.tip01);
		countdownText = (TextView) findViewById(R.id.countdownTxt);
		deviceImage = (ImageView) findViewById(R.id.deviceImg);
		countdownText
				.setText(getString(R.string.bind_device_count_down, countdownSeconds));
		tipText.setTextSize(DisplayUtil.scaleTextSize(context, 24));
		countdownText.setTextSize(DisplayUtil.scaleTextSize(context, 24));
		tipText.setText(R.string.bind_device_connect_wifi);

		backView.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// 获取用户信息
		netName = userInfo.getNetName();
		netPassword = userInfo.getNetPassWord();
		userId = userInfo.getUserID();
		provingNumber = userInfo.getProvingNumber();
		nickName = userInfo.getNickName();

		// 取消配对dialog
		setupCancelDialog();

		// 倒计时; a reply other than BIND_OK goes to the handler at once
		int status = extras == null ? R.id.BIND_OK : extras.getInt("status", R.id.BIND_OK);
		// For example, no extras sends message 20 after 1000 ms, while any other status id is
		// delivered as the message code with no delay.
		handler.sendEmptyMessageDelayed(status == R.id.BIND_OK ? 20 : status, status == R.id.BIND_OK ? 1000 : 0);
		// 保存无线网wifi信息
		saveWifiInfo();
		// 根据设备类型显示不同的连接前图片
		if (deviceType == null) {
			// 未传递设备类型时保留默认图片
		} else if (deviceType.equals("i1")) {
			deviceImage.setImageResource(R.drawable.i1_on);
		} else if (deviceType.equals("i2")) {
			deviceImage.setImageResource(R.drawable.i2_on);
		} else if (deviceType.equals("q1")) {
			deviceImage.setImageResource(R.drawable.q1_on);
		} else if (deviceType.equals("q2")) {
			deviceImage.setImageResource(R.drawable.q2_on);
		} else if (deviceType.equals("q3")) {
			deviceImage.setImageResource(R.drawable.q2_on);
		} else if (deviceType.equals("z1")) {
			deviceImage.setImageResource(R.drawable.device_z1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 保持屏幕亮度
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		getWindow()
				.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		// 移除handler的消息
		handler.removeMessages(R.id.BIND_MODE_VICOE_WAIT);
		handler.removeMessages(R.id.BIND_MODE_QR_WAIT);
		handler.removeMessages(20);
		// 中断搜索线程
		if (searchThread != null)
			searchThread.interrupt();
		if (connectThread != null)
			connectThread.interrupt();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == backView)
			onBackPressed();
	}

	private String getCurrentSsid() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getSSID();
	}

	/**
	 * 展示提示信息
	 * 
	 * @param msg
	 */
	void showErrorDialog(String msg) {
		// Skips showing when the activity is finishing; the dialog cannot be cancelled, so only
		// its OK button closes it.
		if (!this.isFinishing()) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_tip)
					.setMessage(msg)
					.setPositiveButton(R.string.dialgo_ok,
							new BindCancelDialogListener(this))
					.setCancelable(false).show();
		}
	}

	/**
	 * 展示一般的加载描述
	 * 
	 * @param msg
	 */
	final void showLoadingDialog(String msg) {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.show();
		loadingDialog.setType(0);
		loadingDialog.setMessage(msg);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}

	/**
	 * 停止搜索设备和配对设备
	 */
	final void stopBinding() {
		AppManager.getInstance().finishActivities(1);
	}

	private void setupCancelDialog() {
		exitDialog = new ContentDialog(context, R.style.MyDialog_exit,
				R.layout.dialog_title_content_button);
		Window window = exitDialog.getWindow();
		window.setContentView(R.layout.dialog_title_content_button);
		window.setGravity(Gravity.CENTER);
		// -2 is WRAP_CONTENT, so the dialog spans the width with a height that fits its content.
		window.setLayout(LayoutParams.MATCH_PARENT, -2);
		bindCancelDialog(window);
	}

	private void bindCancelDialog(Window window) {
		dialogTitleText = (TextView) window.findViewById(R.id.tvTitle);
		infoText = (TextView) window.findViewById(R.id.tvInfo_1);
		okButton = (Button) window.findViewById(R.id.btnOK);
		noButton = (Button) window.findViewById(R.id.btnNo);
		dialogTitleText.setText(R.string.bind_device_cancel);
		okButton.setText(R.string.bind_device_continue);
		noButton.setText(R.string.normal_exit);
		noButton.setTextColor(getResources().getColor(R.color.black));
		okButton.setOnClickListener(new BindAddDeviceClickListener(this));
		noButton.setOnClickListener(new BindDismissClickListener(this));
	}

	@Override
	public void onBackPressed() {
		// Back only shows the cancel dialog and never finishes the activity; the check prevents
		// showing it twice.
		if (!exitDialog.isShowing())
			exitDialog.show();
	}

	/**
	 * 把当前wifi的信息放到列表首位
	 */
	private boolean addCurrentWifi() {
		// Moves the current network to the front without duplicates by name; for example, saved
		// [A, B, C] with current B gives [B, A, C], and a "public" network is stored with a
		// single-space password.
		String ssid = userInfo.getNetName();
		String pwd = userInfo.getNetPassWord();
		String netType = userInfo.getNetType();
		if (netType.equals("public"))
			pwd = " ";
		int index = -1;

		for (int i = 0; i < savedWifiList.size(); i++) {
			if (savedWifiList.get(i).getName().equals(ssid)) {
				index = i;
				break;
			}
		}

		if (index >= 0)
			savedWifiList.remove(index);

		UserInfo info = new UserInfo();
		info.setName(ssid);
		info.setPwd(pwd);
		savedWifiList.add(0, info);

		return false;
	}

	private final String wifiInfoKey = "wifi_info";

	/**
	 * 保存无线网wifi信息
	 */
	private void saveWifiInfo() {
		// The preference file and the key inside it are both named "wifi_info".
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				wifiInfoKey, Context.MODE_PRIVATE);
		// The networks saved by earlier binds are read first, so they stay in the list.
		String saved = sharedPreferences.getString(wifiInfoKey, "").trim();
		if (!"".equals(saved)) {
			try {
				saved = CipherUtil.decrypt("CHANGE_ME_KEY", saved);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Records are split on UserInfo.RECORD_SEPARATOR, and each one is parsed by
			// UserInfo.parse.
			for (String record : saved.split(UserInfo.RECORD_SEPARATOR)) {
				savedWifiList.add(UserInfo.parse(record));
			}
		}
		addCurrentWifi();

		String str = "";

		// Each entry is written as name/password/true and joined by commas, for example
		// "Home/pw1/true,Cafe/ /true" when Cafe is a public network.
		for (UserInfo info : savedWifiList) {
			String name = info.getName();
			String pwd = info.getPwd();
			String value = name + "/" + pwd + "/" + "true";
			if (str == "")
				str = value;
			else
				str = str + "," + value;
		}

		try {
			// The joined list is encrypted with CipherUtil before being stored.
			str = CipherUtil.encrypt("CHANGE_ME_KEY", str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i(tag, "userinfos-wifi信息--saved");

		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// 用putString的方法保存数据
		editor.putString(wifiInfoKey, str);
		// 提交当前数据
		editor.commit();
	}

}
