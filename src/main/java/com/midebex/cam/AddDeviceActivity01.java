/*
 * First add-device screen. It resets the shared activity list so this screen is the only entry,
 * then sets texts, scaled text sizes and click listeners for back, connect and buy. Each button's
 * behaviour lives in its own listener class, which is given this activity.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinor.util.AppManager;
import com.solrinor.util.DisplayUtil;

public class AddDeviceActivity01 extends Activity {
	Context context;
	private  String TAG = AddDeviceActivity01.class.getSimpleName();

	private TextView tip02Text;
	private TextView tip01Text;
	private View backView;
	private Button connectButton;
	private Button buyButton;

	private ImageView tipImage;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Clearing before adding makes this the first tracked activity. The later add-device steps
		// append themselves to the same list with addActivity.
		AppManager.getInstance().clearActivities();
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_add_device_activity01);
		context = this;
		initViews();
	}

	private void initViews() {
		backView = findViewById(R.id.backBtn);
		tip01Text = (TextView) findViewById(R.id.tip01);
		tip02Text = (TextView) findViewById(R.id.tip02);
		connectButton = (Button) findViewById(R.id.connectBtn);
		 buyButton = (Button) findViewById(R.id.buyBtn);
		tipImage = (ImageView) findViewById(R.id.tip_img);
		tipImage.setImageResource(R.drawable.add_device_top);
		tip01Text.setText(R.string.add_device_connect);
		tip02Text.setText(R.string.add_device_connect_tip);
		connectButton.setText(R.string.add_device_connect_btn);
		// Base sizes 28, 16 and 18 are passed through DisplayUtil.scaleTextSize for this context
		// instead of being used as fixed values.
		tip01Text.setTextSize(DisplayUtil.scaleTextSize(context, 28));
		tip02Text.setTextSize(DisplayUtil.scaleTextSize(context, 16));
		connectButton.setTextSize(DisplayUtil.scaleTextSize(context, 18));
		buyButton.setTextSize(DisplayUtil.scaleTextSize(context, 18));
		// Each listener gets this activity, so it can finish it or start the next screen from it.
		backView.setOnClickListener(new AddDevice01FinishClickListener(this));
		connectButton.setOnClickListener(new AddDevice01SelectDeviceClickListener(this));
		buyButton.setOnClickListener(new AddDevice01BuyLinkClickListener(this));
	}

}
