/*
 * Shows nearby Wi-Fi networks in a list and marks the ones it cannot use. onCreate binds the
 * title, back and retry buttons, gets the WifiManager and calls refreshList. refreshList builds
 * one map per network through buildWifiList and shows them with WifiListAdapter. buildWifiList
 * asks for a scan, reads the results, drops weak and unnamed networks, and puts usable ones before
 * 5 GHz and WEP networks. When Wi-Fi is off or nothing passes the filter, the list holds a single
 * no-Wi-Fi row.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinor.util.DisplayUtil;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiManagersActivity extends Activity {

	private TextView titleText;
	private View backButton;
	private Button nextButton;
	
	/**
	 * Renders each item map as one SSID row; a map without a frequency key is a message row and is
	 * shown as plain text.
	 */
	public class WifiListAdapter extends BaseAdapter {
		
		private Context context;
		private LayoutInflater inflater;
		private List<Map<String, Object>> items;
		
		public class SsidViewHolder {
			private TextView ssidText;
		}
		
		/**
		 * Layout inflated for each new row; it must contain a TextView with id ssidTxt.
		 */
		private int layoutResId;

		public WifiListAdapter(Context context, List<Map<String, Object>> items, int layoutResId) {
			this.context = context;
			this.items = items;
			this.layoutResId = layoutResId;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			SsidViewHolder holder;
			// Rows are recycled. Only when convertView is null is a new view inflated and its
			// TextView cached in the tag, so the text size is also set once per view.
			if (convertView == null) {
                convertView = inflater.inflate(layoutResId, null);
                holder = new SsidViewHolder();
                holder.ssidText = (TextView) convertView.findViewById(R.id.ssidTxt);
                holder.ssidText.setTextSize(DisplayUtil.scaleTextSize(context, 20));
                convertView.setTag(holder);
            } else {
                holder = (SsidViewHolder) convertView.getTag();
            }
			String ssidStr = items.get(position).get("SSID").toString();
			if(items.get(position).get("frequency") == null){
				holder.ssidText.setText(ssidStr);
			} else{
				int frequency = Integer.parseInt(items.get(position).get("frequency").toString());
				String capabilities = items.get(position).get("capabilities").toString();
				// Frequency is in MHz: 5180 counts as 5 GHz and gets the not-supported suffix in
				// grey, while 2437 goes on to the capability checks.
				if (frequency >= 5000 ) {
					ssidStr = ssidStr + "(" + getString(R.string.wifi_manager_not_support)+")";
					holder.ssidText.setTextColor(getResources().getColor(R.color.grey));
				} else if(!TextUtils.isEmpty(capabilities)){
					// WPA is tested before WEP, so a capabilities string naming both is shown as
					// supported.
					if(capabilities.contains("WPA") || capabilities.contains("wpa")) {
						holder.ssidText.setTextColor(getResources().getColor(R.color.black));
					} else if (capabilities.contains("WEP") || capabilities.contains("wep")) {
						ssidStr = ssidStr + "(" + getString(R.string.wifi_manager_not_support)+")";
						holder.ssidText.setTextColor(getResources().getColor(R.color.grey));
					} else {
						holder.ssidText.setTextColor(getResources().getColor(R.color.black));
					}
				}
				holder.ssidText.setText(ssidStr);
			}
			return convertView;
		}
	}

	private WifiManager wifiManager;
	private ListView wifiListView;
	private List<ScanResult> scanResults;
	private ScanResult currentResult;
	
	Context context;
	
	/**
	 * queryWifiState maps each WifiManager state to one of these codes and returns -1 for any
	 * other state.
	 */
	static final int STATE_DISABLING = 0;
	static final int STATE_DISABLED = 1;
	static final int STATE_ENABLING = 2;
	static final int STATE_ENABLED = 3;
	
	/**
	 * Rebuilt by buildWifiList on every refresh; the adapter reads this same list.
	 */
	List<Map<String, Object>> wifiItems;
	
	private static final String TAG = WifiManagersActivity.class.getSimpleName();

	private WifiListAdapter wifiAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_wifi_managers);
		titleText = (TextView) findViewById(R.id.Titletext);
		titleText.setText(R.string.wifi_managers_title);
		backButton = (View) findViewById(R.id.back);
		nextButton = (Button) findViewById(R.id.next);
		nextButton.setText(R.string.wifi_managers_scanning);
		//设置事件监听
		backButton.setOnClickListener(new WifiListCancelClickListener(this));
		nextButton.setOnClickListener(new WifiListRetryClickListener(this));
		
		wifiListView = (ListView) findViewById(R.id.wifiResult);
		//获取WifiManager
		wifiManager = (WifiManager) getSystemService (Context.WIFI_SERVICE);
		//统计应用启动次数
		PushAgent.getInstance(this).onAppStart();
		refreshList();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Each call rescans, builds a new adapter over the new list, and sets the item click listener
	 * again.
	 */
	final void refreshList() {
		wifiItems = buildWifiList();
		wifiAdapter = new WifiListAdapter(this, wifiItems, R.layout.wifi_manager_ssid_list);
		wifiListView.setAdapter(wifiAdapter);
		wifiAdapter.notifyDataSetChanged();
		setupItemClickListener();
	}
	
	private void setupItemClickListener() {
		wifiListView.setOnItemClickListener(new WifiItemClickListener(this));
	}
	
	//检测WIFI是否打开,若没打开则打开WIFI
	private void enableWifi(){
		if(wifiManager.isWifiEnabled()==false)
		{
			wifiManager.setWifiEnabled(true);
		}
	}
	//检测WIFI是否打开,若打开则关闭WIFI
	private void disableWifi(){
		if(wifiManager.isWifiEnabled())
		{
			wifiManager.setWifiEnabled(false);
		}
	}
	//查询网卡状态，并打印相应的日志
	private int queryWifiState()
	{
		// Starts at STATE_DISABLED so the WIFI_STATE_DISABLED branch needs no assignment; an
		// unknown state returns -1 directly.
		int state = STATE_DISABLED;
		if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLING){
			Log.i(TAG,"网卡正在关闭");
			state = STATE_DISABLING;
		}else if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED){
			Log.i(TAG,"网卡已经关闭");
		}else if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING){
			Log.i(TAG,"网卡正在打开");
			state = STATE_ENABLING;
		}else if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED){
			Log.i(TAG,"网卡已经打开");
			state = STATE_ENABLED;
		}else{
			Log.i(TAG,"---_---晕......没有获取到状态---_---");
			return -1;
		}
		return state;
	}
	/**
	 * startScan only requests a scan, so getScanResults returns whatever results the system holds
	 * at that moment. The method returns 1 for a non-null list and 0 for null.
	 */
	private int scanWifi()
	{
		int state = 0;
		//开始扫描WIFI
		wifiManager.startScan();
		//取得WIFI扫描结果
		scanResults = wifiManager.getScanResults();
		//测试：查看扫描结果
		if(scanResults != null)
		{
			Log.i(TAG, "当前区域存在无线网络，请查看扫描结果");
			state = 1;
		}else
		{
			Log.i(TAG,"当前区域没有无线网络");
			state = 0;
		}
		return state;
	}
	
	/**
	 * 网络扫描
	 */
	private List<Map<String, Object>> buildWifiList() {
		wifiItems = new ArrayList<Map<String, Object>>();
		scanWifi();
		// Only STATE_DISABLED ends early with the no-Wi-Fi row; disabling, enabling and -1 still
		// go on to filter the results.
		int state = queryWifiState();
		// Results are read again here, after the state check.
		scanResults = wifiManager.getScanResults();
		
		if(state == STATE_DISABLED){
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("SSID", getString(R.string.wifi_managers_no_wifi));
			wifiItems.add(item);
			return wifiItems;
		}
		//过滤：靠近，加密方式好
		List<ScanResult> filterScanResult = filterScanResults(scanResults);
		// A scan with no usable network gives the single "no Wi-Fi" row.
		if(!filterScanResult.isEmpty()){
			for(int i=0;i < filterScanResult.size();i ++)
			{
				currentResult = filterScanResult.get(i);
				Map<String, Object> item = new HashMap<String, Object>();
				String name = currentResult.SSID;
				String capabilities = currentResult.capabilities;
				String mac = currentResult.BSSID;
				int frequency = currentResult.frequency;
				int level = currentResult.level;
				
				//当前wifi设备的信息，mac地址，信号强度，加密方式
				item.put("SSID", name);
				item.put("capabilities", capabilities);
				item.put("BSSID", mac);
				item.put("frequency", frequency);
				item.put("level", level);
				item.put("describeContents", currentResult.describeContents());
				// The type key repeats the filter's rule: "no" for 5 GHz or WEP, and "yes" for WPA
				// or other non-empty capabilities. filterScanResults keeps no other kind, so every
				// listed network gets a type.
				if(frequency >= 5000){
					item.put("type", "no");
				} else if(!TextUtils.isEmpty(capabilities)){
					if (capabilities.contains("WPA") || capabilities.contains("wpa")){
						item.put("type", "yes");
					} else if(capabilities.contains("WEP") || capabilities.contains("wep")){
						//WEP加密方式，不支持
						item.put("type", "no");
					} else {
						//没加密，不提示，支持
						item.put("type", "yes");
					}
				}
				wifiItems.add(item);
				
				Log.d(TAG, "SSID->"+name);
				Log.d(TAG, "capabilities->"+capabilities);
				Log.d(TAG, "BSSID->"+mac);
				Log.d(TAG, "SSID.length->"+name.length());
				Log.d(TAG, "level->"+level);
			}
			
		} else {
			Map<String, Object> itemNone = new HashMap<String, Object>();
			itemNone.put("SSID", getString(R.string.wifi_managers_no_wifi));
			wifiItems.add(itemNone);
		}
		return wifiItems;
	}
	
	private String getConnectedSsid() {
        WifiInfo wifiInfo = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
                .getConnectionInfo();
        return wifiInfo.getSSID();
    }

	/**
	 * Returns a new list with usable networks first and then 5 GHz and WEP ones, each group in
	 * scan order. A network below 5 GHz whose capabilities string is empty goes into neither list
	 * and is dropped.
	 */
	private List<ScanResult> filterScanResults(final List<ScanResult> scanResults)
	{
		//支持的网络排前面，不支持的（5G、WEP）排后面
		final List<ScanResult> listResult = new ArrayList<ScanResult>();  
		final List<ScanResult> listResults = new ArrayList<ScanResult>();
		getConnectedSsid();
		int numberOfScannedResult = scanResults.size();
		for (int i = 0; i < numberOfScannedResult; i++){
			int freq = scanResults.get(i).frequency;
			String auth = scanResults.get(i).capabilities;
			int lever = Math.abs(scanResults.get(i).level); 
			String ssid = scanResults.get(i).SSID.trim();
			
			// Level is in dBm, so taking the absolute value drops signals of -80 or weaker: -85
			// gives 85 and is skipped, while -60 gives 60 and is kept. SSIDs that are blank after
			// trimming are skipped too.
			if( (lever >= 80) || (ssid.length() <= 0) ) {
				continue;
			}
			if(freq >= 5000 ){
				listResult.add(scanResults.get(i));
			} else if(!TextUtils.isEmpty(auth)){
				if (auth.contains("WPA") || auth.contains("wpa")) {
					//WPA加密方式，支持
					listResults.add(scanResults.get(i));
				} else if(auth.contains("WEP") || auth.contains("wep")){
					//WEP加密方式，不支持
					listResult.add(scanResults.get(i));
				} else {
					listResults.add(scanResults.get(i));
				}
			}
		}
		
		// Unsupported networks are appended after the supported ones.
		listResults.addAll(listResult);
		return listResults;
	}

	private void sortByLevel(final List<ScanResult> list) {
		for (int i = 0; i < list.size(); i++) {
			for (int j = 1; j < list.size(); j++) {
				if (list.get(i).level < list.get(j).level) {
					ScanResult temp = list.get(i);
					list.set(i, list.get(j));
					list.set(j, temp);
				}
			}
		}
	}
	
	private void sortByFrequency(final List<ScanResult> list) {
		for (int i = 0; i < list.size(); i++) {
			for (int j = 1; j < list.size(); j++) {
				if (list.get(i).frequency > list.get(j).frequency) {
					ScanResult temp = list.get(i);
					list.set(i, list.get(j));
					list.set(j, temp);
				}
			}
		}
	}

	//判断加密方式
	private int getSecurityType(WifiConfiguration config){
		int attr=0;
		if(config.allowedKeyManagement.get(KeyMgmt.WPA_PSK)){
			attr=2;
		} else  if(config.allowedKeyManagement.get(KeyMgmt.WPA_EAP)||config.allowedKeyManagement.get(KeyMgmt.IEEE8021X)){
			attr=3;
		} else {
			attr=1;
			if(config.wepKeys[0] == null )
				attr=0;
		}
		return attr;
	}
}
