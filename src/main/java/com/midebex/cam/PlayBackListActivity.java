/*
 * Shows the recording segments available for playback as a plain list. onCreate reads the session
 * ID and user info from the intent extras, starts loadTask on a worker thread and then shows a
 * loading dialog. buildList splits segments at commas into one row per piece, binds the rows
 * through a SimpleAdapter and returns the row maps.
 */
package com.midebex.cam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.dialog.LoadingDialog;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayBackListActivity extends Activity {

	static final String TAG = PlayBackListActivity.class.getSimpleName();
	private AlertDialog.Builder dialogBuilder;
	private TextView titleText;
	private Button backButton;
	private Button nextButton;
	
	ListView listView;
	LoadingDialog loadingDialog;
	
	Context context = null;
	Handler handler = new PlayBackListHandler(this);
	Runnable loadTask = new PlayBackListFetchTask(this);
	String userId;
	/**
	 * Comma-separated segment text read by buildList; null means no rows are built.
	 */
	String segments;
	String sessionId;
	private String[] parts = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_back_list);
		context = this;
		
		PushAgent.getInstance(context).onAppStart();

		Bundle bundle = getIntent().getExtras();
		// Without extras, sessionId stays null and the shared user info is left as it was.
		if(bundle != null) {
			sessionId = bundle.getString("sid");
			// Replaces the shared UserInfoBean instance with the one passed in the extras.
			UserInfoBean.setUserInfoBean((UserInfoBean)bundle.getSerializable("userInfoBean"));
		}

		//获取控件 
		listView = (ListView)findViewById(R.id.listview);
		//设置标题
		titleText = (TextView)findViewById(R.id.Titletext);
		backButton = (Button)findViewById(R.id.back);
		nextButton = (Button)findViewById(R.id.next);
		
		titleText.setText("录像回放");
		backButton.setText(R.string.main_home);
		nextButton.setVisibility(View.GONE);

		backButton.setOnClickListener(new FinishActivityClickListener(this));
		dialogBuilder = new AlertDialog.Builder(this);   
		dialogBuilder.setTitle("请选择时间段").setIcon(android.R.drawable.ic_dialog_info);   
		new Thread(loadTask).start();
		showLoading("正在获取列表");
	}
	
	private void showLoading(String message) {
		loadingDialog = new LoadingDialog(context);
		// A new LoadingDialog is created on each call and replaces the field; it is shown before
		// its type and message are set.
		loadingDialog.show();
		loadingDialog.setType(0);
		loadingDialog.setMessage(message);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}

	final List<Map<String, Object>> buildList() {
		//新建一个集合类，用于存放数据 
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		//判断时间段数据是否为空
		if (segments != null) {

			//根据英文逗号对字符串数据进行拆分,形成数组
			String[] items = segments.split(",");
			// String.split drops trailing empty pieces: "a,b,c" gives three rows, "a,b," gives
			// two, and an empty string gives one empty row.
			int size = items.length;
			for(int i =0; i< size; i++){
				Map<String, Object> listItem = new HashMap<String, Object>();  
				listItem.put("title", items[i]); 
				listItems.add(listItem);			  
			}    
			//创建一个Adapter的实例
			SimpleAdapter adapter =new SimpleAdapter(this, listItems,                
					android.R.layout.simple_list_item_1, 
					new String[] { "title" },new int[] { android.R.id.text1 });
			//通过setAdapter将适配器添加到ListView中
			listView.setAdapter(adapter);  
		}
		// Never null; empty when segments is null, in which case the list view keeps whatever
		// adapter it had.
		return listItems;
	}


}
