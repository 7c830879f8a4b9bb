/*
 * Shows a list of demonstration cameras. onCreate copies the login and server data from the
 * launching intent into shared static holders. It then either uses a cached device list or shows a
 * loading dialog and starts a background loader task. buildDeviceList turns the device beans into
 * sorted row maps, creates the adapter and starts a thumbnail thread, and setupListView binds that
 * adapter, so it must run afterwards. Work reaches the UI through messageHandler by message
 * number, and helper methods download, save and look up camera snapshots in an image folder on
 * external storage.
 */
package com.midebex.cam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solrinor.dialog.LoadingDialog;
import com.solrinor.activity.base.DeviceAdapter;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;
import com.solrinor.util.AppManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"HandlerLeak", "SimpleDateFormat", "DrawAllocation"}) public class DemonstrationActivity extends Activity{

	static final String LOG_TAG = DemonstrationActivity.class.getSimpleName();
	boolean pendingFlag=false;
	
	// Static, so the value outlives a single instance of this activity; exitApp reads it to tell a
	// first back press from a second.
	static boolean backPressedOnce = false ;
	// Static and set only in buildDeviceList, so it stays null until that method has run with a
	// non-null device list.
	static ListView deviceListView;
	public static SimpleAdapter deviceAdapter;
	List<DeviceInfoBean>deviceList;
	List<Map<String, Object>>deviceMapList;
	Context activityContext;//上下文对象
	private View leftButton;
	ServerInfoBean serverInfo;
	ImageButton rightButton;
	ProgressBar refreshProgress;
	int itemIndex;
	// Overwritten for each row in buildDeviceList with red for offline or black for online; it is
	// not put into the row map, so after the loop it holds the colour of the last row that set it.
	int itemTop,statusColor=0;
	String versionName,offlineText;
	private String onlineText;
	LinearLayout alertLayout;
	TextView alertText;
	ImageView alertImage;
	ProgressBar alertProgress;

	// Static, so a dialog opened by one instance is still seen by the next; onCreate checks it to
	// avoid opening a second one.
	static LoadingDialog loadingDialog;
	Bitmap currentBitmap=null;

	// The loader task is started on a new thread in onCreate only when no cached device list is
	// available.
	Runnable loaderTask=new PublicDeviceListTask(DemonstrationActivity.this);
	Handler messageHandler=new DemonstrationHandler(DemonstrationActivity.this);

	private TextView titleView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because the platform rejects window feature requests
		// after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);  
		setContentView(R.layout.activity_demonstration); 

		alertLayout = (LinearLayout)findViewById(R.id.voice_rcd_hint_alert);
		alertText = 	(TextView)findViewById(R.id.tvAlert);
		alertImage=		(ImageView)findViewById(R.id.imageAlert);
		alertProgress=	(ProgressBar)findViewById(R.id.prgreBarAlert);			

		
		leftButton = findViewById(R.id.title_btn_left);
		rightButton=(ImageButton)findViewById(R.id.title_btn_right);

		refreshProgress=(ProgressBar)findViewById(R.id.pro_refresh);

		rightButton.setOnClickListener(new RefreshClickListener(DemonstrationActivity.this));
		leftButton.setOnClickListener( new DemonstrationLoginClickListener(DemonstrationActivity.this) );

		// Without extras, the static user and server holders and the login flags keep whatever
		// values they already had.
		Bundle bundle = getIntent().getExtras();
		if( bundle != null){	
			UserInfoBean bean = (UserInfoBean)bundle.getSerializable("userInfoBean");
			serverInfo = (ServerInfoBean)bundle.getSerializable("serverInfoBean");
			ServerInfoBean.setServerInfoBean(serverInfo);
			UserInfoBean.setUserInfoBean( bean);
			
			itemIndex=bundle.getInt("itemIndex");
			itemTop=bundle.getInt("itemTop");
			AppConfig.isLogin=bundle.getBoolean("isLogin");
			AppConfig.isPublicAccount=bundle.getBoolean("isPublicAccount");
	
			
			// Server URLs are replaced only when prefixes are enabled and "TP_prefix" is present;
			// "YW_prefix" is then copied even if it is null.
			if(AppConfig.useServerPrefix){
				if(bundle.getString("TP_prefix") !=null){
					
					AppConfig.serverUrl=bundle.getString("TP_prefix");
					AppConfig.serverApiUrl=bundle.getString("YW_prefix");
				}
			}
		}
		
		activityContext = this;
		offlineText=getResources().getString(R.string.normal_offline);
		onlineText=getResources().getString(R.string.normal_online);

		// 统计应用启动数据
		PushAgent.getInstance(activityContext).onAppStart();

		try{
			PackageInfo pi= getPackageManager().getPackageInfo(activityContext.getPackageName(), 0);
			versionName=pi.versionName;
		}catch(PackageManager.NameNotFoundException e){
			versionName="???";
		}
		// 未使用服务器前缀时，加载缓存的演示设备列表
		if(  AppConfig.useServerPrefix != true){
			deviceList = UserInfoBean.getInstance().getDemoVideoInfoBeanList();
		}
		// With prefixes enabled, deviceList is still null at this point, so the loader thread
		// always runs; message 0 is sent straight away only for a cached list.
		if( deviceList!=null){
			messageHandler.sendEmptyMessage(0);
		}else{
			// A dialog that is still showing is reused instead of being stacked under a new one.
			if (loadingDialog == null || !loadingDialog.isShowing()) {
				showLoadingDialog("", 0); 
			}
			new Thread(loaderTask).start();
		}
		AppLog.info(LOG_TAG, "onCreate()方法");

		AppManager.getInstance().addActivity(this);
	}

	// Returns the SSID of the current connection as WifiInfo reports it.
	private String getWifiSsid(){
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getSSID();
	}


	// With iflag 0 a spinner replaces the image and resid is ignored; any other value shows resid.
	// A duration of -1 leaves the alert visible and schedules no message 19.
	final void showAlert(String message, int resid,long duration,int iflag) {

		// Cancels a message 19 still pending from an earlier call, so only the latest duration
		// applies.
		messageHandler.removeMessages(19);
		alertText.setText(message);
		if(iflag == 0){
			alertImage.setVisibility(View.GONE);
			alertProgress.setVisibility(View.VISIBLE);
		}else{
			alertImage.setVisibility(View.VISIBLE);
			alertProgress.setVisibility(View.GONE);
			alertImage.setImageResource(resid);
		}
		alertText.setText(message);
		alertLayout.setVisibility(View.VISIBLE);
		alertLayout.setVisibility(View.VISIBLE);
		if(duration!=-1)
			messageHandler.sendEmptyMessageDelayed(19,duration);
	}

	// Always creates a new dialog and replaces the static reference. It can be dismissed with back
	// but not by touching outside it.
	private void showLoadingDialog(String info, int type) {

		loadingDialog = new LoadingDialog(activityContext);

		loadingDialog.show();
		loadingDialog.setType(type);
		loadingDialog.setMessage(info);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}

	// Needs buildDeviceList to have run first; otherwise deviceListView is null and this call
	// throws.
	public void setupListView() {
		deviceListView.setAdapter(deviceAdapter);
		deviceListView.setOnItemClickListener(new DeviceItemClickListener(DemonstrationActivity.this));
	}

	// Builds one map per device, keyed "url", "deviceName", "seriaNumber", "deviceStatus",
	// "devVer" and "delDev". It returns null when deviceList is null; an empty list still gets an
	// adapter and a thumbnail thread.
	final List<Map<String, Object>> buildDeviceList() {

		deviceMapList= new ArrayList<Map<String, Object>>();
		if( deviceList!=null){
			AppLog.info(LOG_TAG, "strStatus1="+deviceList);
			for (int i=0; i<deviceList.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				AppLog.info(LOG_TAG, "strStatus2="+deviceList.get(i));
				int strStatus=deviceList.get(i).getStatus();
				String strVersion=deviceList.get(i).getVersion();


				String strDeviceInfo= null;
				map.put("url", deviceList.get(i).getImg());
				// Status 0 gives offline text in red and 1 gives online text in black. Any other
				// value, for example 2, gives online text and leaves statusColor unchanged.
				if( strStatus == 0){
					strDeviceInfo = offlineText;
					statusColor=getResources().getColor(R.color.red);
				}else if( 1 == strStatus ){
					strDeviceInfo = onlineText;
					statusColor=getResources().getColor(R.color.black);
				}else{
					strDeviceInfo=onlineText;
				}
				map.put("deviceName", deviceList.get(i).getName());
				map.put("seriaNumber", deviceList.get(i).getSid());
				map.put("deviceStatus", strDeviceInfo);

				map.put("devVer", strVersion);
				map.put("delDev", "");

				deviceMapList.add(map);
			}

			// Sorting is skipped for an empty list; the order comes from DeviceStatusComparator.
			if( !deviceMapList.isEmpty() ){
				Collections.sort(deviceMapList, new DeviceStatusComparator(DemonstrationActivity.this)); 
			}


			deviceAdapter = new DeviceAdapter(activityContext , 
					deviceMapList, 
					R.layout.activity_demo_list, 
					new String[]{"deviceName", "img"},
					new int[]{R.id.demo_deviceName, R.id.demo_img});

			deviceListView = (ListView) findViewById(R.id.demoListView);

			// A new thumbnail thread starts on every call, including repeat calls for the same
			// list.
			ThumbnailLoaderThread thumbnailLoader=new  ThumbnailLoaderThread( DemonstrationActivity.this );
			thumbnailLoader.start();
			return deviceMapList;
		}

		return null;
	}

	// Returns null if any step throws or if the stream cannot be decoded. The serial argument is
	// not read.
	Bitmap downloadBitmap(String url,String serial) { 
		Bitmap bitmap = null;
		try {

			AppLog.info(LOG_TAG, "摄像头实时图片获取地址:"+url);
			URL _url = new URL(url);                 
			URLConnection urlConn = _url.openConnection();   
			urlConn.connect();                          
			InputStream in = urlConn.getInputStream();       
			bitmap = BitmapFactory.decodeStream(in);

			in.close();   

		} catch (Exception e) {  
			e.printStackTrace();             
		}
		return bitmap;
	} 

	// Compares bitmapName with each file name in the folder. It returns null when the folder
	// cannot be listed or no name matches.
	final Bitmap loadLocalImage(String bitmapName){
		String fPath=Environment.getExternalStorageDirectory().getPath()+"/Solrinor/image/"; 
		File dirFile=new File(fPath);
		File[] list=dirFile.listFiles();
		int i = 0;
		if(list!=null){
			for(i=0;i<list.length;i++){
				if(bitmapName.equals(list[i].getName()))
					break;
			}

			// The loop stops at the first match; for example, with three files and no match, i
			// ends at 3, a warning is logged and null is returned.
			if(i<list.length){
				AppLog.info(LOG_TAG,"fPath-->"+fPath+"bitmapName-->"+bitmapName);
				Bitmap bitmap=BitmapFactory.decodeFile(fPath+bitmapName);
				return bitmap;
			}else{
				AppLog.warn(LOG_TAG, "没有找到图片");
			}
		}
		return null;
	}

	// Only builds the path and does not create anything on disk.
	final  File getImageFile(String dir) {
		String path = Environment.getExternalStorageDirectory().getPath();
		File file = new File(path+"/Solrinor/image/"+dir);
		return file;
	}

	// Here dir is a full directory path; the file is written into it under the name deviceSID.
	// Errors are printed and not passed to the caller.
	final void saveImage(String url,String deviceSID,String dir) {   
		try {
			URL _url = new URL(url);                 
			URLConnection urlConn = _url.openConnection();   
			urlConn.connect();                          
			InputStream in = urlConn.getInputStream();       
			int len = -1;   
			byte[] b = new byte[1024]; 

			File file = new File(dir);
			AppLog.info(LOG_TAG, "保存图片路径"+dir);

			// Creates any missing parent directories so that opening the output stream does not
			// fail.
			if (!file.exists()) {
				file.mkdirs();
			}

			OutputStream out = new FileOutputStream(file.getPath()+ File.separator+deviceSID); 

			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			while((len = in.read(b)) != -1){  
				out.write(b, 0, len);  
			}  
			out.close();     
			in.close();   
		} catch (Exception e) {  
			e.printStackTrace();   
		}
	} 

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(activityContext);
		// The list reloads every 30 s while it shows (onPause stops it).
		messageHandler.sendEmptyMessageDelayed(6, 30000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(activityContext); 
		// Removing pending message 6 stops the timed reload while the activity is not in the
		// foreground.
		messageHandler.removeMessages(6);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event acts; held-key repeats are ignored. A logged-in user is
		// returned to the tab screen with the current user and server data, anyone else to the
		// login screen.
		if( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if(AppConfig.isLogin){
				Intent intent = new Intent();  
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(activityContext , MainTabActivity.class);  
				Bundle bundler=new Bundle();
				bundler.putSerializable("userInfoBean", UserInfoBean.getInstance());
				bundler.putSerializable("serverInfoBean", ServerInfoBean.getInstance());
				bundler.putString("serverIp", AppConfig.serverApiUrl);
				bundler.putBoolean("isPublicAccount",true);
				bundler.putBoolean("isLogin",AppConfig.isLogin);
				intent.putExtras(bundler);
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
				finish();
			}else{

				Intent intent = new Intent();  
				intent.setClass(activityContext , UserLoginActivity.class);  
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
				finish();
			}
		}
		// Returns true for every key, so no key press reaches the default handling.
		return true;
	}

	// The first call shows a hint and posts message 7 after 2000 ms. A call made while the flag is
	// still set finishes the activity and ends the process.
	private void exitApp() {
		if( backPressedOnce == false ){
			backPressedOnce = true;
			Toast.makeText(getApplicationContext() , R.string.normal_exit_tip , Toast.LENGTH_SHORT).show();
			messageHandler.sendEmptyMessageDelayed( 7 , 2000 );
		}else{
			finish();
			System.exit(0);
		}
	}

	// Returns the MAC address that WifiInfo reports for the current connection.
	public String getMacAddress2(){
		String macSerial = null;
		WifiManager wifiManager =(WifiManager) getSystemService(Context.WIFI_SERVICE); 
		WifiInfo wifiInfo = wifiManager .getConnectionInfo();
		macSerial = wifiInfo.getMacAddress();
		return macSerial;
	}
}
