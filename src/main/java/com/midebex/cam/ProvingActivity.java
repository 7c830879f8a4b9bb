/*
 * Sign-up screen that checks a user name, its repeated entry and a password before starting
 * registration. A tap on the register button trims all three fields and clears the tip, then stops
 * at the first failing rule with a red message. When all rules pass it stores name and password in
 * fields, shows a loading dialog and runs registerTask on a new thread. Focus listeners on the
 * name and password fields, the tasks and the handler are all built around this activity. The eye
 * icon toggles plain and masked password text, and Umeng analytics is told of each resume and
 * pause.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinor.activity.base.OperatingInstructionsDialog;
import com.solrinor.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class ProvingActivity extends Activity implements View.OnClickListener {
	
	private final static String TAG = ProvingActivity.class.getSimpleName();
	
	private Button registerButton;
	private TextView titleText;
	private View backView;
	private View nextView;
	
	private Animation animation;
	
	private ImageView showPassImage;
	private EditText userEdit;
	EditText nameEdit;
	TextView tipText;
	ImageView tipImage;
	EditText passEdit;
	
	String name;
	String password;
	private String account;
	
	// 为 true 时以明文显示密码
	private boolean passwordShown = true;
	
	Context context = null;
	Runnable checkTask = new CheckNameTask(this);
	Runnable registerTask = new RegisterTask(this);
	LoadingDialog loadingDialog;
	OperatingInstructionsDialog dialog;
	OperatingInstructionsDialog confirmDialog;
	Handler handler = new ProvingHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		PushAgent.getInstance(context).onAppStart();
		setContentView(R.layout.activity_proving);
		
		titleText = (TextView)this.findViewById(R.id.Titletext);
		backView = this.findViewById(R.id.back);
		nextView = this.findViewById(R.id.next);
		
		titleText.setText(R.string.register_title);
	
		tipText = (TextView)this.findViewById(R.id.signUptip_tv);
		tipImage = (ImageView)this.findViewById(R.id.signUptip_image);
		showPassImage = (ImageView)this.findViewById(R.id.signUp_showPass_image);
		registerButton = (Button)findViewById(R.id.btn_register);
		nameEdit = (EditText)this.findViewById(R.id.signUp_name_edit);
		userEdit = (EditText)this.findViewById(R.id.signUp_user_edit02);
		passEdit = (EditText)this.findViewById(R.id.signUp_pass_edit);
		showPassImage.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		nameEdit.setOnFocusChangeListener(new NameFocusChangeListener(this));
		passEdit.setOnFocusChangeListener(new PasswordFocusChangeListener(this));
		backView.setOnClickListener(this);
		nextView.setOnClickListener(this);
	}

	/**
	 * A new dialog replaces confirmDialog on each call; it is not cancelable, and show is skipped
	 * while the activity is finishing.
	 */
	final void showDialog(Context context, String title, String info, String leftBtn,
			String rightBtn, View.OnClickListener rightBtnClickListener) {
		confirmDialog = new OperatingInstructionsDialog(context, R.style.MyDialog, title,
				info, leftBtn, rightBtn, rightBtnClickListener);
		confirmDialog.setCancelable(false);
		// 以下判断是解决对话框重复显示的问题
		if (!confirmDialog.isShowing() && !isFinishing()) {
			confirmDialog.show();
		}
	}

	private void showLoading(String message, int resId) {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.show();
		// resId goes to setType; the register path passes 0.
		loadingDialog.setType(resId);
		loadingDialog.setMessage(message);

		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below, so the analytics session matches the time the
		// screen is visible.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View view) {
		
		// These are separate ifs; each compares against a different view, so at most one branch
		// runs per tap.
		if(view == backView) {
			finish();
		 }
		if(view == registerButton) {
			
			name = nameEdit.getText().toString().trim();
			String confirmName = userEdit.getText().toString().trim();

			password = passEdit.getText().toString().trim();
			
			registerButton.setFocusable(true);
			// Clears any tip from an earlier attempt before the rules run.
			tipImage.setVisibility(View.INVISIBLE);
			tipText.setText("");
			
			if (name.equals("")) {
				tipImage.setVisibility(View.VISIBLE);
				tipText.setTextColor(getResources().getColor(R.color.red));
				tipText.setText(R.string.login_name_empty);
				return;
			}
			// Checks run in order and the first failure returns: "abc" fails here on length before
			// the repeated name is compared.
			if (name.length() < 4) {
				tipImage.setVisibility(View.VISIBLE);
				tipText.setTextColor(getResources().getColor(R.color.red));
				tipText.setText(R.string.register_name_format);
				return;
			}
			// Exact, case-sensitive comparison of the trimmed values, so "Alice" and "alice" do
			// not match.
			if (!confirmName.equals(name)) {
				tipImage.setVisibility(View.VISIBLE);
				tipText.setTextColor(getResources().getColor(R.color.red));
				tipText.setText(R.string.register_name_format_disagree);
				return;
			}
			if (password.equals("")) {
				tipImage.setVisibility(View.VISIBLE);
				tipText.setTextColor(getResources().getColor(R.color.red));
				tipText.setText(R.string.login_pass_empty);
				return;
			}
			// "12345" fails here; "123456" passes.
			if(password.length() < 6) {
				tipImage.setVisibility(View.VISIBLE);
				tipText.setTextColor(getResources().getColor(R.color.red));
				tipText.setText(R.string.register_pass_format);
				return;
			}
			
			showLoading("", 0);
			// Runs off the main thread; name and password are already in fields when the thread
			// starts.
			new Thread(registerTask).start();
			
		}
		if(view == showPassImage) {
			// passwordShown starts true, so the first tap masks the password.
			passwordShown = passwordShown ? false : true;
			if(passwordShown) {
				passEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				passEdit.postInvalidate();
				showPassImage.setImageResource(R.drawable.show_pass_normal);
			} else {
				passEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				passEdit.postInvalidate();
				showPassImage.setImageResource(R.drawable.show_pass_pressed);
			}
		}
	}
}
