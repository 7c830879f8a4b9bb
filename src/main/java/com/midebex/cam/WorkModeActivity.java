/*
 * Shows a device's two work modes, networking and offline storage, and reports changes back to the
 * caller. onCreate reads sid, type, status and definition from the intent extras. bindViews then
 * highlights the current mode, shows the definition tip when offline mode is on, picks icons by
 * device type and attaches click listeners. onActivityResult applies a child screen's new
 * offlineModelStatus and definition. onBackPressed returns them, plus any CloseOffline request, as
 * this activity's result.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class WorkModeActivity extends Activity {
	
	private TextView titleText;
	private View backView;
	private View networkingModeView;
	private View netbreakModeView;
	private ImageView networkingImage;
	private ImageView netbreakImage;
	Context context;
	private TextView tipView1;
	private TextView tipView2;
	private TextView tipView3;
	private TextView tipView4;
	private TextView tipView5;
	private String TAG = WorkModeActivity.class.getSimpleName();

	String deviceSid;
	private String deviceType;
	private String deviceStatus;
	private String definition;
	private String offlineModelStatus;
	/**
	 * Set only when a child result carries CloseOffline; onBackPressed then adds the same extra to
	 * this activity's result.
	 */
	private boolean closeOfflineRequested = false;
	
	/**
	 * Result sent back by onBackPressed: 0 is RESULT_CANCELED until a child result sets RESULT_OK.
	 */
	int resultCode = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_work_mode);
		context = this;

		// 获取序列号
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			deviceSid = bundle.getString("sid");
			deviceType = bundle.getString("type");
			deviceStatus = bundle.getString("status");
			definition = bundle.getString("definition");
		}
		// bindViews must run after the extras are read, since it branches on deviceStatus,
		// definition and deviceType.
		bindViews();
	}
	
	
	private void bindViews() {
		tipView1 = (TextView) findViewById(R.id.tip01);
		tipView2 = (TextView) findViewById(R.id.tip02);
        tipView3 = (TextView) findViewById(R.id.tip03);
        tipView4 = (TextView) findViewById(R.id.tip04);
		tipView5 = (TextView) findViewById(R.id.tip05);
		titleText = (TextView) findViewById(R.id.Titletext);
		backView = (View) findViewById(R.id.back);
		networkingModeView = (View) findViewById(R.id.networingMode);
		netbreakModeView = (View) findViewById(R.id.netbreakMode);
		networkingImage = (ImageView) findViewById(R.id.networkingImg);
        netbreakImage = (ImageView) findViewById(R.id.netbreakImg);
        
        networkingImage.setVisibility(View.VISIBLE);
        netbreakImage.setVisibility(View.VISIBLE);
        
        // setTextSize with a plain float uses sp units, so these tips scale with the user's font
        // setting.
        tipView1.setTextSize(18);
        tipView2.setTextSize(18);
        tipView3.setTextSize(18);
        tipView4.setTextSize(18);
        tipView5.setTextSize(18);
   
		titleText.setText(R.string.work_mode_title);

        // 根据当前状态设置选中的模式
		if(deviceStatus.equals("1"))
		{
			netbreakModeView.setBackgroundResource(R.drawable.selector_work_mode_on);
			// Definitions "1", "2" and "3" map to the smooth, SD and HD names; the tip joins the
			// lock-status-open text with that name.
			int definionId = 0;
			if(definition.equals("1"))
			{
				definionId = R.string.smooth_mode;
			}
			else if(definition.equals("2"))
			{
				definionId = R.string.sd_mode;
			}
			else if(definition.equals("3"))
			{
				definionId = R.string.hd_mode;
			}
			tipView5.setVisibility(View.VISIBLE);
			tipView5.setText(getString(R.string.dev_info_lock_status_open)+getString(definionId));
			networkingModeView.setOnClickListener(new SoundWaveClickListener(this));
		}
		else if(deviceStatus.equals("0"))
		{
			networkingModeView.setBackgroundResource(R.drawable.selector_work_mode_on);
			netbreakModeView.setOnClickListener(new OfflineStorageClickListener(this));
		}
		else 
		{
			networkingModeView.setBackgroundResource(R.drawable.selector_work_mode_on);
			netbreakModeView.setOnClickListener(new OfflineStorageClickListener(this));
		}
		
		

        // 设置不同类型设备的图标
		if (deviceType.equals("i1")) {
			networkingImage.setImageResource(R.drawable.i1_on);
            netbreakImage.setImageResource(R.drawable.i1_on_blue);
		} else if (deviceType.equals("i2")) {
			networkingImage.setImageResource(R.drawable.i2_on);
            netbreakImage.setImageResource(R.drawable.i2_on_blue);
		} else if(deviceType.equals("q1")) {
			networkingImage.setImageResource(R.drawable.q1_on);
            netbreakImage.setImageResource(R.drawable.q1_blue);
		} else if(deviceType.equals("q2")) {
			networkingImage.setImageResource(R.drawable.q2_on);
            netbreakImage.setImageResource(R.drawable.q2_blue);
		} else {
			networkingImage.setImageResource(R.drawable.i1_on);
            netbreakImage.setImageResource(R.drawable.i1_on_blue);
		}
		
		backView.setOnClickListener(new BackPressListener(this));
	}

	 @Override    
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		 super.onActivityResult(requestCode, resultCode, data);
		 // Only RESULT_OK with extras is handled; requestCode is not checked, so every child
		 // result takes this path.
		 if (resultCode == RESULT_OK){
			 Bundle bundleR = data.getExtras();
			 if(bundleR != null)
			 {
				 // Defaults to an empty string so the CloseOffline comparison below needs no null
				 // check.
				 String closeOffineStr = "";
				 if(bundleR.getString("CloseOffline") != null)
					 closeOffineStr = bundleR.getString("CloseOffline");
				 
				 if(bundleR.getString("offlineModelStatus") != null)
				 {
					 offlineModelStatus = bundleR.getString("offlineModelStatus");
					 definition = bundleR.getString("definition");
					 // Marks this screen's own result as OK so onBackPressed returns the new
					 // status and definition.
					 this.resultCode = RESULT_OK;
					 
					 // Status "1" from the child switches the highlight to offline mode; status "0"
					 // switches it back to networking mode.
					 if(offlineModelStatus.equals("1"))
					 {
						 int definionId = 0;
						 if(definition.equals("1"))
						 {
							 definionId = R.string.smooth_mode;
						 }
						 else if(definition.equals("2"))
						 {
							 definionId = R.string.sd_mode;
						 }
						 else if(definition.equals("3"))
						 {
							 definionId = R.string.hd_mode;
						 }
						 tipView5.setVisibility(View.VISIBLE);
						 tipView5.setText(getString(R.string.dev_info_lock_status_open)+getString(definionId));
						 netbreakModeView.setBackgroundResource(R.drawable.selector_work_mode_on);
						 networkingModeView.setBackgroundResource(R.drawable.selector_work_mode_off);
						 // Listeners are swapped along with the highlight: the view of the mode
						 // now on gets WorkModeEmptyClickListener and the other view gets its
						 // mode's listener.
						 networkingModeView.setOnClickListener(new WorkModeSoundWaveListener(this));
						 netbreakModeView.setOnClickListener(new WorkModeEmptyClickListener(this));
					 }
					 else if(offlineModelStatus.equals("0"))
					 {
						 tipView5.setVisibility(View.GONE);
						 networkingModeView.setBackgroundResource(R.drawable.selector_work_mode_on);
						 netbreakModeView.setBackgroundResource(R.drawable.selector_work_mode_off);
						 netbreakModeView.setOnClickListener(new WorkModeOfflineStorageListener(this));
						 networkingModeView.setOnClickListener(new WorkModeEmptyClickListener(this));
					 }
				 }
				 
				 // Checked after the status block, so a result carrying both a new status and
				 // CloseOffline passes both back before this screen closes.
				 if(closeOffineStr.equals("CloseOffline"))
				 {
					 closeOfflineRequested = true;
					 this.resultCode = RESULT_OK;
					 onBackPressed();
				 }
				 
				 
			 }
		 }
	 }
	 
	 @Override    
	 public void onBackPressed(){
		 Bundle bundle = new Bundle();

		 // Extras are added only for RESULT_OK; otherwise the caller receives the launch intent
		 // unchanged with result code 0.
		 if (resultCode == RESULT_OK) {
			 bundle.putString("offlineModelStatus",offlineModelStatus);
			 bundle.putString("definition", definition);
			 if(closeOfflineRequested){
				 bundle.putString("CloseOffline","CloseOffline");
			 }
		 }
		 
		 // The launch intent is reused, so its sid, type and status extras go back too, and
		 // putExtras overwrites definition: launched with "2" and changed to "3", the caller sees
		 // "3".
		 Intent toIntent = getIntent().putExtras(bundle);
		 this.setResult(resultCode, toIntent);
		 // finish is called without super.onBackPressed, so the result set just above is what the
		 // caller receives.
		 finish();
	 }

}
