/*
 * Takes a new password, checks it on the device, then hands it to a background task. A tap on the
 * submit button trims the entry into newPassword and hides the keyboard. An empty or
 * under-six-character value gets a red tip; otherwise the tip is cleared, a spinner alert is shown
 * and submitTask starts on a new thread, while handler receives the delayed message that showAlert
 * schedules. The eye icon flips between plain and masked text, and showConfirmDialog opens a
 * non-cancelable dialog whose close button goes to DialogCloseClickListener.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrinor.activity.base.OperatingInstructionsDialog;
import com.solrinor.dialog.LoadingDialog;
import com.umeng.message.PushAgent;

public class NewPasswordActivity extends Activity implements View.OnClickListener {
	
	private TextView titleText;
	private TextView tipText;
	private Button submitButton;
	private EditText newPassEdit;
	private ImageView showPassImage;
	private ImageView tipImage;
	private Button nextButton;
	private View backView;
	
	OperatingInstructionsDialog dialog;
	String newPassword;
	LoadingDialog loadingDialog;
	LinearLayout alertLayout;
	private TextView alertText;
	ImageView alertImage;
	ProgressBar alertProgress;
	
	Context context = null;
	/**
	 * Starts true, so the first tap on the eye icon switches the field to masked text.
	 */
	private boolean showPassword = true;
	Handler handler = new PasswordResetHandler(this);
	Runnable submitTask = new InitPasswordTask(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_password);
		context = this;
		
		PushAgent.getInstance(context).onAppStart();
		
		titleText = (TextView)this.findViewById(R.id.Titletext);
		titleText.setText(R.string.new_pass_title);
		
		tipText = (TextView)this.findViewById(R.id.forgot_tip_tv);
		tipImage = (ImageView)this.findViewById(R.id.forgot_tip_image);
		newPassEdit = (EditText)this.findViewById(R.id.forgotPass_newPass_edit);
		showPassImage = (ImageView)this.findViewById(R.id.forgotPass_showPass_image);
		submitButton = (Button)this.findViewById(R.id.btn_initPassword);
		
		// 结果信息
		alertLayout    = (LinearLayout)findViewById(R.id.voice_rcd_hint_alert); 
		alertText = (TextView)findViewById(R.id.tvAlert);
		alertImage = (ImageView)findViewById(R.id.imageAlert);
		alertProgress = (ProgressBar)findViewById(R.id.prgreBarAlert);
		backView = findViewById(R.id.back);
		nextButton = (Button)this.findViewById(R.id.next);
		nextButton.setText(R.string.normal_next);
		nextButton.setVisibility(View.GONE);

		backView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		showPassImage.setOnClickListener(this);
	}
	
	/**
	 * Unlike showErrorRes this leaves tipText's visibility untouched, so after hideTip the message
	 * stays invisible.
	 */
	private void showError(String error) {
		tipImage.setVisibility(View.VISIBLE);
		tipText.setTextColor(getResources().getColor(R.color.red));
		tipText.setText(error);
	}
	
	void showErrorRes(int errorRes) {
		tipImage.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.VISIBLE);
		tipText.setTextColor(getResources().getColor(R.color.red));
		tipText.setText(errorRes);
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the tip's space in the layout, so the form does not shift
	 * when it reappears.
	 */
	private void hideTip() {
		tipImage.setVisibility(View.INVISIBLE);
		tipText.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 显示系统提示
	 * @param msg		显示的提示信息
	 * @param imgResId	图片
	 * @param time		时间
	 * @param type		提示类型，为0时，显示进度条
	 */
	final void showAlert(String msg, int imgResId, long time, int type) {
		// Cancels any message 19 still pending from an earlier alert, so only this call's timer
		// can fire.
		handler.removeMessages(19);
		alertText.setText(msg);
		if(type == 0) {
			alertImage.setVisibility(View.GONE);
			alertProgress.setVisibility(View.VISIBLE);
		} else {
			alertImage.setImageResource(imgResId);
			alertImage.setVisibility(View.VISIBLE);
			alertProgress.setVisibility(View.GONE);
		}
		alertLayout.setVisibility(View.VISIBLE);
		// A time of -1 posts nothing and leaves the alert on screen; a time of 2000 posts message
		// 19 two seconds later.
		if(time != -1) {
			handler.sendEmptyMessageDelayed(19, time);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// These are separate ifs, not else-if; each compares against a different view, so at most
		// one branch runs per tap.
		if(v == backView) {
			finish();
		}
		if(v == submitButton) {
			newPassword = newPassEdit.getText().toString().trim();
			
			InputMethodManager inputManager =   
			(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(submitButton.getWindowToken(), 0);
			
			// The value is already trimmed, so input of only spaces lands here; "abc12" passes
			// this check but fails the length check below, while "abc123" passes both.
			if(newPassword.equals("")) {
				showErrorRes(R.string.edit_account_input_new_pass);
				return;
			}
			if(newPassword.length() < 6) {
				showErrorRes(R.string.register_pass_format);
				return;
			}
			
			hideTip();
			// Type 0 shows the progress bar and ignores the drawable argument.
			showAlert("", R.drawable.error, 2000, 0);
			new Thread(submitTask).start();
		}
		if(v == showPassImage) {
			showPassword = showPassword ? false : true;
			if(showPassword) {
				newPassEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				newPassEdit.postInvalidate();
				showPassImage.setImageResource(R.drawable.show_pass_normal);
			} else {
				newPassEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				newPassEdit.postInvalidate();
				showPassImage.setImageResource(R.drawable.show_pass_pressed);
			}
		}
	}

	final void showConfirmDialog(Context context, String title, String info, String leftBtn, String rightBtn) {
		dialog = new OperatingInstructionsDialog(context, R.style.MyDialog, title, 
					info, leftBtn, rightBtn, new DialogCloseClickListener(this));
		dialog.setCancelable(false);
		// Skips show while the activity is finishing, since its window may already be going away.
		if (!isFinishing()) {
			dialog.show();
		}
	}

}
