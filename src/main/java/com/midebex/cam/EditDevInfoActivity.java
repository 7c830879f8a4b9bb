/*
 * Shows one device's name, remark, IP and MAC, and lets the user edit the name or the remark.
 * onCreate inflates an about page and an edit page into a ViewFlipper, with the about page as
 * child 0 and the edit page as child 1. showEditView flips forward and fills the single text field
 * according to editMode; backToAbout flips back, resets editMode to 1 and binds the about page
 * again. The copy, share, row, cancel and save clicks go to listener objects that receive this
 * activity; a rename task, a remark task and a handler are also created with it. Back returns
 * name, sid and remark as shown on the about page.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solrinor.dialog.LoadingDialog;
import com.solrinor.network.crypto.Cipher;
import com.solrinor.util.AppConfig;
import com.umeng.message.PushAgent;

public class EditDevInfoActivity extends Activity implements View.OnClickListener {
	
	/**设备sid*/
	String sid;
	
	static final String TAG = EditDevInfoActivity.class.getSimpleName();
	
	/**设备名称*/
	String name;
	/**备注*/
	String remark;
	/**内网IP*/
	private String innerIp;
	/**版本号*/
	private String version;
	/**编号*/
	private String flag;
	
	private final int CODE_INVALID = -2;
	private final int CODE_NO_CHANGE = -1;

	/**锁定情况*/
	private String lock;
	/**锁定密码*/
	private String lockPsd;
	
	private ViewFlipper flipper;
	private final int FIELD_NAME = 0;
	private final int FIELD_REMARK = 1;
	private final int FIELD_LOCK = 2;
	private final int FIELD_LOCK_PSD = 3;
	
	String pendingTag;
	String remarkDraft;

	/**
	 * Replaced by the "init" extra whenever extras are present. The value "0" hides the edit
	 * arrows on the about page.
	 */
	String initFlag = "1";
	/**
	 * getInt returns 0 when the "itemIndex" key is absent.
	 */
	int itemIndex;
	int tapCount = 0;

	/**顶部标题*/
	private TextView titleText;
	/**顶部返回*/
	private View backView;
	EditText devNameEdit;
	private Button finishButton;
	/**加载窗口*/
	LoadingDialog loadingDialog;
	/**上下文*/
	Context context;

	String mac;
	
	// 1:查看设备信息  2:编辑设备名称  其他:编辑备注
	int editMode=1;
	
	private View aboutView;
	private View editView;
	private TextView nameText;
	private TextView sidText;
	private TextView remarkText;
	private TextView ipText;
	private ImageView nameMoreImage, remarkMoreImage;
	//设备名称   备注名称的整行可点击layout
	private View nameRow, remarkRow;
	private View macRow;
	/**复制mac*/ 
	private Button copyMacButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题栏
		setContentView(R.layout.activity_edit_dev_info);
		context = this;
		Bundle bundle = getIntent().getExtras();//获取传过来的信息
		// Without extras, every field read here stays null and initFlag keeps "1".
		if (bundle != null) {
			sid = bundle.getString("sid");//设备唯一标识
			name = bundle.getString("name");//设备名称
			remark = bundle.getString("remark");//备注
			flag = bundle.getString("flag");//编号
            lock = bundle.getString("lock");//锁定情况
            lockPsd = bundle.getString("lockPsd");//锁定密码
            version = bundle.getString("ver");//软件版本号
            innerIp = bundle.getString("innerIP");//ip
            mac = bundle.getString("mac");//mac地址
            lock = bundle.getString("lock");//锁定情况
            lockPsd = bundle.getString("lockPsd");//锁定密码
            initFlag = bundle.getString("init");
            // Only the list position is read as an int; every other value here is read as a
            // String.
            itemIndex = bundle.getInt("itemIndex");//列表项位置
        }
		
		// Both pages are inflated with no parent and added to the flipper below, so the order of
		// addView decides which child showNext and showPrevious reach.
		aboutView = this.getLayoutInflater().inflate(R.layout.activity_about_device, null, false);
		editView = this.getLayoutInflater().inflate(R.layout.activity_edit_dev_info, null, false);
		
		// Child 0 is the about page and child 1 is the edit page. With two children, showNext from
		// the about page lands on the edit page, and showPrevious from the edit page lands back on
		// the about page.
		flipper = new ViewFlipper(context);
		flipper.addView(aboutView);
		flipper.addView(editView);
		// This replaces the layout set earlier in onCreate, so the window now holds only the
		// flipper and its two inflated pages.
		this.setContentView(flipper);//设置ContentView
		
		initAboutView();
		PushAgent.getInstance(context).onAppStart();
	}

	/**查看设备信息窗口*/
	private void initAboutView() {
		// titleText and backView are shared with the edit page. Calling this again from
		// backToAbout points them back at the about page's views after initEditView has pointed
		// them at the edit page's.
		titleText = (TextView) aboutView.findViewById(R.id.Titletext);//标题
		backView = aboutView.findViewById(R.id.back);//返回按钮
		titleText.setText(R.string.dev_about_title);//关于设备
		//顶部返回按钮点击
		backView.setOnClickListener(new EditDevInfoBackClickListener(this));//返回
		nameText = (TextView) aboutView.findViewById(R.id.tvDevName);//设备名称
		remarkText = (TextView) aboutView.findViewById(R.id.tvRemark);//设备备注
		sidText = (TextView) aboutView.findViewById(R.id.tvSid);//设备Mac
		ipText = (TextView) aboutView.findViewById(R.id.tvIP);//Ip地址
		copyMacButton = (Button)aboutView.findViewById(R.id.copyMac_button);//复制按钮
		nameMoreImage = (ImageView) aboutView.findViewById(R.id.nameMoreImg);//设备名称右三角箭头
		remarkMoreImage = (ImageView) aboutView.findViewById(R.id.remarkMoreImg);//备注名称右三角箭头
		//设备名
		nameRow = aboutView.findViewById(R.id.devName);
		//备注名
		remarkRow = aboutView.findViewById(R.id.remark);
		//分享
		macRow = aboutView.findViewById(R.id.macLL);
		
		// The name and remark fields are read again on every call, so any values stored in them
		// while editing appear when the about page is rebound.
		nameText.setText(name);
		remarkText.setText(remark);
		
		// Only the arrows are hidden here; the row click listeners below are attached either way.
		if (initFlag.equals("0")) {//不可更改设备名与备注
			nameMoreImage.setVisibility(View.GONE);//设备名称右三角箭头消失
			remarkMoreImage.setVisibility(View.GONE);//备注名称右三角箭头消失
		}
		
		ipText.setText(innerIp);
		// The view named sidText shows the MAC address, not the sid.
		sidText.setText(mac);
		//复制
		copyMacButton.setOnClickListener(new CopyDeviceInfoClickListener(this));
		//分享
		macRow.setOnClickListener(new ShareLinkClickListener(this));
		//设备名点击
		nameRow.setOnClickListener(new NameEditClickListener(this));
		//备注点击
		remarkRow.setOnClickListener(new RemarkEditClickListener(this));
		
	}
	
	/**编辑设备信息窗口*/
	private void initEditView() {
		// On the edit page, the back arrow goes to the cancel listener and the finish button goes
		// to the save listener.
		titleText = (TextView) editView.findViewById(R.id.about_device_edit_title);//设备信息
		backView = editView.findViewById(R.id.back);//返回按钮
		finishButton = (Button) editView.findViewById(R.id.about_device_edit_next);//完成
		finishButton.setText(R.string.normal_finish);//完成
		//返回点击事件
		backView.setOnClickListener(new EditDevInfoCancelClickListener(this));//选择返回
		//完成点击事件
		finishButton.setOnClickListener(new EditDevInfoSaveClickListener(this));//选择完成
		// This is looked up through the activity, which searches the whole flipper, not only
		// editView.
		devNameEdit = (EditText) findViewById(R.id.devName_edit);
		titleText.setText(R.string.edit_devinfo_title_1);//编辑设备名称
		// The value 2 edits the name, with a limit of 30 characters. Any other value edits the
		// remark, and no filter is set in that branch.
		if (editMode == 2) {//编辑名称状态
			devNameEdit.setText(name);
			devNameEdit.setHint(R.string.edit_devinfo_input_new_name);		//输入新的设备名称	
			devNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});	//最多允许输入长度为30个字符
			titleText.setText(R.string.edit_devinfo_title_1);//编辑设备名称
		} else {//编辑备注状态
			devNameEdit.setText(remark);
			devNameEdit.setHint(R.string.edit_devinfo_input_remark);	//请输入备注		
			titleText.setText(R.string.edit_devinfo_title_2);//编辑名称备注
		}
		//editText光标
		devNameEdit.setSelection(devNameEdit.getText().toString().length());
	}

	//从编辑页面到设备信息页面
	final void backToAbout() {
		//定义一个输入法管理器
		try{
			// getCurrentFocus can return null when nothing has focus. The catch lets the flip back
			// go ahead even if hiding the keyboard fails.
			InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			systemService.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
		}catch(Exception e){
			e.printStackTrace();
		}
		flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_no_out));// no_change
		flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down_out));
		// With two children, showPrevious from the edit page always returns to the about page.
		flipper.showPrevious();
		// editMode is reset before the rebind, so the next back press finishes the activity
		// instead of flipping.
		editMode = 1;//关于设备状态
		initAboutView();
	}

	//从设备信息页面到编辑页面
	final void showEditView() {
		// This method does not set editMode; callers must set it first (2 for the name, any value
		// other than 1 for the remark), because initEditView reads it.
		flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_no_out));
		flipper.showNext();
		initEditView();
	}
	
	//返回
	@Override
	public void onBackPressed() {
		// An editMode of 1 means the about page is showing; any other value means an edit is in
		// progress.
		if (editMode == 1) {
			//如果在关于设备状态  点击返回  回到设备列表界面
			name = nameText.getText().toString();//设备名称
			remark = remarkText.getText().toString();//备注
			//b为设备唯一标识 sid与设备名称 name发回给设备列表页面
			Bundle b = new Bundle();
			b.putString("name", name);
			b.putString("sid", sid);
			b.putString("remark", remark);
			Log.i(TAG, "name->" + name + ",sid->" + sid + ",remark->" + remark);
	        // The name, sid and remark are merged into the launching intent and returned with
	        // RESULT_OK.
	        setResult(RESULT_OK, getIntent().putExtras(b));
	        finish();	
	    }
		else
		{
			//如果在编辑 名称或备注 点击返回 回到设备信息界面
			backToAbout();
		}
	}

	@Override
	public void onClick(View arg0) {
		
	}
	
	final void showLoading(String message) {
		loadingDialog = new LoadingDialog(context);// 创建Dialog
		loadingDialog.show();// 显示Dialog
		loadingDialog.setType(0);// 显示样式
		loadingDialog.setMessage(message);// 设置加载信息
		loadingDialog.setCanceledOnTouchOutside(false);	
		loadingDialog.setCancelable(true);	
	}
	/**
	 * All three are created with the activity object, before onCreate runs, and each one receives
	 * this activity.
	 */
	Handler handler=new EditDevInfoHandler(this);
	Runnable renameTask=new DevNameUpdateTask(this);
	Runnable remarkTask=new DevRemarkUpdateTask(this);
	final String buildShareUrl(String sid,String name,String innerIp,String uid) {

		// The values are joined into a key=value string with '&' and no escaping. The image part
		// is AppConfig.serverUrl directly followed by innerIp. The whole string is passed to
		// Cipher.encrypt, and the result is appended as the data parameter.
		String data="sid="+sid+"&name="+name+"&uid="+uid+"&imgUrl="+AppConfig.serverUrl+innerIp+"&type=public";
		return "http://share.example/wx/testVideo.do?data="+new Cipher().encrypt(data, "YOUR_SHARE_CIPHER_KEY");
	}
}
