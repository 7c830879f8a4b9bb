/*
 * onCreate always sets the form up for a password change: the old password goes in the first
 * field, and all three fields are masked. onClick validates the input on the UI thread, shows a
 * loading dialog and runs savePasswordTask or saveNicknameTask on a new thread; handler (an
 * AccountUpdateHandler) receives messages such as 0 for going back. saveAccountsToPrefs moves the
 * current user to the front of the accounts list with an empty password, joins the records into
 * one string, encrypts it with CipherUtil and stores it under a single preferences key.
 * loadAccountsFromPrefs reverses that process into a new list. Back always ends the screen with
 * RESULT_CHANGED, the user bean and the server address.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinor.activity.base.OperatingInstructionsDialog;
import com.solrinor.bean.UserInfo;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.dialog.LoadingDialog;
import com.solrinor.util.AppConfig;
import com.solrinor.util.CipherUtil;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Password change screen. The same click path changes the nickname when extras are present and
 * the password fields are hidden.
 */
public class EditAccountActivity extends Activity implements View.OnClickListener {
	private final static String TAG = EditAccountActivity.class.getSimpleName();

	private static final int STATE_IDLE = 0;// 空闲状态

	private static final int STATE_EDIT = 1;// 编辑查看状态

	private int mode = STATE_IDLE;

	/** 显示标题 */
	private TextView titleText;
	/** 返回按钮 */
	private View backView;
	/** 下一步 */
	private Button nextButton;
	/** 编辑发来的信息框 */
	private EditText nameEdit, passEdit, confirmPassEdit;

	/** 提示文本 */
	private TextView tipText;

	/** 返回结果码 */
	private static final int RESULT_CHANGED = -1;
	/**
	 * Taken from the launching intent and may be null; onClick checks it to choose between the
	 * nickname and password paths.
	 */
	private Bundle extras;

	/** 提示图标 */
	private ImageView tipImage;
	private Button initPasswordButton;

	/**
	 * Used both as the preferences file name and as the key of the single entry inside it.
	 */
	private static final String PREFS_KEY_ACCOUNTS = "userName_userpass";

	/**
	 * Replaced with a fresh list by loadAccountsFromPrefs whenever stored data is present, and
	 * filled in record order.
	 */
	private ArrayList<String> accountNames = new ArrayList<String>();

	/**
	 * Assigned in onClick just before the background password task is started.
	 */
	String oldPassword,newPassword;
	String newNickname;
	private String oldNickname;

	LoadingDialog loadingDialog;

	private static final int MSG_OLD_PASS_ERROR = 2;

	private static final int MSG_PASS_FORMAT_ERROR = 3;

	Context context;

	/**
	 * The in-memory list that saveCurrentAccount edits and saveAccountsToPrefs writes out.
	 * loadAccountsFromPrefs builds and returns its own local list and does not assign this field.
	 */
	List<UserInfo> accounts = new ArrayList<UserInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_account);
		context = this;
		PushAgent.getInstance(context).onAppStart();
		titleText = (TextView) findViewById(R.id.Titletext);
		backView = findViewById(R.id.back);
		nextButton = (Button) findViewById(R.id.next);
		tipText = (TextView) findViewById(R.id.tip_tv);
		tipImage = (ImageView) findViewById(R.id.tip_image);
		nameEdit = (EditText) findViewById(R.id.name_edit);
		passEdit = (EditText) findViewById(R.id.pass_edit);
		confirmPassEdit = (EditText) findViewById(R.id.pass2_edit);
		initPasswordButton = (Button) findViewById(R.id.btn_initPassword);
		nextButton.setText(R.string.normal_finish);
		// The title-bar button is hidden, so initPasswordButton is the visible trigger; both
		// buttons lead into the same branch of onClick.
		nextButton.setVisibility(View.GONE);

		backView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		initPasswordButton.setOnClickListener(this);

		// 接收外部传值
		extras = getIntent().getExtras();

			// 修改密码
			nameEdit.setHint(R.string.edit_account_input_old_pass);// 输入旧密码

			passEdit.setVisibility(View.VISIBLE);// 新密码

			confirmPassEdit.setVisibility(View.VISIBLE);// 确认密码

			// PasswordTransformationMethod masks the typed characters, and postInvalidate asks for
			// a redraw so the masking shows up.
			nameEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

			nameEdit.postInvalidate();

			passEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

			passEdit.postInvalidate();

			confirmPassEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

			confirmPassEdit.postInvalidate();

			titleText.setText(R.string.edit_account_edit_pass);// 编辑密码

			nameEdit.setSelection(nameEdit.getText().toString().length());

	}

	/**
	 * 显示正在加载Loading
	 *
	 * @param message
	 */
	private void showLoading(String message) {
		// Each call creates a new dialog and replaces the field. The dialog can be cancelled with
		// the back key but not by touching outside it.
		loadingDialog = new LoadingDialog(context);// 创建Dialog
		loadingDialog.show();// 显示Dialog
		loadingDialog.setType(0);// 显示样式
		loadingDialog.setMessage(message);// 设置加载信息
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}

	private void showTip(String tip) {
		tipImage.setVisibility(View.VISIBLE);
		tipText.setTextColor(getResources().getColor(R.color.red));
		tipText.setText(tip);
	}

	void showTipResId(int tipResId) {
		// Both the icon and the text are made visible here, which undoes hideTip.
		tipImage.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.VISIBLE);
		tipText.setTextColor(getResources().getColor(R.color.red));
		tipText.setText(tipResId);
	}

	private void hideTip() {
		// INVISIBLE rather than GONE keeps the tip's space in the layout, so the form does not
		// shift when a tip appears.
		tipImage.setVisibility(View.INVISIBLE);
		tipText.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View view) {
		// There is no early return here; the check that follows cannot match backView, so nothing
		// else runs for a back click.
		if (view == backView) {
			onBackPressed();
		}
		if ((view == nextButton) || (view == initPasswordButton)) {
			//关闭软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The token of initPasswordButton's window is used whichever button was clicked, since
			// both buttons are in the same window.
			imm.hideSoftInputFromWindow(initPasswordButton.getWindowToken(), 0);
			hideTip();
			//昵称
			if (extras != null && confirmPassEdit.getVisibility() != View.VISIBLE) {
				newNickname = nameEdit.getText().toString().trim();
				// An empty nickname, or one equal to oldNickname, skips the network call: the old
				// nickname is restored in the bean and message 0 is sent straight away.
				if (newNickname.equals("") || newNickname.equals(oldNickname)) {
					UserInfoBean.getInstance().setNickName(oldNickname);
					handler.sendEmptyMessage(0);//返回前个页面
				} else {
					showLoading("");
					new Thread(saveNicknameTask).start();
				}
			} else {//密码

				oldPassword = nameEdit.getText().toString().trim();
				newPassword = passEdit.getText().toString().trim();
				String confirmPassword = confirmPassEdit.getText().toString();

				// The checks run in order and only the first failure is shown. For example, old
				// "a", new "12345" and confirm "12345" shows the length tip and never reaches the
				// equality check.
				if (oldPassword.equals("")) {
					showTipResId(R.string.edit_account_input_old_pass);//您还没输入旧密码
				} else if (newPassword.equals("") || confirmPassword.equals("")) {
					showTipResId(R.string.edit_account_input_new_pass);//您还没输入新密码
				} else if (newPassword.length() < 6) {
					showTipResId(R.string.register_pass_format);//新密码长度不足
				} else if (!newPassword.equals(confirmPassword)) {
					showTipResId(R.string.edit_account_pass_not_same);//新密码两次输入值不同
				} else {
					// The loading dialog is shown on the UI thread before the task starts on a
					// plain background thread.
					showLoading("");
					new Thread(savePasswordTask).start();
				}
			}
		}
	}

	OperatingInstructionsDialog confirmDialog;

	/**
	 * 有按钮的提示框
	 *
	 * @param context
	 * @param title
	 * @param info
	 * @param tip
	 * @param button
	 * @param onClickListener
	 */
	final void showConfirmDialog(Context context, String title, String info, String tip, String button, View.OnClickListener onClickListener) {
		// Each call builds a new dialog, and it cannot be cancelled with the back key, so the
		// listener that is passed in must dismiss it.
		confirmDialog = new OperatingInstructionsDialog(context, R.style.MyDialog, title, info, tip, button, onClickListener);
		confirmDialog.setCancelable(false);
		// The dialog is shown only while the activity is not finishing, because showing a dialog
		// for a finishing activity can fail with a window token error.
		if (!confirmDialog.isShowing()) {
			if (!this.isFinishing()) {
				confirmDialog.show();
			}
		}
	}

	private void saveCurrentAccount() {
		String username = UserInfoBean.getInstance().getUserID().trim();
		Log.i(TAG, "用户名--->" + username);
		int Index = -1;
		// Linear search by exact name; only the first matching record is removed, so earlier
		// duplicates of the same name are not collapsed.
		for (int i = 0; i < accounts.size(); i++) {
			if (accounts.get(i).getName().equals(username)) {
				Index = i;
				break;
			}
		}
		if (Index >= 0) {
			Log.i(TAG, "移除" + Index);
			accounts.remove(Index);
		}
		UserInfo account = new UserInfo();
		account.setName(username);
		account.setPwd("");//保存当前登录user，不保存密码
		account.setRemember(true);
		// Inserting at index 0 puts the current user first in the saved string, with an empty
		// password and the remember flag set to true.
		accounts.add(0, account);
	}

	final void saveAccountsToPrefs() {
		// The accounts field is changed before it is written, so every save moves the current user
		// to the front.
		saveCurrentAccount();
		SharedPreferences pref = this.getSharedPreferences(PREFS_KEY_ACCOUNTS, MODE_PRIVATE);
		String accountString = "";
		for (UserInfo item : accounts) {
			String username = item.getName();
			String pass = item.getPwd();
			// Each record is name/password/remember, and records are joined with ','. A name
			// containing '/' would split wrongly when loaded.
			String userinfo = username + "/" + pass;
			Log.i(TAG, "ACCT--保存时看是否要记住密码--" + item.isRemember());
			if (item.isRemember()) {
				userinfo += "/true";
			} else {
				userinfo += "/false";
			}
			// accountString still holds the initial "" literal until the first record is added, so
			// the first record goes in without a leading comma. For example, users a and b become
			// "a//true,b//true".
			if (accountString == "") {
				accountString = userinfo;
			} else {
				accountString = accountString + "," + userinfo;
			}

		}
		// If encryption throws, the stack trace is printed and the joined plain text is stored
		// instead.
		try {
			accountString = CipherUtil.encrypt("CIPHER_KEY_PLACEHOLDER", accountString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPreferences.Editor editor = pref.edit();//生成编辑对象
		editor.putString(PREFS_KEY_ACCOUNTS, accountString);
		// commit writes synchronously and blocks until the value is on disk.
		editor.commit();
	}

	final List<UserInfo> loadAccountsFromPrefs() {
		SharedPreferences pref = this.getSharedPreferences(PREFS_KEY_ACCOUNTS, MODE_PRIVATE);
		// A missing key yields "", which skips decryption and returns an empty list.
		String accountString = pref.getString(PREFS_KEY_ACCOUNTS, "");
		if (!"".equals(accountString)) {
			try {
				// If decryption throws, the stored text is left as it is and parsing continues on
				// that text.
				accountString = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", accountString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// This local list shadows the accounts field; callers get the parsed records only through
		// the return value.
		List<UserInfo> accounts = new ArrayList<UserInfo>();

		// An empty value returns before accountNames is touched.
		if (accountString == "" || accountString == null) {
			return accounts;
		}
		accountNames = new ArrayList<String>();
		// The split happens only when a comma is present; a single record has no comma and is
		// parsed whole below. Text containing neither ',' nor '/' produces an empty list.
		if (accountString.contains(",")) {
			String[] userNames = accountString.split(UserInfo.RECORD_SEPARATOR);
			for (String string : userNames) {
				// Each record must have three '/'-separated parts. A record saved with an empty
				// password is "name//true", whose password parses as empty.
				UserInfo item = UserInfo.parse(string);
				Log.i(TAG, "ACCT-是否记住密码--" + item.isRemember);
				accountNames.add(item.name);
				accounts.add(item);
			}
		} else if (accountString.contains("/")) {
			// A lone record still needs its '/' separators for UserInfo.parse.
			UserInfo item = UserInfo.parse(accountString);
			accountNames.add(item.name);
			accounts.add(item);
		}
		return accounts;
	}

	/**
	 * These three are created with the activity object, before onCreate runs; each one receives
	 * this activity.
	 */
	Handler handler = new AccountUpdateHandler(this);
	Runnable saveNicknameTask = new NicknameSaveTask(this);
	Runnable savePasswordTask = new ChangePasswordTask(this);

	@Override
	public void onBackPressed() {
		Bundle b = new Bundle();
		// The result is always RESULT_CHANGED, which is -1, the same value as RESULT_OK. It
		// carries the "about" marker, the UserInfoBean singleton and AppConfig.serverApiUrl,
		// merged into the launching intent.
		b.putString("about", "about");
		b.putSerializable("userInfoBean", UserInfoBean.getInstance());
		b.putString("serverIp", AppConfig.serverApiUrl);
		setResult(RESULT_CHANGED, getIntent().putExtras(b));
		finish();
	}
}
