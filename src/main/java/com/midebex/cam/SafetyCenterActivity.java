/*
 * Menu screen whose rows only hand off. The back, change-password and question rows each get a
 * listener object that holds this activity, and the title comes from safety_center_title.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The safety center, opened from the settings tab: change the password, or set and check the
 * security questions.
 */
public class SafetyCenterActivity extends Activity {

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_safety_center);
		((TextView) findViewById(R.id.Titletext)).setText(R.string.safety_center_title);
		findViewById(R.id.back).setOnClickListener(new FinishActivityListener(this));
		findViewById(R.id.changePass).setOnClickListener(new OpenEditAccountListener(this));
		findViewById(R.id.passQuestion).setOnClickListener(new OpenPsdQuestionListener(this));
	}
}
