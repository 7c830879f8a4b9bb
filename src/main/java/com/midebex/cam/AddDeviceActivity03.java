/*
 * Wi-Fi step of adding a device. The form is pre-filled with the connected network's SSID and any
 * password saved for it, and WifiManagersActivity can return another network name through
 * onActivityResult. The next and voice-init buttons validate the form, store the network name,
 * password, network type, device nickname and a fresh six-character proving number in
 * UserInfoBean, and start BindDeviceNewActivity with the same "type" extra. Saved networks are
 * kept as one encrypted preferences string of comma-separated name/password/flag records, read by
 * loadWifiInfo and written by saveWifiInfo.
 */
package com.midebex.cam;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinor.dialog.LoadingDialog;
import com.solrinor.bean.UserInfo;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.util.AppManager;
import com.solrinor.util.CipherUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AddDeviceActivity03 extends OverlayActivity implements
		View.OnClickListener {
	private static final String TAG = AddDeviceActivity03.class
			.getSimpleName();
	private View backView;
	private TextView titleText;
	private Button nextButton;
	private Button selectWifiButton;
	private Button voiceInitButton;
	private TextView tipText;
	private ImageView tipImage;
	EditText passwordEdit;
	private CheckBox publicWifiCheck;
	private EditText netNameEdit;
	private EditText deviceNameEdit;
	private Context context;
	private Handler handler = new AddDevice03DismissHandler(this);
	private MediaPlayer audioPlayer;
	private List<UserInfo> accountList = new ArrayList<UserInfo>();
	private ArrayList<String> accountNames = new ArrayList<String>();
	LoadingDialog dialog;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_device);
		// setOverlayResId comes from OverlayActivity and names the help image. overlayShown and
		// hideOverlay, used in onBackPressed, belong to the same base class.
		setOverlayResId(R.drawable.image_help_2);
		context = this;
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.onAppStart();
		titleText = (TextView) findViewById(R.id.Titletext);
		titleText.setText(getResources().getString(R.string.bind_device_two_step));
		backView = findViewById(R.id.back);
		nextButton = (Button) findViewById(R.id.next);
		nextButton.setVisibility(View.GONE);
		tipText = (TextView) findViewById(R.id.addDeviceTip_tv);
		tipImage = (ImageView) findViewById(R.id.addDeviceTip_image);
		passwordEdit = (EditText) findViewById(R.id.addDevice_password_edit);
		selectWifiButton = (Button) findViewById(R.id.selectWIFI_button);
		voiceInitButton = (Button) findViewById(R.id.btn_initDevVoice);
		netNameEdit = (EditText) findViewById(R.id.addDevice_netname_edit);
		deviceNameEdit = (EditText) findViewById(R.id.addDevice_devName_edit);
		// The network name is filled in before saved passwords are looked up, because the lookup
		// below matches against this text.
		netNameEdit.setText(currentWifiName());
		publicWifiCheck = (CheckBox) findViewById(R.id.ckPublicWIFI);
		publicWifiCheck.setOnCheckedChangeListener(new AddDevice03CheckedChangeListener(this));
		selectWifiButton.setOnClickListener(this);
		netNameEdit.setOnClickListener(this);
		voiceInitButton.setOnClickListener(this);
		nextButton.setText(getResources().getString(R.string.normal_next));
		backView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// The loop does not break, so if several saved entries share the name, the last match sets
		// the password.
		accountList = loadWifiInfo();
		if (accountList.size() != 0) {
			String currentNetName = netNameEdit.getText().toString();
			for (UserInfo userInfo : accountList) {
				String userName = userInfo.getName().toString().trim();
				String password = userInfo.getPwd().trim();
				if (userName.equals(currentNetName)) {
					passwordEdit.setText(password);
				}
			}
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		audioPlayer = MediaPlayer.create(context, R.raw.audio_input_wifi_psd);
		audioPlayer.start();
		// type is only forwarded to the next screen. A missing extra throws here, after the prompt
		// has already started.
		type = getIntent().getExtras().getString("type");
	}

	private void showTip(String message) {
		tipImage.setVisibility(View.VISIBLE);
		tipText.setTextColor(getResources().getColor(R.color.red));
		tipText.setText(message);
	}

	private void createOverlayBitmap(int message) {
		tipImage.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.VISIBLE);
		tipText.setTextColor(getResources().getColor(R.color.red));
		tipText.setText(message);
	}

	final void hideTip() {
		tipImage.setVisibility(View.INVISIBLE);
		tipText.setVisibility(View.INVISIBLE);
	}

	/**
	 * getSSID returns a readable name wrapped in double quotes, so every quote character is
	 * stripped. A null SSID gives an empty name.
	 */
	private String currentWifiName() {
		String netName;
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo.getSSID() == null) {
			netName = "";
		} else {
			netName = wifiInfo.getSSID().toString().replaceAll("\"", "");
		}
		return netName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so cancelling the picker leaves both fields as they were. The
		// result must carry a WifiName extra.
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = data.getExtras();
			netNameEdit.setText(bundle.getString("WifiName").toString());
			
				// Unlike onCreate, this loop stops at the first match, and every non-match before
				// it clears the password. The field therefore ends empty when no saved entry
				// matches, and keeps its old text when the saved list is empty.
				if (accountList.size() != 0) {
					String currentNetName = netNameEdit.getText().toString();
					for (UserInfo userInfo : accountList) {
						String userName = userInfo.getName().trim();
						String password = userInfo.getPwd().trim();
						if (userName.equals(currentNetName)) {
							passwordEdit.setText(password);
							break;
						}else{
							passwordEdit.setText("");
						}
					}
				}
			
				
		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (audioPlayer != null) {
			audioPlayer.stop();
		}
	}

	/**
	 * Separate ifs rather than else-if, but a view matches only one of them. The next and
	 * voice-init buttons share the same validation and hand-off.
	 */
	public void onClick(View v) {
		if (v == selectWifiButton) {
			Intent it = new Intent();
			it.setClass(context, WifiManagersActivity.class);
			startActivityForResult(it, 0);
		}
		if (v == backView) {
			onBackPressed();
		}
		if ((v == nextButton) || (v == voiceInitButton)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden using the voice button's window token, which serves either
			// button because both share the same window.
			imm.hideSoftInputFromWindow(voiceInitButton.getWindowToken(), 0);

			// Checks in order: network name, then a password unless the network is public, then
			// the device name; the first empty one gets its tip.
			if (netNameEdit.getText().toString().trim().equals("")) {
				createOverlayBitmap(R.string.add_device_select_wifi);
			} else if ((!publicWifiCheck.isChecked())
					&& (passwordEdit.getText().toString().trim().equals(""))) {
				createOverlayBitmap(R.string.add_device_input_pass);
			} else if (deviceNameEdit.getText().toString().trim().equals("")) {
				createOverlayBitmap(R.string.add_device_name);
			} else {
				hideTip();
				// The number is generated only after validation passes, so each successful tap
				// gets a new one.
				String provingNumber = generateProvingNumber(6);

				UserInfoBean bean = UserInfoBean.getInstance();
				Intent intent = new Intent();
				intent.setClass(context, BindDeviceNewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				intent.putExtras(bundle);
				// The bean carries every setup value to the next screen, while the intent carries
				// only the type. A private network stores the typed password with type private; a
				// public one stores a fixed one-letter password with type public.
				bean.setNetName(netNameEdit.getText().toString().trim());
				// 判断热点开启与非开启，保存相应的网络名和网络密码信息
				if (!publicWifiCheck.isChecked()) {
					// 密码开启
					bean.setNetPassWord(passwordEdit.getText().toString()
							.trim());
					bean.setNetType("private");
				} else {
					// 密码关闭
					bean.setNetPassWord("a");
					bean.setNetType("public");
				}
				bean.setNickName(deviceNameEdit.getText().toString().trim());
				bean.setProvingNumber(provingNumber);
				
				startActivity(intent);


			}

		}
	}

	/**
	 * Back first closes the help overlay if it is showing; leaving the screen then takes another
	 * press.
	 */
	@Override
	public void onBackPressed() {
		if (overlayShown) {
			hideOverlay();
		} else {
			finish();
		}
	}

	/**
	 * Each of the length positions is a coin flip between a lowercase letter and a digit. Since 97
	 * is 'a', nextInt(26)+97 spans a to z, and digits run from 0 to 9. A six-character result
	 * could look like k40q7b.
	 */
	private String generateProvingNumber(int length) {
		Random random = new SecureRandom();
		String str = "";
		for (int i = 0; i < length; i++) {
			String charOrNum;
			int index = random.nextInt(2);
			if (index % 2 == 0) {
				charOrNum = "char";
			} else {
				charOrNum = "num";
			}

			if ("char".equalsIgnoreCase(charOrNum)) {
				// 字符串
				str = str + (char) (random.nextInt(26) + 97);// 取得小写字母
			} else if ("num".equalsIgnoreCase(charOrNum)) {
				// 数字
				str = str + String.valueOf(random.nextInt(10));
			}
		}
		return str;
	}

	/**
	 * Same move-to-front rule as the account list. An entry matching the typed network name is
	 * removed, and a new entry with the typed password goes in at index 0. The returned flag is
	 * always false.
	 */
	private boolean updateAccountList() {
		boolean isRememberPassword = false;
		String userName = netNameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		int index = -1;
		for (int i = 0; i < accountList.size(); i++) {
			if (accountList.get(i).getName().equals(userName)) {
				index = i;
				break;
			}
		}
		if (index >= 0) {
			accountList.remove(index);
		}
		UserInfo userInfo = new UserInfo();
		userInfo.setName(userName);
		userInfo.setPwd(password);
		accountList.add(0, userInfo);

		return isRememberPassword;
	}

	private static final String WIFI_INFO_KEY = "wifi_info";

	/**
	 * Entries are written as name/password/true and joined with commas, e.g.
	 * home/pw1/true,cafe/pw2/true, then the whole string is encrypted and committed. Names and
	 * passwords must not contain ',' or '/', since loading splits on those characters.
	 */
	private void saveWifiInfo() {
		updateAccountList();
		SharedPreferences shared = getSharedPreferences(WIFI_INFO_KEY, MODE_PRIVATE);
		String infoString = "";
		for (UserInfo userInfo : accountList) {
			String name = userInfo.getName();
			String pwd = userInfo.getPwd();

			StringBuilder sb = new StringBuilder();
			sb.append(name).append("/").append(pwd).append("/true");

			String entry = sb.toString();
			if (infoString == "") {
				infoString = entry;
			} else {
				infoString = new StringBuilder(infoString).append(",")
						.append(entry).toString();
			}
		}
		try {
			infoString = CipherUtil.encrypt("CHANGE_ME_KEY", infoString);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SharedPreferences.Editor editor = shared.edit();
		editor.putString(WIFI_INFO_KEY, infoString);
		editor.commit();
	}

	/**
	 * The stored string is trimmed, then decrypted when not empty; if decryption throws, the
	 * stored text is parsed instead. accountNames is replaced whenever the string is not empty.
	 * Records split on commas and fields on slashes keep only the name and password, so each
	 * record needs at least two fields or indexing [1] throws.
	 */
	private List<UserInfo> loadWifiInfo() {
		String decryptListString = getSharedPreferences(WIFI_INFO_KEY, MODE_PRIVATE)
				.getString(WIFI_INFO_KEY, "").trim();
		if (!"".equals(decryptListString)) {
			try {
				decryptListString = CipherUtil.decrypt("CHANGE_ME_KEY",
						decryptListString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		List<UserInfo> userInfoList = new ArrayList<UserInfo>();
		if (decryptListString != "" && decryptListString != null) {
			accountNames = new ArrayList<String>();
			if (decryptListString.contains(",")) {
				String[] dataString = decryptListString.split(",");
				for (String s : dataString) {
					UserInfo userInfo = new UserInfo();
					String[] infoString = s.split("/");
					userInfo.name = infoString[0];
					userInfo.pwd = infoString[1];
					accountNames.add(infoString[0]);
					userInfoList.add(userInfo);
				}

			} else if (decryptListString.contains("/")) {
				UserInfo userInfo = new UserInfo();
				String[] infoString = decryptListString.split("/");
				userInfo.name = infoString[0];
				userInfo.pwd = infoString[1];
				Log.i(TAG, "vine-u.name-" + userInfo.name);
				accountNames.add(infoString[0]);
				userInfoList.add(userInfo);
			}
		}

		return userInfoList;
	}

}
