/*
 * Runs the app lock-pattern flow in one Activity whose ViewFlipper holds either three setup pages
 * (entry, draw the pattern twice, on/off switch) or a single verify page, chosen by the "lock"
 * extra. On the verify page a drawn pattern is turned into a string, HMAC-hashed with SECRET_KEY
 * and compared with the stored "lockPsd". Wrong tries are counted per session in UserInfoBean's
 * error-count map, and at zero the pattern is replaced by a password login form. The fields step
 * and mode, shared by the click and pattern callbacks, decide what each event does. Leaving
 * returns the switch state and pattern hash through setResult.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.midebex.cam.LockPatternView.DisplayMode;
import com.solrinor.dialog.LoadingDialog;
import com.solrinor.bean.UserInfo;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.util.AppManager;
import com.solrinor.util.CipherUtil;
import com.solrinor.util.Sha1Util;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class LockSetupActivity extends Activity implements View.OnClickListener,
	LockPatternView.PatternListener {
	private static final String TAG = "LockSetupActivity";
	/**
	 * Used both as the SharedPreferences file name and as the single key inside it that holds the
	 * encrypted user list.
	 */
	private static final String PREF_NAME = "userName_userpass"; // 保存密码
	Context context = null;
	
	/**
	 * Each runnable is built with this activity. savePatternTask is started on a new thread when
	 * the second drawing is confirmed, and switchTask when the switch is tapped, in both cases
	 * with a loading dialog already shown.
	 */
	Runnable savePatternTask = new SetupLockPasswordRunnable(this), //更新锁屏密码任务
			switchTask = new ToggleLockRunnable(this), // 切换锁屏开关
			syncTask = new ClearLockRunnable(this);
	Handler handler = new LockSetupHandler(this);
	
	/**
	 * The field step always holds one of these four values, and onPatternDetected and
	 * onBackPressed branch on it.
	 */
	private final static int STEP_ONE = 1, // 锁屏启动/关闭页
		STEP_TWO = 2, // 设置密码页
		STEP_THREE = 3, // 锁屏开关页
		STEP_FOUR = 4; // 输入密码页
	
	/**
	 * Hex HMAC of the pattern string, from the "lockPsd" extra, compared against in step 4 and
	 * returned from step 3 unless passwordChanged is set.
	 */
	private String lockPsd; //锁屏密码
	/*layout*/
	private View lockView;
	View step1View, step2View, step3View;
	ViewFlipper flipper;
	private TextView switchText, //启用开关
			titleText;
	LinearLayout changeLockLayout; //设置密码布局
	TextView tipText; // 图案提示
	private Button changePsdButton;
	
	private RelativeLayout loginLayout;
	private EditText nameEdit;
	EditText passwordEdit;
	private Button loginButton;
	
	/*layout*/
	private LockPatternView patternView; // 密码图案
	private Button leftButton,//左下方按钮，取消
			rightButton, //右下方按钮，确定
			actionButton;
	private View backView; //返回按钮
	String sessionId;

	int step = 1; // 当前步骤
	/**
	 * Sub-state of step 2: 1 means no first drawing yet, 3 means waiting for the second drawing,
	 * and 4 means the second drawing is done, matched or not; the right button also tests for 2.
	 */
	private int mode; //步骤二中 预设模式
	
	/**
	 * Set from lockType in step three and flipped on each tap; onBackPressed returns it as "1" or
	 * "0".
	 */
	boolean switchOn = true; //锁屏启用/挂起
	private boolean patternMatched = false;
	boolean passwordChanged = false; //密码是否变更
	String newPassword;

	/**
	 * Per-session tries left before the pattern is locked out, kept in sync with UserInfoBean's
	 * map on every wrong pattern or success.
	 */
	int remainingTries = 0; // 剩余尝试次数

	LoadingDialog loadingDialog;

	/**
	 * Copy of the first valid drawing in step 2; null means the next valid drawing is treated as
	 * the first one.
	 */
	private List<LockPatternView.Cell> choosePattern; //图案keys
	
	/**
	 * Serves both as the HMAC key for patterns and as the cipher key for the saved user list, so
	 * changing it breaks existing hashes and stored data alike.
	 */
	final private static String SECRET_KEY = "CIPHER_KEY_PLACEHOLDER";// 加密用的key
	/**
	 * lockType "-1" means first-time setup and "0" means the lock is off; currentLock starts as
	 * the stored hash and is replaced by the new pattern string on confirm.
	 */
	String lockType, currentLock; 
	String loginUserId;
	int MIN_PATTERN_SIZE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		context = this;
		PushAgent.getInstance(context).onAppStart();//启动统计
		/*layoutInflater*/
		step1View = getLayoutInflater().inflate(R.layout.activity_lock_setup_01, null, false);
		step2View = getLayoutInflater().inflate(R.layout.activity_lock_setup_02, null, false);
		step3View = getLayoutInflater().inflate(R.layout.activity_lock_setup_03, null, false);
		lockView = getLayoutInflater().inflate(R.layout.activity_lock, null, false);
		flipper = new ViewFlipper(context);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			sessionId = b.getString("sid");
			lockType = b.getString("lock");
			lockPsd = b.getString("lockPsd");
			
			currentLock = lockPsd;
			
			itemIndex = b.getInt("itemIndex");
		}
		loginUserId = UserInfoBean.getInstance().getUserID();

		// Any exception while reading the saved count falls back to five tries.
		try {
			remainingTries = UserInfoBean.getInstance().getLockErrorCountMap().get(sessionId);
		} catch (Exception ex) {
			remainingTries = 5;
		}

		// "-1" starts the three-page setup; any other value, including a missing extra, shows the
		// verify page.
		if (lockType != null && lockType.equals("-1")) { // 第1次启动锁屏设置
			flipper.addView(step1View);
			flipper.addView(step2View);
			flipper.addView(step3View);
			setupStepOne();
		} else {
			flipper.addView(lockView);
			setupVerify();
			// If the session already used up its tries, the login form is shown at once and back
			// is hidden, so the user can only log in again.
			if (remainingTries <= 0) {
				patternView.setVisibility(View.GONE);
				loginLayout.setVisibility(View.VISIBLE);
				loginButton.setVisibility(View.VISIBLE);
				tipText.setText(R.string.lock_error_limit);
				backView.setVisibility(View.INVISIBLE);
			}
		}

		setContentView(flipper);
	}

	/**
	 * 第一步：锁屏启用入口页
	 */
	final void setupStepOne() {
		// Resetting lockType to "-1" makes back from step 2 return here, and re-enabling the
		// button undoes the disable done on its click.
		lockType = "-1";
		step = 1;
		backView = step1View.findViewById(R.id.back);
		backView.setOnClickListener(LockSetupActivity.this);
		changePsdButton = (Button) step1View.findViewById(R.id.btnCPSW);
		changePsdButton.setEnabled(true);
		changePsdButton.setOnClickListener(LockSetupActivity.this);
	}

	/** After the lock is cleared: no pattern is left, so the first-time setup starts over. */
	final void showLockSetup() {
		// Clears the stored hash and rebuilds the flipper with only the setup pages, so
		// showNext/showPrevious walk them in order again.
		lockPsd = "";
		flipper.removeAllViews();
		flipper.addView(step1View);
		flipper.addView(step2View);
		flipper.addView(step3View);
		setupStepOne();
	}

	/**
	 * 第二步：设锁屏密码
	 */
	private void setupStepTwo() {
		// The shared widget fields are rebound to step2View because step 4 pointed them at
		// lockView; mode 1 then clears any earlier drawing.
		step = 2;
		passwordChanged = false;
		backView = step2View.findViewById(R.id.back);
		backView.setOnClickListener(LockSetupActivity.this);//返回触发
		tipText = (TextView) step2View.findViewById(R.id.tvLockTip);
		patternView = (LockPatternView) step2View.findViewById(R.id.lock_pattern);
		patternView.setOnPatternListener(this);
		leftButton = (Button) step2View.findViewById(R.id.left_btn);
		rightButton = (Button) step2View.findViewById(R.id.right_btn);
		leftButton.setOnClickListener(LockSetupActivity.this);
		rightButton.setOnClickListener(LockSetupActivity.this);
		mode = 1;
		updatePatternUi();
	}

	/**
	 * 第三步：启用锁屏、设密码功能
	 */
	final void setupStepThree() {
		// Only lockType "0" shows the switch as off and hides the change-pattern row; every other
		// value shows it on.
		step = 3;
		backView = step3View.findViewById(R.id.back);
		backView.setOnClickListener(LockSetupActivity.this);
		changeLockLayout = (LinearLayout) step3View.findViewById(R.id.changeLock);
		changeLockLayout.setOnClickListener(LockSetupActivity.this);
		switchText = (TextView) step3View.findViewById(R.id.tvLockSwitch);
		switchText.setOnClickListener(LockSetupActivity.this);

		if (lockType.equals("0")) {
			switchOn = false;
			changeLockLayout.setVisibility(View.GONE);
			switchText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_switch_off));
		} else {
			switchOn = true;
			changeLockLayout.setVisibility(View.VISIBLE);
			switchText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_switch_on));
		}
	}

	/**
	 * 第四步：输入锁屏密码
	 */
	private void setupVerify() {
		// Back is wired to its own listener rather than onClick, so here it doesn't go through
		// onBackPressed.
		step = 4;
		backView = lockView.findViewById(R.id.back);
		backView.setOnClickListener(new LockSetupCloseClickListener(LockSetupActivity.this));
		tipText = (TextView) lockView.findViewById(R.id.tvLockTip);
		patternView = (LockPatternView) lockView.findViewById(R.id.lock_pattern);
		patternView.setOnPatternListener(this);
		layoutLoginForm(); //生成登录表单
	}

	/**
	 * 生成锁屏账号密码登录form
	 */
	private void layoutLoginForm() {
		// Sizes are fractions of the screen, truncated by the int cast; for 1080x1920 the login
		// box is 940x391 with margins 78 and 586, and each edit field is 675x193.
		DisplayMetrics dm = new DisplayMetrics();//获取屏幕信息
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int height = dm.heightPixels;
		int width = dm.widthPixels;

		RelativeLayout.LayoutParams loginDivParams = new RelativeLayout.LayoutParams((int) (width * 0.8708), (int) (height * 0.2037));
		loginDivParams.setMargins((int) (width * 0.0730), (int) (height * 0.3055), 0, 0);
		loginLayout = (RelativeLayout) lockView.findViewById(R.id.login_div);
		loginLayout.setLayoutParams(loginDivParams);

		RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams((int) (width * 0.6250), (int) (height * 0.1007)); //输入框layout
		nameLayoutParams.leftMargin = (int) (width * 0.1060);
		nameEdit = (EditText) lockView.findViewById(R.id.userLogin_name_edit);
		nameEdit.setLayoutParams(nameLayoutParams);
		nameEdit.setGravity(Gravity.CENTER_VERTICAL);//垂直居中

		RelativeLayout.LayoutParams passwordLayoutParams = new RelativeLayout.LayoutParams((int) (width * 0.6250), (int) (height * 0.1007));//输入框layout
		passwordLayoutParams.leftMargin = (int) (width * 0.1060);
		passwordLayoutParams.topMargin = (int) (height * 0.0700);
		passwordEdit = (EditText) lockView.findViewById(R.id.userLogin_password_edit);
		passwordEdit.setGravity(Gravity.CENTER_VERTICAL);//垂直居中
		passwordEdit.setLayoutParams(passwordLayoutParams);

		nameEdit.setCompoundDrawables(null, null, null, null);
		passwordEdit.setCompoundDrawables(null, null, null, null);
		passwordEdit.setOnTouchListener(new ClearTextOnTouchListener(this));

		// The name is filled with the current user ID and disabled, so only the password can be
		// typed.
		nameEdit.setText(UserInfoBean.getInstance().getUserID());
		nameEdit.setEnabled(false);

		loginButton = (Button) lockView.findViewById(R.id.btn_login);
		loginButton.setOnClickListener(new LockPasswordClickListener(this));
	}

	/**
	 * Refreshes buttons, tip text and pattern view for the current mode; it has to run after each
	 * change to mode.
	 */
	private void updatePatternUi() {
		Animation shakeAnim;
		switch (mode) {
			// Full reset: clearing choosePattern and patternMatched makes the next valid drawing
			// count as the first one.
			case 1:
				leftButton.setVisibility(View.INVISIBLE);
				rightButton.setVisibility(View.INVISIBLE);
				tipText.setTextColor(Color.BLACK);
				tipText.setText(R.string.lock_scale_design);
				choosePattern = null;
				patternMatched = false;
				patternView.clearPattern();
				break;
			case 2:
				leftButton.setText(R.string.lock_try_again);
				leftButton.setEnabled(true);
				rightButton.setEnabled(true);
				patternView.enableInput();
				break;
			// Confirm stays disabled until a matching second drawing arrives.
			case 3: // 第二遍
				leftButton.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_enable_bg));
				leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_select_bg));
				leftButton.setText(R.string.lock_try_again);
				leftButton.setEnabled(true);
				rightButton.setEnabled(false);
				rightButton.setText(R.string.dialgo_enter);
				tipText.setTextColor(Color.BLACK);
				tipText.setText(R.string.lock_scale_design_again);
				patternView.clearPattern();
				break;
			case 4:
				leftButton.setText(R.string.lock_try_again);
				if (patternMatched) { // 两遍锁屏图案一致
					rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_select_bg));
					rightButton.setText(R.string.lock_confirm);
					rightButton.setEnabled(true);
					patternView.enableInput();
				} else {
					tipText.setTextColor(Color.RED);
					tipText.setText(R.string.lock_scale_not_same);
					shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_x);//错误颤动
					tipText.startAnimation(shakeAnim);

					rightButton.setText("");
					patternView.setDisplayMode(DisplayMode.Wrong);
					patternView.clearPattern();
					rightButton.setText(R.string.dialgo_enter);
					rightButton.setEnabled(false);
				}
				leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_select_bg));
				leftButton.setText(R.string.lock_try_again);
				leftButton.setEnabled(true);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back: //返回
				onBackPressed();
				break;
			case R.id.btnCPSW:
				// Disabled at once so a second tap can't flip again before step two is set up.
				changePsdButton.setEnabled(false);
				flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_no_out));
				flipper.showNext();
				setupStepTwo();
				break;
			case R.id.left_btn: // 取消
				mode = 1;
				updatePatternUi();
				break;
			case R.id.right_btn: // 确定
				if (mode == 2) {
					mode = 3;
					updatePatternUi();
					tipText.setTextColor(Color.BLACK);
					tipText.setText(R.string.lock_scale_design_again);
				} else if (mode == 4) { // 确认提交锁屏密码，并启动锁屏
					// The pattern string is stored before the thread starts so the save task can
					// read it; the loading dialog covers the wait.
					currentLock = LockPatternView.patternToString(choosePattern);
					new Thread(savePatternTask).start();
					showLoading("", 0);
				}
				break;
			case R.id.tvLockSwitch: // 启用/挂起按钮事件监听
				// switchOn flips before the task starts, so the task sees the new state;
				// toggleSwitch inverts it again along with the drawable.
				if (switchOn) {
					switchOn = false;
					switchText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_switch_off));
					showLoading("", 0);
				} else {
					switchOn = true;
					switchText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_switch_on));
					showLoading("", 0);
				}
				new Thread(switchTask).start();
				break;
			case R.id.changeLock: //更新锁屏密码
				flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_no_out));
				// After verification the flipper holds step3View then step2View, so showNext moves
				// from the switch page to the drawing page.
				setupStepTwo();
				flipper.showNext();
				break;
		}
	}

	/**
	 * Creates a new dialog on every call and keeps only the latest one in loadingDialog; back can
	 * cancel it but a touch outside cannot.
	 */
	final void showLoading(String message, int type) {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.show();
		loadingDialog.setType(type);
		loadingDialog.setMessage(message);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}

	final void toggleSwitch() {
		switchOn = !switchOn;
		if (switchOn) {
			switchText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_switch_on));
		} else {
			switchText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_switch_off));
		}
	}

	@Override
	public void onPatternStart() {
		Log.d(TAG, "onPatternStart");
		// Only the setup drawing page reacts; during a second drawing the left button is disabled
		// until onPatternDetected or updatePatternUi enables it again.
		if (step == 2) {
			if (mode == 1) {
				tipText.setTextColor(Color.BLACK);
				tipText.setText(R.string.lock_scale_design);
			} else if (mode == 3 || mode == 4) {
				tipText.setTextColor(Color.BLACK);
				tipText.setText(R.string.lock_scale_design_again);
				leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_select_bg));
				leftButton.setEnabled(false);
			}
		}
	}

	@Override
	public void onPatternCleared() {
		Log.d(TAG, "onPatternCleared");
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternCellAdded");
	}

	/**
	 * 图案输入完成
	 */
	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternDetected");
		if (step == 4) { //1.输入密码 2. 验证
			// Verification hashes the drawn cells with the same key and compares the hex with the
			// stored hash, so the same cells in the same order pass.
			if (Sha1Util.hmacHex(SECRET_KEY, LockPatternView.patternToString(pattern)).equals(lockPsd)) {
				setupStepThree();
				UserInfoBean.getInstance().getLockErrorCountMap().put(sessionId, 5); // 重置错误次数
				remainingTries = 5;

				// step3View is added before step2View, then lockView is removed, leaving the
				// switch page showing with the drawing page after it for showNext.
				flipper.addView(step3View);
				flipper.addView(step2View);

				flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_no_out));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down_out));
				flipper.removeView(lockView);
			} else {
				patternView.setDisplayMode(DisplayMode.Wrong);

				// Counts down from the saved value: with 5 left, a wrong pattern shows 4; the
				// fifth wrong pattern reaches 0 and swaps in the login form.
				remainingTries--;

				tipText.setTextColor(Color.RED);
				tipText.setText(String.format(this.getResources().getString(R.string.lock_try_again_count), remainingTries));
				Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_x);//错误颤动
				tipText.startAnimation(shakeAnim);
				UserInfoBean.getInstance().getLockErrorCountMap().put(sessionId, remainingTries);

				if (remainingTries <= 0) {
					patternView.setVisibility(View.GONE);
					loginLayout.setVisibility(View.VISIBLE);
					loginButton.setVisibility(View.VISIBLE);
					tipText.setText(R.string.lock_error_limit);
					tipText.startAnimation(shakeAnim);
					backView.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			// Drawings of fewer than four cells are rejected without changing mode or
			// choosePattern, so a three-cell drawing in mode 3 still waits for a valid second one.
			if (pattern.size() < 4) {
				tipText.setTextColor(Color.BLACK);
				tipText.setText(R.string.lockpattern_recording_incorrect_too_short);
				Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_x);//错误颤动
				tipText.startAnimation(shakeAnim);
				patternView.setDisplayMode(DisplayMode.Wrong);
				leftButton.setText(R.string.lock_try_again);
				leftButton.setEnabled(true);
			} else {
				// The list is copied so choosePattern doesn't share the list object passed in;
				// mode 3 then asks for the second drawing.
				if (choosePattern == null) {
					choosePattern = new ArrayList<LockPatternView.Cell>(pattern);
					mode = 3;
					updatePatternUi();
				} else {
					// List.equals compares size and each position in order, so the two drawings
					// must hold equal cells in the same sequence.
					if (choosePattern.equals(pattern)) {
						patternMatched = true;
					} else {
						patternMatched = false;
					}
					mode = 4;
					updatePatternUi();
				}
			}
		}
	}

	@Override
	public void onBackPressed() { // 返回
		// Leaving is blocked while tries are used up, which keeps the login form the only way out.
		if (remainingTries <= 0) {
			Toast.makeText(context, R.string.lock_exception, Toast.LENGTH_SHORT).show();
		} else if (step == 1) {// 第一步取消
			Bundle b = new Bundle();
			b.putString("lock", "-1");
			setResult(RESULT_OK, getIntent().putExtras(b));
			finish();
		} else if (step == 2) {
			// lockType tells which path led to step 2: "-1" from the entry page, anything else
			// from the switch page.
			if (lockType.equals("-1")) { // 从第一步进入
				flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_no_out));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down_out));
				flipper.showPrevious();
				setupStepOne();
			} else {// 从第3步进入
				flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_no_out));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down_out));
				flipper.showPrevious();
				setupStepThree();
			}
		} else if (step == 3) { // 第三步
			String switchStatus = switchOn ? "1" : "0";
			Bundle b = new Bundle();
			b.putString("lock", switchStatus);
			// newPassword is used only when passwordChanged is set; otherwise the hash the
			// activity started with is returned.
			if (passwordChanged) {
				b.putString("lockPsd", newPassword);
			} else {
				b.putString("lockPsd", lockPsd);
			}
			setResult(RESULT_OK, getIntent().putExtras(b));
			finish();
		} else if (step == 4) { // 第四步直接退出
			finish();
		}
	}

	/**
	 * Rewrites the saved user list before opening the login screen, then exits the app and closes
	 * this activity.
	 */
	final void goToLogin() { 
		// 跳转到登录界面
		userList = loadUserList();
		saveUserList();
		startActivity(new Intent(context, UserLoginActivity.class));
		AppManager.getInstance().exitApp();
		this.finish();
	}

	private List<UserInfo> loadUserList() {
		SharedPreferences sPreference = getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		String infoStr = "";
		infoStr = sPreference.getString(PREF_NAME, "");
		// Decryption is tried only when something is stored; an exception is printed and infoStr
		// is left as read.
		if (!"".equals(infoStr))
			try {
				infoStr = CipherUtil.decrypt(SECRET_KEY, infoStr);
			} catch (Exception e) {
				e.printStackTrace();
			}

		List<UserInfo> list = new ArrayList<UserInfo>();
		if (infoStr != "" && infoStr != null) {
			// Stored format is "name/pwd/remember" entries joined by ",". Each entry needs three
			// "/" fields, or UserInfo.parse throws.
			if (infoStr.contains(",")) {
				// A "," means several entries; a single entry has no "," but needs "/". Each
				// parsed name is also appended to userNames.
				String[] users = infoStr.split(UserInfo.RECORD_SEPARATOR);
				for (String string : users) {
					UserInfo user = UserInfo.parse(string);
					userNames.add(user.name);
					list.add(user);
				}
			} else if (infoStr.contains("/")) {
				UserInfo user = UserInfo.parse(infoStr);
				userNames.add(user.name);
				list.add(user);
			}
		}

		return list;
	}

	private List<UserInfo> userList = new ArrayList<UserInfo>();
	private ArrayList<String> userNames = new ArrayList<String>();

	/**
	 * Puts the current user first, then joins entries as name/pwd/true|false with ","; users a
	 * (pwd "", not remembered) and b (pwd x, remembered) give "a//false,b/x/true", which is then
	 * encrypted.
	 */
	private void saveUserList() {
		addCurrentUserFirst();

		SharedPreferences sPreference = getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		String userStr = "";
		for (UserInfo user : userList) {
			String name = user.getName();
			String pwd = user.getPwd();
			String userItem = name + "/" + pwd;
			if (user.isRemember()) {
				userItem += "/true";
			} else {
				userItem += "/false";
			}
			if (userStr == "") {
				userStr = userItem;
			} else {
				userStr += "," + userItem;
			}
		}
		try {
			userStr = CipherUtil.encrypt(SECRET_KEY, userStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPreferences.Editor editor = sPreference.edit();
		editor.putString(PREF_NAME, userStr);
		// commit writes synchronously, so the list is stored before goToLogin starts the login
		// screen.
		editor.commit();
	}

	private int itemIndex = -1;

	/**
	 * Uses the trimmed user ID, so an entry whose name differs only by surrounding spaces isn't
	 * matched.
	 */
	private void addCurrentUserFirst() {
		String currentUserID = UserInfoBean.getInstance().getUserID().trim();
		int index = -1;
		for (int i = 0; i < userList.size(); i++) {
			if (userList.get(i).getName().equals(currentUserID)) {
				index = i;
				String currentUserPwd = userList.get(index).getPwd();
				break;
			}
		}
		// Only the first matching entry is removed, so duplicates further down stay in the list.
		if (index >= 0) {
			Log.i("LockSetupActivity", "移除" + index);
			userList.remove(index);
		}

		// The entry added for the current user has an empty password and remember set to false.
		UserInfo user = new UserInfo();
		user.setName(currentUserID);
		user.setPwd("");
		user.setRemember(false);

		// Index 0 puts the current user first; [b, a, c] with current user a becomes [a, b, c],
		// with a's password cleared.
		userList.add(0, user);
	}
}
