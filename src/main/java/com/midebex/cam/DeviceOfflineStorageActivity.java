/*
 * Lets the user pick an offline-recording quality and switch offline mode for the device whose id
 * arrives in the "sid" extra, and plays an audio prompt once when the screen opens. onCreate binds
 * the title bar, builds the option rows and the confirmation dialog, and hands every click to a
 * separate listener object that receives this activity. A retry task and a message handler are
 * created with the activity object and share its fields. showAlert and showAlertWithProgress drive
 * an on-screen hint overlay and post message 19 to that handler when a timeout is given. On back,
 * offlineStatus becomes the result code, with extra fields attached only when it is -1.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrinor.activity.view.ContentDialog;
import com.solrinor.dialog.LoadingDialog;
import com.solrinor.util.AppManager;

public class DeviceOfflineStorageActivity extends Activity {
	Context activityContext;//上下文
	String deviceSid;
	private MediaPlayer mediaPlayer;
	private final int timeoutSeconds=10;//超时时间

	//顶部返回
	private View backBtn;
	private Button nextBtn;
	private TextView titleText;
	
	//开启或关闭离线
	private Button enableBtn;
	//智能 标清 高清勾选图标
	ImageView lcImage,bqImage,gqImage;
	/**
	 * Starts at 1, the smooth mode, and is set to 1 again in initViews; onBackPressed returns it
	 * as a string, e.g. 2 becomes "2".
	 */
	int definition = 1;//清晰度
	//顶部提示文本
	TextView tipTopText;
	
	LoadingDialog loadingDialog;
	//返回结果码
	int offlineStatus  = 0;
	/**
	 * Built once in initViews; its confirm and cancel buttons are bound to listener objects in
	 * initNoticeDialog.
	 */
	ContentDialog noticeDialog;
	
	//离线提示
	LinearLayout voiceHintLayout;
	private TextView alertText;
	ImageView alertImage;
	ProgressBar alertProgress;
	private String tag = DeviceOfflineStorageActivity.class.getSimpleName();
	/**初始化EXTRA_KEYS*/
    private void initExtraKeys(){
    	Intent intent = getIntent();
    	Bundle bundle = intent.getExtras();
    	// With no extras at all, deviceSid stays null.
    	if (bundle != null){
    		deviceSid = bundle.getString("sid");
    	}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_offline_storage);
		//赋值上下文
		activityContext = DeviceOfflineStorageActivity.this;
		//把这个Activity添加到AppManager的集合
		AppManager.getInstance().addActivity(this);
		
		//获取不同机型传过来的参数
		initExtraKeys();

		//初始化Titlebar
		titleText = (TextView) findViewById(R.id.Titletext);//返回名称
		backBtn = findViewById(R.id.back);//返回按钮
		nextBtn = (Button) findViewById(R.id.next);//大蓝条按钮
		titleText.setText(R.string.work_mode_title);
		nextBtn.setVisibility(View.INVISIBLE);//大蓝条隐藏
		//返回
		backBtn.setOnClickListener(new DeviceOfflineBackListener(this));//返回
		//初始化控件
		initViews();
		// The prompt plays once per creation of the screen; onDestroy stops it only if it is still
		// playing at that point.
		mediaPlayer = MediaPlayer.create(activityContext, R.raw.audio_offline_mode);
        mediaPlayer.start();//播放离线模式提示音
	}
	
	private void initViews() {
		voiceHintLayout=(LinearLayout)findViewById(R.id.voice_rcd_hint_alert);
		alertText = (TextView) findViewById(R.id.tvAlert);
		alertImage = (ImageView) findViewById(R.id.imageAlert);
		alertProgress = (ProgressBar) findViewById(R.id.prgreBarAlert);
		//初始化提示窗口
		noticeDialog = new ContentDialog(activityContext, R.style.MyDialog_exit, R.layout.dialog_title_content_button);// 创建Dialog并设置样式主题
		Window window1 = noticeDialog.getWindow(); // 得到对话框的窗口
		// The layout is set on the dialog's window directly so that initNoticeDialog can look up
		// the title, text and buttons in that window straight away.
		window1.setContentView(R.layout.dialog_title_content_button);
		initNoticeDialog(window1);
		
		//智能
		View smoothLayout = findViewById(R.id.smoothLL);
		//标清
		View sdLayout = findViewById(R.id.sdLL);
		//高清
		View hdLayout = findViewById(R.id.hdLl);
		//智能 标清 高清勾选图标
		lcImage = (ImageView) findViewById(R.id.lcImg);
		bqImage = (ImageView) findViewById(R.id.bqImg);
		gqImage = (ImageView) findViewById(R.id.gqImg);
		//开启或关闭离线
		enableBtn  = (Button) findViewById(R.id.enable_btn);
		//顶部提示文本
		tipTopText = (TextView)findViewById(R.id.tip_top_tv);
		// The resource string is formatted with the smooth-mode label and the literal "20" as its
		// two arguments, then parsed as HTML so any markup in the resource is rendered.
		tipTopText.setText(Html.fromHtml(getString(R.string.dev_info_off_tip,getString(R.string.smooth_mode),"20")));
		//清晰度
		definition = 1;//智能模式
		//点击事件
		//智能模式LinearLayout
		smoothLayout.setOnClickListener(new SmoothModeClickListener(this));//智能
		//标清模式LinearLayout
		sdLayout.setOnClickListener(new SdModeClickListener(this));//标清
		//高清模式LinearLayout
		hdLayout.setOnClickListener(new HdModeClickListener(this));//高清模式
		//按钮
		enableBtn.setOnClickListener(new EnableModeClickListener(this));//启动或关闭离线

    }
	/**初始化提示窗*/
	private void initNoticeDialog(Window window) {
		/**标题*/
		TextView title = (TextView) window.findViewById(R.id.tvTitle);
		/**提示的内容*/
		TextView text = (TextView) window.findViewById(R.id.tvInfo_1);
		/**确认按钮*/
		Button confirm = (Button) window.findViewById(R.id.btnOK);
		/**取消按钮*/
		Button cancel = (Button) window.findViewById(R.id.btnNo);
		title.setText(R.string.important_note);
		// The notice text is also an HTML resource, so its markup is rendered rather than shown
		// literally.
		text.setText(Html.fromHtml(getString(R.string.device_offline_storage_tip)));
		confirm.setText(R.string.normal_on);
		cancel.setText(R.string.normal_cancel);
		//确认
		confirm.setOnClickListener(new OfflineConfirmClickListener(this));//确定
		//取消
		cancel.setOnClickListener(new OfflineCancelClickListener(this));//取消
		
	}

	/**
	 * 显示加载窗口Loading
	 * @param message
	 *            消息
	 * @param type
	 *            类型
	 */
	final void showLoading(String message, int type) {
		// Each call builds a fresh dialog and replaces the field. The dialog is shown first, and
		// its type and message are set after that.
		loadingDialog = new LoadingDialog(activityContext);// 创建Dialog
		loadingDialog.show();// 显示Dialog
		loadingDialog.setType(type);
		loadingDialog.setMessage(message);// 设置加载信息
		loadingDialog.setCanceledOnTouchOutside(false);	
		// The back key can dismiss the loading dialog, but a touch outside it cannot.
		loadingDialog.setCancelable(true);	
	}
	//弹出提示，duetime为-1表示提示一直在界面上，不会消失
    final void showAlert(String message,int foldername, long duetime) {
    	// Any pending message 19 is removed first, so a timer left over from an earlier alert
    	// cannot fire while this one is showing. At most one message 19 from these two methods is
    	// pending at any time.
    	delayHandler.removeMessages(19);
    	alertProgress.setVisibility(View.GONE);
    	alertImage.setVisibility(View.VISIBLE);
	    alertText.setText(message);// 设置加载信息
	    alertImage.setImageResource(foldername);
	    voiceHintLayout.setVisibility(View.VISIBLE);
	    // -1 keeps the alert up with no timer. Any other value, including 0, is a delay in
	    // milliseconds; for example, 3000 sends message 19 three seconds later.
	    if(duetime!=-1) {
	    	delayHandler.sendEmptyMessageDelayed(19, duetime);
	    }
	}
    //弹出提示，duetime为-1表示提示一直在界面上，不会消失
    final void showAlertWithProgress(String message, int foldername, long duetime, int indeterminate) {
    	delayHandler.removeMessages(19);
	    alertText.setText(message);// 设置加载信息
	    // Only 0 swaps the image for the spinner. Any other value leaves the image and spinner
	    // visibility as the previous call set them, and this method never sets the image resource.
	    if (indeterminate == 0) {
	    	alertImage.setVisibility(View.GONE);
	    	alertProgress.setVisibility(View.VISIBLE);
	    }
	    voiceHintLayout.setVisibility(View.VISIBLE);
	    if(duetime!=-1) {
	    	delayHandler.sendEmptyMessageDelayed(19, duetime);
	    }
	}

    /**设置和查询离线模式，超时处理*/
    Runnable retryTask=new DeviceOfflineStatusTask(this);
    /**
     * Created when the activity object is constructed, before onCreate runs, so it already exists
     * when the first alert is posted.
     */
    Handler delayHandler=new DeviceOfflineMessageHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping is skipped when playback has already finished.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
	}
	
	@Override
	public void onBackPressed() {
		Bundle b = new Bundle();
		// -1 is the same value as Activity.RESULT_OK. Only in that case does the caller get the
		// offline flag "1", the current definition and the "CloseOffline" marker; any other status
		// returns no extra fields.
		if (offlineStatus == -1) {
			b.putString("offlineModelStatus", "1");
			b.putString("definition", "" + definition); // 当前清晰度
			b.putString("CloseOffline", "CloseOffline");//返回的是否是直接关闭离线
		}
		// The bundle is merged into the launching intent, so the caller also gets back the extras
		// it passed in, such as "sid".
		setResult(offlineStatus, getIntent().putExtras(b));
    	finish();
	}
	
}
