/*
 * Shows a fixed device-info screen: it sets the title and back label, hides the right-hand button,
 * and leaves going back to the back button's listener.
 */
package com.midebex.cam;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AboutDeviceActivity extends Activity {

	private TextView titleText;
	private Button backButton;
	private Button nextMenuImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_device);
		titleText = (TextView) findViewById(R.id.Titletext);
		backButton = (Button) findViewById(R.id.back);
		nextMenuImage = (Button) findViewById(R.id.next);

		titleText.setText(R.string.dev_info_title);
		backButton.setText(R.string.normal_back);
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		nextMenuImage.setVisibility(View.INVISIBLE);
		backButton.setOnClickListener(new AboutDeviceBackClickListener(this));
	}

}
