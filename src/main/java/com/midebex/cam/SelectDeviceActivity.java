/*
 * Model picker screen that registers itself in AppManager's activity list. Each model row gets its
 * own listener class holding this activity, so the next step for each model lives in that class.
 * The no-title feature is requested before setContentView because Android requires window features
 * to be set before content is added.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.solrinor.util.AppManager;

/**
 * Step 1b of adding a camera: the user picks the camera model. I1, I2, Q1 and Q2 go on to the LED
 * check (AddDeviceActivity02); Z1 skips it and goes straight to the Wi-Fi form
 * (AddDeviceActivity03).
 */
public class SelectDeviceActivity extends Activity {
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_select_device);
		context = this;
		findViewById(R.id.backBtn).setOnClickListener(new FinishSelectDeviceListener(this));
		findViewById(R.id.i1_ll).setOnClickListener(new AddDeviceI1Listener(this));
		findViewById(R.id.i2_ll).setOnClickListener(new AddDeviceI2Listener(this));
		findViewById(R.id.q1_ll).setOnClickListener(new AddDeviceQ1Listener(this));
		findViewById(R.id.q2_ll).setOnClickListener(new AddDeviceQ2Listener(this));
		findViewById(R.id.z1_ll).setOnClickListener(new AddDeviceZ1Listener(this));
	}
}
