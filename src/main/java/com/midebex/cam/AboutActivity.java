/*
 * Shows the settings and about screen inside a parent activity: onCreate fills in the user ID and
 * app version, hides some rows, and wires each row to its own listener class. Logging out resets
 * the account store. logout reloads the encrypted account list from preferences, moves the current
 * user to the front, writes it back, and then opens the login screen from the parent. The back key
 * either opens the exit dialog or runs a two-press exit. The first press sets a static flag, shows
 * a tip and posts message 7 to the handler after two seconds. A press while the flag is still set
 * finishes the activity.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrinor.dialog.LoadingDialog;
import com.solrinor.activity.base.OperatingInstructionsDialog;
import com.solrinor.bean.ThirdPartyAccountBean;
import com.solrinor.bean.UserInfo;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.util.AppManager;
import com.solrinor.util.CipherUtil;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends Activity {
	/**
	 * Used both as the preferences file name and as the key inside that file, so loadAccounts and
	 * saveAccounts read and write the same entry.
	 */
	private static final String ACCOUNTS_PREF_KEY = "userName_userpass";
	static final String TAG = AboutActivity.class.getSimpleName();
	Context context;
	/**
	 * handleBackPressed compares its argument with logoutAction (0). onKeyDown always passes
	 * backAction (1), so the back key takes the two-press exit path, not the exit dialog.
	 */
	int logoutAction = 0;
	private int backAction = 1;

	/**
	 * Static, so one value is shared by every instance of this activity and outlives a single
	 * instance. The first back press sets it.
	 */
	static boolean exitTipShown = false;

	private Button exitButton;
	private String versionName;
	private LinearLayout softwareVersionLayout;
	private LinearLayout safetyCenterLayout;
	private LinearLayout feedbackLayout;
	private LinearLayout helpLayout;
	private LinearLayout videoDemoLayout;
	private LinearLayout voiceSettingsLayout;
	private LinearLayout socialLayout;

	private LinearLayout oneLayout;
	private LinearLayout threeLayout;

	OperatingInstructionsDialog dialog;

	private TextView uidText;
	private TextView versionText;

	/**
	 * loadAccounts appends each parsed name here on every call.
	 */
	private ArrayList<String> accountNames = new ArrayList<String>();
	private List<UserInfo> accountList = new ArrayList<UserInfo>();
	Handler handler = new AboutMessageHandler(this);
	Runnable resetExitTipTask = new CommitApnRunnable(this);
	Runnable accountRefreshTask = new ThirdPartyAccountTask(this);
	ThirdPartyAccountBean thirdPartyAccount;
	LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context is the parent activity, not this one, so onCreate needs a parent. The
		// package lookup below dereferences it, and the push agent, dialogs and progress dialog
		// all use it.
		context = this.getParent();
		// 友盟消息
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.onAppStart();
		setContentView(R.layout.setting_layout);

		exitButton = (Button) findViewById(R.id.exit_btn);
		exitButton.setOnClickListener(new AboutClickListener(this));

		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (NameNotFoundException e) {
			// If the package cannot be found, the version text shows a placeholder instead of
			// staying blank.
			versionName = "???";
		}
		uidText = (TextView) findViewById(R.id.tvUid);
		versionText = (TextView) findViewById(R.id.tvVer);

		if (UserInfoBean.getInfoBean().getUserID() != null) {
			uidText.setText(UserInfoBean.getInfoBean().getUserID());
		}
		if (versionName != null) {
			versionText.setText(versionName);
		}

		videoDemoLayout = (LinearLayout) findViewById(R.id.videoDemo_ll);
		softwareVersionLayout = (LinearLayout) findViewById(R.id.softWareVersion);
		safetyCenterLayout = (LinearLayout) findViewById(R.id.safetyCenter);
		oneLayout = (LinearLayout) findViewById(R.id.id_one_LL);
		threeLayout = (LinearLayout) findViewById(R.id.id_three_LL);

		// Of the two row groups, only threeLayout is shown.
		oneLayout.setVisibility(View.GONE);
		threeLayout.setVisibility(View.VISIBLE);
		feedbackLayout = (LinearLayout) findViewById(R.id.feedBack);
		helpLayout = (LinearLayout) findViewById(R.id.help);
		voiceSettingsLayout = (LinearLayout) findViewById(R.id.vocieSettings_ll);
		socialLayout = (LinearLayout) findViewById(R.id.social);
		socialLayout.setOnClickListener(new AboutTaskListener(this));

		videoDemoLayout.setOnClickListener(new AboutDemoClickListener(this));
		// 视频演示
		helpLayout.setOnClickListener(new HelpClickListener(this));
		// 帮助中心
		feedbackLayout
				.setOnClickListener(new AboutConversationClickListener(this));
		// 意见反馈
		safetyCenterLayout
				.setOnClickListener(new AboutSafetyCenterClickListener(this));
		// 安全中心

		softwareVersionLayout.setVisibility(View.GONE);
		softwareVersionLayout
				.setOnClickListener(new AboutUpdateClickListener(this));
		// 软件版本

		AppManager.getInstance().clearActivities();
		AppManager.getInstance().addActivity(getParent());
	}

	/**
	 * Each call builds a new LoadingDialog and replaces the reference in progressDialog. The
	 * dialog is shown before its type and message are set. Back can cancel it, but a touch outside
	 * cannot.
	 */
	void showProgress(String message) {
		progressDialog = new LoadingDialog(context);
		progressDialog.show();
		progressDialog.setType(0);
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
	}

	public void reload() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Sizes the list so every row shows without scrolling. Each row view is measured with
	 * unspecified bounds and the heights are summed, then one divider is added between each pair
	 * of rows. Example: 3 rows of 40px with 1px dividers give 120 + 1*2 = 122. Nothing changes
	 * when the list has no adapter.
	 */
	private void fitListViewHeight(ListView listView) {
		ListAdapter listAdapter = (ListAdapter) listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
				View listItem = (View) listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	/**
	 * The dialog reports back through a ConfirmDialogCallback bound to this activity. Back cannot
	 * cancel it, and it is not shown if the activity is already finishing.
	 */
	final void showConfirmDialog(Context context, String titleString,
			String contentString, String leftBtnText, String rightBtnText) {
		dialog = new OperatingInstructionsDialog(context, R.style.MyDialog,
				titleString, contentString, leftBtnText, rightBtnText,
				new ConfirmDialogCallback(this));
		dialog.setCancelable(false);
		if (!this.isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * The left button carries the log-out label and is handled by LogoutClickListener; the right
	 * is cancel, handled by AboutDismissClickListener. Unlike the confirm dialog, this one can be
	 * cancelled and is shown without a finishing check.
	 */
	void showExitDialog() {
		dialog = new OperatingInstructionsDialog(context, R.style.MyDialog_exit,
				"", "", getResources().getString(R.string.about_exit_login_btn), 
				getResources().getString(R.string.normal_cancel),
				new LogoutClickListener(this),
				new AboutDismissClickListener(this), "exit");
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Order matters here. accountList is loaded first because saveAccounts edits and rewrites that
	 * list. The alarm and device flags are then cleared, and the login screen is started from the
	 * parent before the parent itself is finished.
	 */
	public void logout() {
		accountList = loadAccounts();
		saveAccounts();
		UserInfoBean.getInstance().setHave_new_alarmMessage(false);
		UserInfoBean.getInstance().setHave_I2_1_Device(false);
		Intent intent = new Intent(this.getParent(), UserLoginActivity.class);
		this.getParent().startActivity(intent);
		this.getParent().finish();
	}

	/**
	 * Moves the current user to the front of accountList. A matching entry is removed and its
	 * password kept, then a new entry with remember set to false goes in at index 0. Example: [b,
	 * a, c] with user a becomes [a, b, c]. If the user is absent, the new entry's password is
	 * null.
	 */
	private void updateAccountList() {
		// Needs a non-null user ID. Stored names are compared against the trimmed value.
		String username = UserInfoBean.getInstance().getUserID().trim();
		AppLog.info(TAG, "用户名--->" + username);
		int index = -1;
		String password = null;
		for (int i = 0; i < accountList.size(); i++) {
			if (accountList.get(i).getName().equals(username)) {
				password = (String) accountList.get(i).getPwd();
				index = i;
				break;
			}
		}
		if (index >= 0) {
			AppLog.info(TAG, "移除" + index);
			accountList.remove(index);
		}
		UserInfo userInfo = new UserInfo();
		userInfo.setName(username);
		userInfo.setPwd(password);
		userInfo.setRemember(false);
		accountList.add(0, userInfo);
	}

	/**
	 * Reads the stored string and decrypts it when it is not empty; if decryption throws, the
	 * stored text itself is parsed. A string containing a comma is split on
	 * UserInfo.RECORD_SEPARATOR into several records. A string with only a slash becomes one
	 * record, and anything else gives an empty list.
	 */
	private List<UserInfo> loadAccounts() {

		String decryptListString = this.getSharedPreferences(ACCOUNTS_PREF_KEY,
				MODE_PRIVATE).getString(ACCOUNTS_PREF_KEY, "");
		if (!"".equals(decryptListString)) {
			try {
				decryptListString = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER",
						decryptListString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		List<UserInfo> userInfoList = new ArrayList<UserInfo>();
		if (decryptListString != "" && decryptListString != null) {
			if (decryptListString.contains(",")) {
				String[] dataString = decryptListString.split(UserInfo.RECORD_SEPARATOR);
				for (String s : dataString) {
					UserInfo userInfo = UserInfo.parse(s);
					accountNames.add(userInfo.name);
					userInfoList.add(userInfo);
				}

			} else if (decryptListString.contains("/")) {
				UserInfo userInfo = UserInfo.parse(decryptListString);
				accountNames.add(userInfo.name);
				userInfoList.add(userInfo);
			}
		}

		return userInfoList;
	}

	private void saveAccounts() {
		// updateAccountList runs first so that the current user heads the list that gets written.
		updateAccountList();

		// Each entry is written as name/pwd/remember and entries are joined with commas, e.g.
		// a/p1/true,b/p2/false. The whole string is encrypted and committed synchronously.
		SharedPreferences shared = this.getSharedPreferences(ACCOUNTS_PREF_KEY, MODE_PRIVATE);
		String infoString = "";
		for (UserInfo userInfo : accountList) {
			String name = userInfo.getName();
			String pwd = userInfo.getPwd();

			StringBuilder sb = new StringBuilder();
			sb.append(name).append("/").append(pwd);

			if (userInfo.isRemember()) {
				sb.append("/true");
			} else {
				sb.append("/false");
			}
			String entry = sb.toString();
			if (infoString == "") {
				infoString = entry;
			} else {
				infoString = new StringBuilder(infoString).append(",")
						.append(entry).toString();
			}
		}
		try {
			infoString = CipherUtil.encrypt("CIPHER_KEY_PLACEHOLDER", infoString);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SharedPreferences.Editor editor = shared.edit();
		editor.putString(ACCOUNTS_PREF_KEY, infoString);
		editor.commit();
	}

	/**
	 * When action equals logoutAction, the exit dialog opens. Otherwise the first press sets
	 * exitTipShown, shows a short tip and posts message 7 after 2000 ms. A press while the flag is
	 * still set finishes this activity.
	 */
	private void handleBackPressed(int action) {
		if (action == logoutAction) {
			showExitDialog();
		} else {
			if (!exitTipShown) {
				exitTipShown = true;
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.normal_exit_tip), Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessageDelayed(7, 2 * 1000);

			} else {
				finish();
			}
		}
	}

	/**
	 * Returns true for every key, so no key reaches the default handling. Only a first,
	 * non-repeated back press calls handleBackPressed; held-key repeats are ignored.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			handleBackPressed(backAction);
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
