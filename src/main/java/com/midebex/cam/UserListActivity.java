/*
 * Shows the non-admin users bound to a device plus a final add-user row. onCreate fills the title
 * and tip from the "name" extra, then either hands cached bind users straight to the handler as
 * message 0 or shows a progress dialog and loads them on a background thread. An OK result from a
 * launched screen reloads in the same way. buildUserIds turns the bind users into the row list,
 * and showAddUserDialog asks for a name, with the soft keyboard opened after a short delay.
 */
package com.midebex.cam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinor.activity.base.DeviceListAdapter;
import com.solrinor.bean.BindUserInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 用户列表界面
 */
public class UserListActivity extends Activity {
	private static final String tag = UserListActivity.class.getSimpleName();
	
	Context context;
	String deviceId;
	String deviceName;
	UserInfoBean userInfo;
	
	DeviceListAdapter userAdapter;
	ListView userListView;
	private ArrayList<String> userIds;
	List<BindUserInfoBean> bindUsers;
	EditText nameInput;
	String selectedName;
	ProgressDialog progressDialog;
	
	private TextView titleText;
	private View backView;
	private Button addButton;
	private TextView nameText;
	
	Runnable loadRunnable=new UserListScreenLoadTask(this);
	Handler handler=new UserListHandler(this);
	Runnable refreshRunnable=new UserListAddUserTask(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_list);
		context = this;
		PushAgent mPushAgent = PushAgent.getInstance(context);
	    mPushAgent.onAppStart();
	    
	    titleText= (TextView) findViewById(R.id.Titletext);
	    backView =  findViewById(R.id.back);
	    addButton = (Button) findViewById(R.id.next);
	    
	    titleText.setText(R.string.user_list_title);
	    addButton.setText(R.string.normal_add);
	    
	    // The launching intent must carry extras; the "name" value fills the placeholder in
	    // user_list_tip.
	    Bundle extras = getIntent().getExtras();
	    String name = extras.getString("name");
	    nameText = (TextView) findViewById(R.id.tv_name);
	    nameText.setText(String.format(getResources().getString(R.string.user_list_tip), name));
	    
	    backView.setOnClickListener(new UserListFinishClickListener(this));
	    addButton.setOnClickListener(new UserListRefreshClickListener(this));
	    
	    //判断是否需要重新加载数据
	    bindUsers=UserInfoBean.getInfoBean().getUserInfoBeanList();

	    // A non-empty cached list skips the background load, and message 0 goes to the handler on
	    // the main thread.
	    if(bindUsers!=null&&bindUsers.size()!=0){
	    	handler.sendEmptyMessage(0);
	    }else{
	    	// The progress dialog has an empty title and message and can be cancelled while the
	    	// loader thread runs.
	    	progressDialog = ProgressDialog.show(context, "", "");
			progressDialog.setCancelable(true);
	    	new Thread(loadRunnable).start();
	    }
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	final List<String> buildUserIds() {
		userIds = new ArrayList<String>();

		if (bindUsers != null) {
			for (int i = 0; i < bindUsers.size(); i++) {
				String uid=bindUsers.get(i).getUid();
				// Admin entries are skipped, so only ordinary users' uids become rows.
				if (bindUsers.get(i).getIsAdmin() == 1) {
					// 管理员
				} else {
					// 普通用户
					userIds.add(uid);
				}
			}
		}

		// The add-user label is always the last row, even with no users, so the list holds users
		// plus one.
		userIds.add(getResources().getString(R.string.user_list_add_user));

		userListView = (ListView) findViewById(R.id.userListView);
		userAdapter = new DeviceListAdapter(UserListActivity.this, userIds);
		return userIds;
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any screen returning RESULT_OK triggers a full reload; other results keep the current
		// list.
		if(resultCode==RESULT_OK){
			progressDialog = ProgressDialog.show(context, "", "");
			progressDialog.setCancelable(true);
			new Thread(loadRunnable).start();
		}
		
	}
	
	/**
	 * 显示添加用户对话框
	 */
	final void showAddUserDialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		
		nameInput = new EditText(context);
		nameInput.setSingleLine();
		nameInput.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		nameInput.setHint(R.string.user_list_input_name);
		
		// The cancel label and listener sit on the positive button, and the add label and listener
		// on the negative button.
		builder.setMessage(R.string.user_list_input_name)
		.setView(nameInput)
		.setPositiveButton(
				R.string.normal_cancel,
				new UserListDialogCancelListener(this))
		.setNegativeButton(
				R.string.normal_add,
				new UserListAddDialogConfirmListener(this))
		.setCancelable(true).show();

		// Opens the keyboard for the new field once the dialog is shown.
		toggleInput(nameInput,"open");
	}
	/**
	 * 控制软键盘的显示和隐藏
	 * @param textField EditText输入框
	 * @param param open 显示 close 隐藏
	 */
	public void toggleInput(EditText textField, String param) {
		// Each call makes a new Timer and runs the toggle task once after 300 ms, giving the
		// dialog shown just before time to appear.
		Timer timer = new Timer();
		timer.schedule(new UserListSoftInputToggleTask(this,textField,param), 300);
	}
	
}
