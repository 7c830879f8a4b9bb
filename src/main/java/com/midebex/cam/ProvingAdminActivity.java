/*
 * Asks for an administrator's verification code before a camera already bound to another account
 * can be bound again. onCreate builds a tip with the administrator's phone number partly masked
 * and colored red. The send-code button disables itself and starts checkTask and sendCodeTask on
 * separate threads. The next button starts verifyTask once a code has been typed.
 */
package com.midebex.cam;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrinor.bean.UserInfoBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class ProvingAdminActivity extends Activity implements View.OnClickListener {
	
	private final static String TAG = ProvingAdminActivity.class.getSimpleName();
	
	private TextView titleText;
	private View backView;
	private Button nextButton;
	Button sendCodeButton;
	private EditText codeEdit;
	String code;
	String lastCode;
	String adminPhone;
	
	private TextView tipLabel;
	
	Runnable sendCodeTask = new FetchCodeRunnable(this);
	Runnable verifyTask = new CheckAdminRunnable(this);
	boolean codeSent = false;
	Runnable checkTask = new ProvingAdminCountdownRunnable(this);
	Handler handler = new ProvingAdminHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_proving_admin);
		
		titleText = (TextView)findViewById(R.id.Titletext);
		titleText.setText("验证管理员");
		backView = findViewById(R.id.back);
		nextButton = (Button)findViewById(R.id.next);
		codeEdit = (EditText)findViewById(R.id.pAdmin_provingNumber_edit);
		sendCodeButton = (Button)findViewById(R.id.pAdmin_provingNumber_button);
		tipLabel = (TextView)findViewById(R.id.admin_tip_label);
		
		
		backView.setVisibility(View.INVISIBLE);
		nextButton.setText("下一步");
		
		adminPhone = UserInfoBean.getInstance().getAdminPhoneNumber();
		// adminPhone must have at least 7 characters or substring(7, length) throws; "13812345678"
		// is shown as "138****5678".
		int length = adminPhone.length();
		String tip = "该摄像头已经被：" + adminPhone.substring(0, 3) + "****" +
					adminPhone.substring(7, length) +
					" 账号绑定，再次绑定需要管理员验证，系统会给管理员手机号码发送验证码。";
		int start = tip.indexOf(adminPhone.substring(0, 3));
		// The + 4 covers the four-character tail of an 11-digit number, so the red span runs from
		// the first prefix digit through the last digit; a longer or shorter number shifts where
		// the span ends.
		int end = tip.indexOf(adminPhone.substring(7, length)) + 4;
		SpannableStringBuilder bs = new SpannableStringBuilder(tip);  
		// EXCLUSIVE_INCLUSIVE means text inserted right after the span would also be red.
		bs.setSpan(new ForegroundColorSpan(Color.RED), start, end,   
			    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tipLabel.setText(bs);
		
		nextButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View view) {
		if(view == nextButton) {
			code = codeEdit.getText().toString().trim();
			// A blank code shows a toast and starts no thread.
			if(code.trim().equals("")) {
				Toast.makeText(ProvingAdminActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			new Thread(verifyTask).start();
		}
		if(view == sendCodeButton) {
			// Disabled before the threads start, so repeated taps cannot launch more; it stays
			// disabled until something re-enables it.
			sendCodeButton.setEnabled(false);
			new Thread(checkTask).start();
			new Thread(sendCodeTask).start();
		}
	}
	
	
}
