/*
 * Device initialisation screen with a verification code. The verify button starts verifyTask and
 * the countdown proveTask on their own threads and disables itself. The finish button reads the
 * trimmed code and, if it is not empty, runs submitTask on a new thread; an empty code only shows
 * a toast. The task objects and the handler are all built with this activity.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class InitDeviceActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = InitDeviceActivity.class
			.getSimpleName();
	
	Context context;
	
	private TextView titleText;
	private View backButton;
	private Button nextButton;
	private EditText codeEdit;
	Button verifyButton;
	
	/**
	 * Both tasks are created once with the activity and run on a new Thread for each click that
	 * starts them.
	 */
	Runnable verifyTask = new SendCodeRunnable(this);
	Runnable submitTask = new ResetCameraRunnable(this);
	/**
	 * Holds the trimmed input read on the finish click, before submitTask starts, so the task can
	 * read it from this field.
	 */
	String code;
	
	boolean busy = false;

	Handler handler = new InitDeviceHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init_device);
		context = this;
		PushAgent.getInstance(context).onAppStart();
		titleText = (TextView) findViewById(R.id.Titletext);
		titleText.setText("初始化设备");
		verifyButton =  (Button) findViewById(R.id.initDev_provingNumber_button);
		backButton = findViewById(R.id.back);
		nextButton = (Button) findViewById(R.id.next);
		codeEdit = (EditText) findViewById(R.id.initDev_proNumber_edit);
		// Back is invisible, so it cannot be tapped and this screen offers only the verify and
		// finish actions.
		backButton.setVisibility(View.INVISIBLE);
		nextButton.setText("完成");
		
		verifyButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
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
	
	
	/**
	 * 该方法负责处理用户的操作
	 */
	@Override
	public void onClick(View v) {
		if(v == verifyButton)
		{
			new Thread(verifyTask).start();
			// Disabled at once, so repeated taps cannot start more send threads while the
			// countdown runs.
			verifyButton.setEnabled(false);
			new Thread(proveTask).start();
		}
		if(v == nextButton)
		{
			code = codeEdit.getText().toString().trim();
			// An empty or all-space code shows a toast and starts no thread.
			if(code.equals(""))
			{
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				
				new Thread(submitTask).start();	
			}
		}
	}
	
	/**
	 * 用于在验证码发送之后控制“验证码” 按钮的两次按下之间的间隔，
	 * 避免用户在短时间内重复发送验证码消息
	 */
	Runnable proveTask = new CountdownRunnable(this);
}
