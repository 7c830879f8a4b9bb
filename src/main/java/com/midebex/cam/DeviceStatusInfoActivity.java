/*
 * Shows a device's software version and SD card state, taken from the "ver", "sdcardStatus",
 * "sdcardTotal" and "sdcardAvailable" extras. When the status is "1", the two size strings are
 * parsed as byte counts and formatted as GB, and the used share becomes a 0–100 integer that is
 * handed on through message 1 to progressHandler. A status of "0" shows the empty-card text. Any
 * other value, including a missing one, shows the unknown text. In both of those cases the
 * progress bar is hidden.
 */
package com.midebex.cam;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DeviceStatusInfoActivity extends Activity {
	

	private TextView titleText;// 顶部标题
	private View backBtn; // 返回
	private Button nextBtn; // 下一步
	
	private String version;//版本号
	//SD卡状态：0 没有SD卡  1有SD卡
	private TextView versionText, sdStatusText;
	private String sdcardStatus, sdcardTotal, sdcardAvailable;
	ProgressBar progressBar;// 进度条
	
	private final String tag = DeviceStatusInfoActivity.class.getSimpleName();
	
	
	/**
	 * 2^30; formatSize divides by this value to turn a byte count into gigabytes.
	 */
	private final int bytesPerGb = 1073741824;//1G
	private final int bytesPerMb = 1048576;//1M
	private final int bytesPerKb = 1024;//1K
	
	//SD卡容量
	private float sdTotalGb = 0;
	/**
	 * Holds the value parsed from the extra without any conversion; formatSize divides it by
	 * bytesPerGb, so it is handled as a byte count.
	 */
	private float sdAvailableGb = 0;
	
	int pendingState=0,usedPercent=0;
	/**
	 * Created with the activity object; onCreate sends it message 1 once the used percentage is
	 * known.
	 */
	Handler progressHandler = new DeviceStatusMessageHandler(this);
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_status_info);
		//初始化Titlebar
		titleText = (TextView) findViewById(R.id.Titletext);//返回名称
		titleText.setText(getResources().getString(R.string.dev_info_status));//设置顶部标题  设备状态
		backBtn = findViewById(R.id.back);//返回按钮
		nextBtn = (Button) findViewById(R.id.next);//大蓝条按钮
		nextBtn.setVisibility(View.GONE);//大蓝条隐藏
		//返回
		backBtn.setOnClickListener(new DeviceStatusBackListener(this));//返回
		
		//版本号
		versionText = (TextView) findViewById(R.id.tvDevVer);
		//SD卡
		sdStatusText = (TextView) findViewById(R.id.tvSDStatus);
		//SD卡容量进度条
		progressBar = (ProgressBar) findViewById(R.id.progress);

		//接收外部传值
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			version = extra.getString("ver");//软件版本号
			sdcardStatus = extra.getString("sdcardStatus");//SD卡的状态：0没有SD卡  1有SD卡
			sdcardTotal = extra.getString("sdcardTotal");//SD卡总容量
			sdcardAvailable = extra.getString("sdcardAvailable");//SD卡剩余容量
		}
			
		// The status string is compared by content, and the null check comes first, so a missing
		// extra falls through to the unknown branch.
		if (sdcardStatus != null && sdcardStatus.equals("1")) {
			//SD卡 总容量
			if (sdcardTotal != null) {
				// Float.parseFloat throws NumberFormatException on text that is not a number. A
				// float keeps about 7 significant digits, which is still enough for a size rounded
				// to two decimals.
				sdTotalGb = Float.parseFloat(sdcardTotal);
			}
			//SD卡 剩余容量
			if (sdcardAvailable != null) {
				sdAvailableGb = Float.parseFloat(sdcardAvailable);
			}
			
			Log.i(tag, "sdTotalFloat->" + sdTotalGb);
			
			String available=formatSize(sdAvailableGb);//可用
			String total=formatSize(sdTotalGb);//总容量
			
			//进度条百分比
			usedPercent=(int)((sdTotalGb-sdAvailableGb)/sdTotalGb*100);
			//设置SD卡容量进度条
			progressBar.setVisibility(View.VISIBLE);
			// usedPercent was computed just above as (total - available) / total * 100, truncated
			// to an int; for example, total 8000 and available 2000 give 75. The message is queued
			// right away rather than after a delay.
			progressHandler.sendEmptyMessage(1);
			// The format string receives the available size first and the total size second.
			sdStatusText.setText(getString(R.string.dev_info_sd_status_size, available, total));
			
		} else if(sdcardStatus!=null && sdcardStatus.equals("0")) {//SD卡为空
			sdStatusText.setText(R.string.dev_info_sd_status_empty);
			progressBar.setVisibility(View.GONE);//设置SD卡容量进度条消失
		} else {//状态未知
			sdStatusText.setText(R.string.dev_info_sd_status_unknow);
			progressBar.setVisibility(View.GONE);//设置SD卡容量进度条消失
		}
		
		versionText.setText(version);//设置软件版本号
	}

	/**将字节数换算为GB显示，保留两位小数*/
	private String formatSize(float unit) {
		// The byte count is divided by 2^30, scaled by 100, rounded to a whole number and divided
		// by 100.0, which keeps at most two decimals with trailing zeros dropped. For example,
		// 1610612736 bytes gives 1.5 and returns "1.5GB", and 2147483648 bytes returns "2.0GB".
		return Math.round(unit/(float)bytesPerGb*100)/100.0 + "GB";
	
	}
}
