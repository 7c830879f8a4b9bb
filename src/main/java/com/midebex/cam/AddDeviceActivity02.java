/*
 * Second add-device step. It shows instructions for the device named by the "type" extra, plays a
 * voice prompt, and drives the image through AddDevice02ImageHandler. The type picks the first
 * handler message: 0 for i1, 2 for i2, 4 for q1 and 6 for q2. Messages 0 to 7 are removed on pause
 * and on destroy, and onResume posts the type's start message again.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinor.util.AppManager;
import com.solrinor.util.DisplayUtil;
import com.umeng.message.PushAgent;

public class AddDeviceActivity02 extends Activity {
	private  String TAG = AddDeviceActivity02.class.getSimpleName();
	private TextView tip01Text;
	TextView tip03Text;
	ImageView image;
	private TextView titleText;
	private View backView;
	private Button okButton;
	Context context;
	private MediaPlayer audioPlayer;
	String type;
	/**
	 * The handler holds this activity. Messages 0 to 7 are the codes this class posts or removes.
	 */
	Handler handler = new AddDevice02ImageHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_device_activity02);
		AppManager.getInstance().addActivity(this);
		context = this;
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.onAppStart();
		initViews();
		// The prompt starts as soon as the screen is created and is stopped in onPause; onResume
		// does not start it again.
		audioPlayer = MediaPlayer.create(context, R.raw.audio_check_led);
		audioPlayer.start();
	}
	private void initViews() {
		// Requires extras carrying a "type" string; without them this line throws before any view
		// is set up.
		type = getIntent().getExtras().getString("type");
		titleText = (TextView) findViewById(R.id.Titletext);
		backView = findViewById(R.id.back);
		tip01Text = (TextView) findViewById(R.id.tip01);
		tip03Text = (TextView) findViewById(R.id.tip03);
		okButton = (Button) findViewById(R.id.okBtn);
		image = (ImageView) findViewById(R.id.img);
		// Wrapping the text in <u> tags makes it render underlined. Tapping it is handled by the
		// listener set below.
		Spanned text = Html.fromHtml("<u>"
				+ getString(R.string.add_device_tip_04) + "</u>");
		tip03Text.setText(text);
		tip03Text.setOnClickListener(new AddDevice02WebViewClickListener(this));
		tip01Text
				.setText(Html.fromHtml(getString(R.string.add_device_tip_01)));
		tip01Text.setTextSize(DisplayUtil.scaleTextSize(context, 24));
		tip03Text.setTextSize(DisplayUtil.scaleTextSize(context, 14));
		okButton.setTextSize(DisplayUtil.scaleTextSize(context, 18));
		titleText.setText(R.string.bind_device_first_step);

		backView.setOnClickListener(new AddDevice02FinishClickListener(this));
		okButton.setOnClickListener(new AddDevice02NextClickListener(this));

		// Only the four known types post a start message; any other type posts nothing.
		if (type.equals("i1")) {
			handler.sendEmptyMessageDelayed(0, 0);
		}else if (type.equals("i2")) {
			handler.sendEmptyMessageDelayed(2, 0);
		}else if (type.equals("q1")) {
			handler.sendEmptyMessageDelayed(4, 0);
		}else if (type.equals("q2")) {
			handler.sendEmptyMessageDelayed(6, 0);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (audioPlayer != null) {
			audioPlayer.stop();
		}
			// All eight codes are removed, not just the start code, so whichever message is queued
			// at pause time is dropped.
			handler.removeMessages(0);
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler.removeMessages(3);
			handler.removeMessages(4);
			handler.removeMessages(5);
			handler.removeMessages(6);
			handler.removeMessages(7);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posts the type's start message again, because onPause removed every pending message.
		if (type.equals("i1")) {
			handler.sendEmptyMessageDelayed(0, 0);
		}else if (type.equals("i2")) {
			handler.sendEmptyMessageDelayed(2, 0);
		}else if (type.equals("q1")) {
			handler.sendEmptyMessageDelayed(4, 0);
		}else if (type.equals("q2")) {
			handler.sendEmptyMessageDelayed(6, 0);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
			handler.removeMessages(0);
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler.removeMessages(3);
			handler.removeMessages(4);
			handler.removeMessages(5);
			handler.removeMessages(6);
			handler.removeMessages(7);

	}
}
