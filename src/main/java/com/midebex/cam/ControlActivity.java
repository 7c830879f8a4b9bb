/*
 * Shows a live camera stream with portrait and landscape controls, or first a pattern lock when
 * the launching intent's "lock" extra is "1". onCreate copies the intent extras into the
 * UserInfoBean and ServerInfoBean singletons and AppConfig, then builds either the lock screen or
 * the player. A correct pattern leads into setupPlayLayout, which calls initTimerViews to find
 * views, create the popups and start the connection. The controls stay disabled until
 * handleMessage sees Start_Render_Vedio. onMediaReset reschedules a MSG_HIDE_CONTROLS message on
 * every interaction, so the overlays hide after five idle seconds. After too many wrong patterns,
 * a login form replaces the pattern view, and hideProgress puts the current user at the front of
 * the encrypted saved-user list before opening UserLoginActivity.
 */
package com.midebex.cam;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrinor.activity.base.CgyScrollView;
import com.solrinor.activity.base.ScreenUtil;
import com.solrinor.activity.base.StatusBarHelper;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfo;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.dialog.LoadingDialog;
import com.solrinor.log.AppLog;
import com.solrinor.mediaAudio.AudioStreamer;
import com.solrinor.network.TransferManager;
import com.solrinor.util.AppConfig;
import com.solrinor.util.CipherUtil;
import com.solrinor.util.Sha1Util;
import com.solrinor.util.NetworkTypeUtil;
import com.solrinor.protocol.PacketBuilder;
import com.solrinor.util.StorageUtils;
import com.solrinor.util.VersionUtil;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主控制界面Activity
 */
public class ControlActivity extends MediaActivity implements View.OnClickListener,LockPatternView.PatternListener{
	static final String TAG = ControlActivity.class.getSimpleName();
	/**
	 * Used both as the preferences file name and as the key under which the encrypted user list is
	 * stored.
	 */
	private static final String PREFS_NAME = "userName_userpass";

	private static final int MSG_VIDEO_LOADED = 0x0004;
	/**
	 * Posted by onMediaReset after HIDE_DELAY_MS. The removeMessages call there keeps at most one
	 * of these pending.
	 */
	private static final int MSG_HIDE_CONTROLS = 0x0005;
	private static final int MSG_SCREENSHOT = 0x0006;
	private static final int MSG_TALK_START = 0x0008;
	private static final int MSG_TALK_STOP = 0x0009;
	private static final int MSG_STORAGE_ERROR = 0x000a;
	/**
	 * Idle time in milliseconds before the control overlays are hidden; each onMediaReset call
	 * restarts the count.
	 */
	private static final int HIDE_DELAY_MS = 5000;


	/** 竖屏 */
	private View titleLayout;
	private ImageView titleLeftImg;
	private ImageView titleRightImg;
	private TextView titleCenterText;
	/**
	 * Index into userInfo's device list. It comes from the "position" extra and is moved by
	 * switchPrevDevice and switchNextDevice.
	 */
	int devPosition;
	Context context2;
	/**
	 * Result of NetworkTypeUtil.getNetworkType. Values below 2 fix the quality at smooth and
	 * connect without a network check. Values of 2 or more enable the bitrate-based quality
	 * highlighting.
	 */
	int netChannel;
	PacketBuilder initHelper = null;
	/**
	 * Whether audio playback is running. It is toggled by the voice buttons and by push-to-talk,
	 * and forced on when recording starts.
	 */
	boolean voiceOn = false;
	boolean statusFlag = false;
	boolean busyFlag = false;
	boolean doneFlag = false;
	private UserInfoBean userInfo;
	private View titleLeftLayout;
	private View titleRightLayout;
	LoadingDialog tipDialog;
	private TextView timeText;
	private TextView sidText;
	private View fullLayoutH;
	private ImageView fullImgH;

	//lock layout

	private EditText userNameEdit;
    EditText passwordEdit;
    private RelativeLayout loginDiv;
    private Button loginButton;

	private CgyScrollView scrollView;
	private View controlLayout;
	TextView bitRateTextV;
	private View bitRateLayoutV;
	ImageView screenshotImgV;
	private ImageView recordImgV;
	ImageView talkMicImgV;
	ImageView voiceImgV;
	private View voiceSwitchLayoutV;

	/**
	 * Popup视图
	 */
	private View bottomView = null;
	private View topView = null;
	private View bitrateView = null;
	private View extraView = null;
	private View extraView2 = null;
	/**
	 * Created in initTimerViews with their own animation styles.
	 */
	PopupWindow extraPopup = null;
	PopupWindow extraPopup2 = null;
	/** 弹出码率控制面板*/
	PopupWindow bitratePopup = null;

	ImageView screenshotBtn = null;
	/** 全屏弹出码率区域 */
	private View bitRateLayoutH = null;
	/** 全屏弹出码率TXT*/
	TextView bitRateTextH = null;

	/**
	 * "1" makes onCreate show the pattern lock before the player.
	 */
	private String lockFlag;
	// 锁手势密码
	private String lockPassword;
	/**
	 * Remaining pattern attempts for this device, loaded per devSid from the singleton's map. At
	 * zero or below, the login form replaces the pattern and the back key is refused.
	 */
	int lockErrorCount=0;
	int lockRetryLimit=3;
	private View backButton;
	TextView lockTipText;
	private LockPatternView lockPatternView;
	private View lockBackView;
	private TextView sdText;
	private TextView hdText;
	private TextView smoothText;
	/**
	 * Sid of the device being shown. It keys the lock counter map and the cached snapshot file
	 * name.
	 */
	String devSid;
	/**
	 * Set when a push-to-talk press paused playback in half-duplex mode, and cleared on release.
	 */
	boolean talkPaused = false;
	boolean deviceUnavailable = false;
	private ImageView landscapeRecordBtn;
	/**
	 * Together with AppConfig.isPublicAccount, this selects the reduced UI. The full controls
	 * appear only when the account is not public and this value is not "1"; otherwise only the top
	 * popup is used and the control bar is hidden.
	 */
	String publicStatus;
	/**
	 * Any non-null value marks the session as an alarm view through isAlarm.
	 */
	private String alarmType;
	private View landscapeVoiceSwitch;

	ImageView landscapeVoiceImg;
	ImageView landscapeTalkImg;
	View rootView;
	@Override
	public void initTimerViews(int isFullscreen){
		super.initTimerViews(isFullscreen);
		scrollView = (CgyScrollView) findViewById(R.id.my_omnidirectionalScrollView);
		controlLayout = findViewById(R.id.controlView_LL);
		controlLayout.setVisibility(View.VISIBLE);
		bitRateLayoutV = findViewById(R.id.bitRate_LL_V);
		bitRateTextV = (TextView)findViewById(R.id.bitRateTv_V);

		voiceSwitchLayoutV = findViewById(R.id.voiceSwitch_LL_V);
		voiceImgV = (ImageView) findViewById(R.id.voiceImg_V);
		talkMicImgV = (ImageView) findViewById(R.id.pushTalkMicImg_V);
		screenshotImgV = (ImageView) findViewById(R.id.screenshotImg_V);
		recordImgV = (ImageView)findViewById(R.id.recordView_rt_img_V);

		previewImage = (ImageView)findViewById(R.id.previewImg);
		rootView = findViewById(R.id.video_chat_root);

		titleLayout = findViewById(R.id.title_layout);
		titleLeftImg = (ImageView) findViewById(R.id.title_left_img);
		titleRightImg = (ImageView) findViewById(R.id.title_right_img);
		titleLeftLayout = findViewById(R.id.title_left_ll);
		titleRightLayout = findViewById(R.id.title_right_ll);
		titleCenterText = (TextView) findViewById(R.id.title_center_txt);
		timeText = (TextView) findViewById(R.id.time_v_rt_txt);
		titleLeftImg.setImageResource(R.drawable.selector_title_back_image);
		titleRightImg.setImageResource(R.drawable.selector_fullscreen_btn);
		titleLeftImg.setVisibility(View.VISIBLE);
		titleRightImg.setVisibility(View.VISIBLE);

		String devName = UserInfoBean.getInstance().getDevName();
		titleCenterText.setText(devName);
		findViewById(R.id.backVideo_LL).setVisibility(View.GONE);
		
		//预览图
		
		Bitmap bmp = BitmapFactory.decodeFile(AppConfig.imageDir+devSid+".jpg");
		if (bmp!=null) {
			previewImage.setImageBitmap(bmp);
		}
		
		//根据屏幕来设置屏幕大小
		updateVideoLayout();
			// The popup layout is deferred until the main queue is idle, after the new layout has
			// been measured.
			postIdleInit();

		// Inflated without a parent, so each view's size is set by the PopupWindow that hosts it.
		bottomView = getLayoutInflater().inflate(R.layout.controler_bottom, null);
		topView = getLayoutInflater().inflate(R.layout.controler_top, null);
		bitrateView = getLayoutInflater().inflate(R.layout.bitrate_select, null);
		extraView = getLayoutInflater().inflate(R.layout.extral, null);
		extraView2 = getLayoutInflater().inflate(R.layout.extral2, null);
		//底部控制面板弹框
		primaryPopup = new PopupWindow(bottomView);
		//码率选择弹框
		bitratePopup = new PopupWindow(bitrateView);
		//顶部控制面板弹框
		secondaryPopup = new PopupWindow(topView);
		//额外弹框
		extraPopup = new PopupWindow(extraView);
		extraPopup.setAnimationStyle(R.style.animation2);
		extraPopup2 = new PopupWindow(extraView2);
		extraPopup2.setAnimationStyle(R.style.animation3);
		
		fullImgH = (ImageView)topView.findViewById(R.id.fullImg_H);
		fullLayoutH = topView.findViewById(R.id.full_LL_H);
		sidText = (TextView) topView.findViewById(R.id.txtSid);
		sidText.setText(UserInfoBean.getInstance().getDevName());
		backButton = topView.findViewById(R.id.imgBtn_back);
		
		screenshotBtn = (ImageView)bottomView.findViewById(R.id.btnScreen);
		
		landscapeRecordBtn = (ImageView) bottomView.findViewById(R.id.btnRecord);

		landscapeTalkImg = (ImageView) bottomView.findViewById(R.id.pushTalkMicImg_H);

		landscapeVoiceSwitch = topView.findViewById(R.id.voiceSwitch_LL_H);
		landscapeVoiceImg = (ImageView) topView.findViewById(R.id.voiceImg_H);
		bitRateLayoutH = topView.findViewById(R.id.bitRate_LL_H);
		bitRateTextH = (TextView)topView.findViewById(R.id.bitRateTv_H);

		//3G网络降低视频质量
		netChannel = NetworkTypeUtil.getNetworkType(context2);
		// On a slow network the quality labels are fixed to smooth and disabled, so the user
		// cannot open the quality choice from them.
		if(netChannel<2){
			bitRateTextH.setText(R.string.media_live_bitrate_smooth);
			bitRateTextH.setEnabled(false);
			bitRateTextV.setText(R.string.media_live_bitrate_smooth);
			bitRateTextV.setEnabled(false);
		}
		hdText = (TextView) bitrateView.findViewById(R.id.tv_gq);
		sdText = (TextView) bitrateView.findViewById(R.id.tv_bq);
		smoothText = (TextView) bitrateView.findViewById(R.id.tv_lc);
		String wifiName = UserInfoBean.getInstance().getCurrentWifiName();
		String wifiName2 = getWifiSsid();
		AppLog.debug(TAG,"UserInfoBean.getInstance().isNetCheckFinish()->"+UserInfoBean.getInstance().isNetCheckFinish());
		AppLog.debug(TAG,"currentWifiName->"+wifiName2);
		AppLog.debug(TAG,"wifiName->"+wifiName);
		AppLog.debug(TAG,"currentWifiName->"+wifiName2);
		AppLog.debug(TAG,"netChannel->"+netChannel);


		// Connects at once when the network check has finished and the current Wi-Fi SSID is
		// either unknown or equal to the recorded one. It also connects at once when netChannel is
		// below 2. Otherwise it posts MEDIA_NET_CHECK_START and runs updateRunnable on a new
		// thread. For example, a finished check with recorded "A", current "B" and netChannel 3
		// takes the network-check path.
		if ((UserInfoBean.getInstance().isNetCheckFinish()&&(wifiName2==null||(wifiName!=null&&wifiName.equals(wifiName2))))) {
			getHandler().sendEmptyMessage(R.id.MEDIA_CONNECT_YW);
			startCaptureThread();

		}else if(netChannel<2) {
			getHandler().sendEmptyMessage(R.id.MEDIA_CONNECT_YW);
			startCaptureThread();
		}else{
			getHandler().sendEmptyMessage(R.id.MEDIA_NET_CHECK_START);
			new Thread(updateRunnable).start();

		}

		// Puts every control icon into its idle state, voice off and not recording, before any
		// stream exists.
		voiceImgV.setImageResource(R.drawable.selector_voice_off_btn);
		landscapeVoiceImg.setImageResource(R.drawable.selector_voice_off_btn);

		recordImgV.setImageResource(R.drawable.selector_record_btn);
		landscapeRecordBtn.setImageResource(R.drawable.selector_record_landscape_btn);

		talkMicImgV.setImageResource(R.drawable.selector_talk_btn);
		landscapeTalkImg.setImageResource(R.drawable.selector_talk_landscape_btn);

		screenshotImgV.setImageResource(R.drawable.selector_screenshot_btn);
		screenshotBtn.setImageResource(R.drawable.selector_screenshot_landscape_btn);
	
		
		//监听器
		bindClickListeners();
		
	}
	/**
	 * Registers this activity as the click handler for the quality, voice, record, screenshot and
	 * orientation controls. The back buttons get their own listener objects. Every
	 * stream-dependent control is then disabled; handleMessage re-enables them when rendering
	 * starts. The two talk buttons also get a ControlActivityTouchListener, separate from the
	 * click handling.
	 */
	private void bindClickListeners() {
		hdText.setOnClickListener(this);
		sdText.setOnClickListener(this);
		smoothText.setOnClickListener(this);
		bitRateLayoutH.setOnClickListener(this);
		landscapeVoiceSwitch.setOnClickListener(this);
		landscapeRecordBtn.setOnClickListener(this);
		fullLayoutH.setOnClickListener(this);
		titleRightLayout.setOnClickListener(this);
		
		screenshotBtn.setOnClickListener(this);
		screenshotImgV.setOnClickListener(this);
		recordImgV.setOnClickListener(this);
		voiceSwitchLayoutV.setOnClickListener(this);
		bitRateLayoutV.setOnClickListener(this);
		talkMicImgV.setOnClickListener(this);
		
		// Disabled until R.id.Start_Render_Vedio arrives in handleMessage.
		voiceSwitchLayoutV.setEnabled(false);
		bitRateLayoutV.setEnabled(false);
		voiceImgV.setEnabled(false);
		bitRateTextV.setEnabled(false);
		
		landscapeVoiceSwitch.setEnabled(false);
		bitRateLayoutH.setEnabled(false);
		landscapeVoiceImg.setEnabled(false);
		bitRateTextH.setEnabled(false);
		landscapeTalkImg.setEnabled(false);
		screenshotBtn.setEnabled(false);
		landscapeRecordBtn.setEnabled(false);
		
		talkMicImgV.setEnabled(false);
		screenshotImgV.setEnabled(false);
		recordImgV.setEnabled(false);
		
		talkMicImgV.setOnTouchListener(new ControlActivityTouchListener(this));
		landscapeTalkImg.setOnTouchListener(new ControlActivityTouchListener(this));
		backButton.setOnClickListener(new ControlClickListener(this));
		titleLeftLayout.setOnClickListener(new ControlActionClickListener(this));

	}

	/**
	 * 对讲触屏监听事件
	 */
	boolean  handleTalkTouch(MotionEvent event){
		if(event.getAction() == MotionEvent.ACTION_DOWN){	
			if (!isConnecting) {
				return  false;
			}
			talkMicImgV.setImageResource(R.drawable.vp_portrait_talk_highlight);
			landscapeTalkImg.setImageResource(R.drawable.vp_landscape_talk_highlight);
			
			cancelHideControls();
			streamConnection.getHandler().sendEmptyMessage(R.id.INIT_MEIDA_AUDIO);
			showProgressToast(R.string.media_live_hear_linking,R.drawable.talk,true);

			// In half-duplex mode, playback is paused while talking so the speaker is not
			// captured. talkPaused records that the pause came from here.
			if(voiceOn && !AppConfig.duplexTalk){
				voiceOn=false;
				talkPaused=true;
				if(streamConnection!=null){
					streamConnection.connect("pause");
				}
			}
			
			// The short delay lets the audio initialisation requested above be processed before
			// talking starts.
			handler.sendEmptyMessageDelayed(MSG_TALK_START, 100L);
		}
		if(event.getAction() == MotionEvent.ACTION_UP){
			if (!isConnecting) {
				return  false;
			}
			talkMicImgV.setImageResource(R.drawable.vp_portrait_talk_normal);
			landscapeTalkImg.setImageResource(R.drawable.vp_landscape_talk_normal);
			
			AudioStreamer.recordEnabled=false;
			handler.removeMessages(MSG_TALK_START);
			showResIconToast(R.string.media_live_close_mic,R.drawable.no_talk);
			talkPaused=false;
			landscapeVoiceImg.setImageResource(R.drawable.selector_voice_on_btn);;
			voiceImgV.setImageResource(R.drawable.selector_voice_on_btn);
			// Playback always ends up on after a release, even when it was off before the press.
			voiceOn=true;
			if(streamConnection!=null){
				streamConnection.connect("running");
			}
		}
		return true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    context2 = this;
		PushAgent.getInstance(context2).onAppStart();
		//设置系统状态栏的样式
		StatusBarHelper.setStatusBarDarkMode(true);
		StatusBarHelper.setStatusBarColor(R.color.navigation);
	    Bundle bundle3 = getIntent().getExtras();
	  	userInfo = (UserInfoBean)bundle3.getSerializable("userInfoBean");
		ServerInfoBean serverInfoBean = (ServerInfoBean)bundle3.getSerializable("serverInfoBean");
		AppConfig.isLogin = bundle3.getBoolean("isLogin");
		AppConfig.isPublicAccount = bundle3.getBoolean("isPublicAccount");
		AppConfig.isNewNotice = bundle3.getBoolean("isNewNotice");
		UserInfoBean.setUserInfoBean(userInfo);
		ServerInfoBean.setServerInfoBean(serverInfoBean);
		initHelper = PacketBuilder.getOrInit("init");
		itemIndex=getIntent().getExtras().getInt("itemIndex");
		devPosition=getIntent().getExtras().getInt("position");
		itemTop = getIntent().getExtras().getInt("itemTop");
		lockFlag = bundle3.getString("lock");
		lockPassword = bundle3.getString("lockPsd");
		publicStatus = bundle3.getString("publicStatus");
		alarmType = bundle3.getString("alarm");
		if(alarmType!=null){
			isAlarm=true;
		}
		devSid = userInfo.getDevSid();
		try {
			// The map returns an Integer. If this device has no entry, unboxing null throws and
			// the catch sets the default of 5 attempts.
			lockErrorCount = UserInfoBean.getInstance().getLockErrorCountMap().get(devSid);
		} catch (Exception e) {
			lockErrorCount=5;
		}
		// Resets the video status to "0" and stores a fixed playback date before any view is
		// built.
		UserInfoBean.getInstance().setVideoStatus("0");
		UserInfoBean.getInstance().setPlayBackDate("20131129-18");
		AppConfig.MAX_LEVEL = 0; // live: Speex sound, frame intervals (playback set 91)
		// Only the exact string "1" shows the lock screen; null or any other value goes straight
		// to the player.
		if(lockFlag!=null&&lockFlag.equals("1")){
			setupLockLayout();
		}else{
			setupPlayLayout();
		}
	}
	/**
	 * Switches to the player layout with playState 1. Called from onCreate and again after a
	 * correct pattern; in that second case setContentView replaces the lock views and
	 * initTimerViews rebuilds everything.
	 */
	final void setupPlayLayout(){
		playState = 1;

		setContentView(R.layout.activity_play_video);
		View title = findViewById(R.id.title_layout);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(title.getLayoutParams());
		// Before KitKat, the title bar sits at the top. From KitKat on, it is pushed down by the
		// status bar height so it is not drawn under the status bar.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			titleParams.setMargins(0,0,0,0);
		}else {
			titleParams.setMargins(0,getStatusBarHeight(),0,0);
		}
		title.setLayoutParams(titleParams);
		initTimerViews(0);
	}
	/**
	 * Shows the pattern lock with playState 0. If the stored attempts are already used up, it
	 * opens directly on the login form.
	 */
	private void setupLockLayout() {
		playState = 0;
		setContentView(R.layout.activity_lock);
		View title = findViewById(R.id.title);

		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(title.getLayoutParams());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			titleParams.setMargins(0,0,0,0);
		}else {
			titleParams.setMargins(0,getStatusBarHeight(),0,0);
		}
		title.setLayoutParams(titleParams);
		lockBackView=findViewById(R.id.back);
		lockBackView.setOnClickListener(new ControlActionClickListener(this));
		lockTipText=(TextView)findViewById(R.id.tvLockTip);
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);

		

		setupLockViews();
		// Attempts exhausted in an earlier visit: the pattern is hidden, the login form is shown
		// and the back view is hidden so the lock cannot be skipped.
		if(lockErrorCount <= 0){
			lockPatternView.setVisibility(View.GONE);
			loginDiv.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.VISIBLE);
			lockTipText.setText(R.string.lock_error_limit);
			lockBackView.setVisibility(View.INVISIBLE);
		}
		
		
		
	}

	/**
	 * Sizes the login form as fractions of the display. On a 1080x1920 screen, the box is 940x391
	 * placed at (78, 586). Each edit field is 675x193 with a left margin of 114, and the password
	 * field sits 134 below the name field.
	 */
	private void setupLockViews() {
		DisplayMetrics  dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screennWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
		RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams((int)(screennWidth*0.8708), (int)(screenHeight*0.2037));
		rLp.setMargins((int)(screennWidth*0.073), (int)(screenHeight*0.3055), 0, 0);
		loginDiv = (RelativeLayout)findViewById(R.id.login_div);
		  loginDiv.setLayoutParams(rLp);   
		  
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(screennWidth*0.625), (int)(screenHeight*0.1007));
			lp.leftMargin = (int)(screennWidth*0.106);
		   userNameEdit = (EditText)findViewById(R.id.userLogin_name_edit);
		  userNameEdit.setLayoutParams(lp);
		  userNameEdit.setGravity(Gravity.CENTER_VERTICAL);
		  
		  
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams((int)(screennWidth*0.625), (int)(screenHeight*0.1007));
			lp2.leftMargin = (int)(screennWidth*0.106);
			lp2.topMargin=(int)(screenHeight*0.07);

			passwordEdit = (EditText)findViewById(R.id.userLogin_password_edit);
			passwordEdit.setGravity(Gravity.CENTER_VERTICAL);
			passwordEdit.setLayoutParams(lp2);
			
		    userNameEdit.setCompoundDrawables(null, null, null, null);   //去掉EditText左侧图案
			passwordEdit.setCompoundDrawables(null, null, null, null);   //去掉EditText左侧图案
			
	        passwordEdit.setOnTouchListener(new ClearTextTouchListener(this));
			// The name is fixed to the current user ID; only the password can be typed.
			userNameEdit.setText(UserInfoBean.getInstance().getUserID());
			userNameEdit.setEnabled(false);
			loginButton = (Button)findViewById(R.id.btn_login);
			
			loginButton.setOnClickListener(new PasswordSubmitListener(this));
	}

	
	
	@Override
	protected void onStart() {
	    super.onStart();
	    AppLog.info(TAG, "onStart--------");
	}
	@Override
	protected void onStop() {
	    super.onStop();
	    AppLog.info(TAG, "onStop--------");
	}
	@Override
	protected void onRestart() {
	    super.onRestart();
	    AppLog.info(TAG, "onRestart--------");
	}
	@Override
	public void onBackPressed() {
		if(lockErrorCount>0){
			if(this.getRequestedOrientation()==android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			
				toggleOrientation();
			}else{
				super.onBackPressed();
			}
			
		}else{
			Toast.makeText(context2, R.string.lock_exception, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onResume() {
	    super.onResume();
	}
	@Override
	protected void onPause() {
	    super.onPause();
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	  
	  updateVideoLayout();
	  postIdleInit();
	  
	 
	}
	
	/**
	 * 空闲延迟初始化
	 */
	private void postIdleInit() {
		// The PopupLayoutIdleHandler is queued on this thread's looper and runs when the message
		// queue next goes idle.
		Looper.myQueue().addIdleHandler(new PopupLayoutIdleHandler(this));
	}
	
	
	
	/**
	 * 设置视频高宽比
	 */
	private void updateVideoLayout() {
		// ScreenUtil's static context is set before its size getters are called.
		ScreenUtil.context=context2;
		int width = ScreenUtil.getScreenWidth();
		int height = ScreenUtil.getScreenHeight();
		height = width*9/16;
		RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(width, height);
		parm.addRule(RelativeLayout.CENTER_IN_PARENT);
		previewImage.setLayoutParams(parm);
		if (scrollView!=null) {
			if(this.getRequestedOrientation()==android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			RelativeLayout.LayoutParams parm2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			parm2.addRule(RelativeLayout.CENTER_IN_PARENT);
			scrollView.setLayoutParams(parm2);
			}else{
				if(!AppConfig.isPublicAccount&&!publicStatus.equals("1")){
			
					 RelativeLayout.LayoutParams parm2 = new RelativeLayout.LayoutParams(screenWidth, screenWidth*9/16);
					 parm2.addRule(RelativeLayout.BELOW, R.id.title_layout);
					 scrollView.setLayoutParams(parm2);
				}else{
					View view = findViewById(R.id.controlView_LL);
					view.setVisibility(View.GONE);
				    RelativeLayout.LayoutParams parm2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				    parm2.addRule(RelativeLayout.CENTER_IN_PARENT);
				    scrollView.setLayoutParams(parm2);
				}
			}
		}
	}
	
	@Override
	public void onMediaStart() {
		if (!isFinishing()) {
			
			PopupWindow target = !AppConfig.isPublicAccount&&!publicStatus.equals("1")?primaryPopup: secondaryPopup;;
			
			// Orientation value 1 is SCREEN_ORIENTATION_PORTRAIT, so the quality popup is closed
			// in portrait before the toggle.
			if(this.getRequestedOrientation() == 1&&bitratePopup.isShowing()){
				bitratePopup.dismiss();
			}
	
			if(target.isShowing()){
				
			
				if (primaryPopup.isShowing()) {
					primaryPopup.dismiss();
				}
				if (secondaryPopup.isShowing()) {
					secondaryPopup.dismiss();
				}
				if (bitratePopup.isShowing()) {
					bitratePopup.dismiss();
				}
			}else{
				
				// Picks the highlighted quality from bitRate: below 480000 is smooth, below
				// 1200000 is SD, otherwise HD. For example 600000 selects SD. The thresholds match
				// the bitrates sent by the quality buttons.
				if(netChannel>=2&&bitRateReady){
					if (bitRate<480000) {
						hdText.setTextColor(getResources().getColor(R.color.black));
						sdText.setTextColor(getResources().getColor(R.color.black));
						smoothText.setTextColor(getResources().getColor(R.color.new_blue));
						bitRateTextH.setText(R.string.media_live_bitrate_smooth);
						bitRateTextV.setText(R.string.media_live_bitrate_smooth);
					}else if (bitRate<1200000) {
						hdText.setTextColor(getResources().getColor(R.color.black));
						sdText.setTextColor(getResources().getColor(R.color.new_blue));
						smoothText.setTextColor(getResources().getColor(R.color.black));
						bitRateTextH.setText(R.string.media_live_bitrate_sd);
						bitRateTextV.setText(R.string.media_live_bitrate_sd);
					}else {
						hdText.setTextColor(getResources().getColor(R.color.new_blue));
						sdText.setTextColor(getResources().getColor(R.color.black));
						smoothText.setTextColor(getResources().getColor(R.color.black));
						bitRateTextH.setText(R.string.media_live_bitrate_hd);
						bitRateTextV.setText(R.string.media_live_bitrate_hd);
					}
				}
				
				if(this.getRequestedOrientation()==android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				
					secondaryPopup.showAtLocation(rootView, Gravity.TOP, 0, 0);
					if(!AppConfig.isPublicAccount&&!publicStatus.equals("1")){
						primaryPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
					}
				}

				onMediaReset();
			}
		}
	}
	@Override
	public void onLayoutChanged() {
	}

	@Override
	public void onMediaStop() {
		PopupWindow target;
		if(!AppConfig.isPublicAccount&&!publicStatus.equals("1")){
			 target = primaryPopup;
		}else{
			 target = secondaryPopup;
		}
		if(target!=null&&target.isShowing()){
			if(primaryPopup!=null&&primaryPopup.isShowing()){
				primaryPopup.dismiss();
			}
			secondaryPopup.dismiss();	
			recordTimePopup.dismiss();
			if(this.getRequestedOrientation()==android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			
				secondaryPopup.showAtLocation(rootView, Gravity.TOP, 0, 0);
				if(!AppConfig.isPublicAccount&&!publicStatus.equals("1")){
					primaryPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
				}
			}

			onMediaReset();
		}
	}
	@Override
	public void onMediaReset() {
		handler.removeMessages(MSG_HIDE_CONTROLS);
		handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
	}
	/**
	 * Closes the main popups only when the mode's main popup is showing, and closes the quality
	 * popup whenever it is showing. Both steps are skipped while the activity is finishing.
	 */
	final void hideAllPopups() {
		
		PopupWindow target;
		if(!AppConfig.isPublicAccount&&!publicStatus.equals("1")){
			 target = primaryPopup;
		}else{
			 target = secondaryPopup;
		}

		if(target.isShowing()&&this!=null&& !isFinishing()){
			if (primaryPopup.isShowing()) {
				primaryPopup.dismiss();
			}
			if (secondaryPopup.isShowing()) {
				secondaryPopup.dismiss();
			}
		}
		if(bitratePopup.isShowing()&&this!=null&& !isFinishing()){
			bitratePopup.dismiss();
		}
	}
	final void cancelHideControls(){
		handler.removeMessages(MSG_HIDE_CONTROLS);
	}
	
	Runnable delayedTask = new ClearLockTask(this);
	/** 消息处理 */
	Handler handler = new ControlActivityHandler(this);

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case R.id.play_time:
			timeText.setText(playTime);
			break;
		case R.id.video_loading_success:
			
			 //峰值码率自动配置
				if(netChannel>=2){
					if (bitRate<480000) {
						hdText.setTextColor(getResources().getColor(R.color.black));
						sdText.setTextColor(getResources().getColor(R.color.black));
						smoothText.setTextColor(getResources().getColor(R.color.new_blue));
						bitRateTextH.setText(R.string.media_live_bitrate_smooth);
						bitRateTextV.setText(R.string.media_live_bitrate_smooth);
					}else if (bitRate<1200000) {
						hdText.setTextColor(getResources().getColor(R.color.black));
						sdText.setTextColor(getResources().getColor(R.color.new_blue));
						smoothText.setTextColor(getResources().getColor(R.color.black));
						bitRateTextH.setText(R.string.media_live_bitrate_sd);
						bitRateTextV.setText(R.string.media_live_bitrate_sd);
					}else {
						hdText.setTextColor(getResources().getColor(R.color.new_blue));
						sdText.setTextColor(getResources().getColor(R.color.black));
						smoothText.setTextColor(getResources().getColor(R.color.black));
						bitRateTextH.setText(R.string.media_live_bitrate_hd);
						bitRateTextV.setText(R.string.media_live_bitrate_hd);
					}
				}
				
				
			if (AppConfig.routeMode==4) {
				// With route mode 4, message 15 is scheduled 15 seconds after loading succeeds.
				handler.sendEmptyMessageDelayed(15, 15000L);
			}
			onStatusChanged(1);
			break;
		case R.id.Start_Render_Vedio:
			// With route mode 5, the worker thread starts only when transitTimeLimit is positive.
			if (AppConfig.routeMode==5&&transitTimeLimit>0) {
				startWorkerThread();
			}
			
			
			// The portrait voice and quality controls are enabled in both modes. Talk, screenshot,
			// record and the landscape controls are enabled only with full controls.
			voiceSwitchLayoutV.setEnabled(true);
			voiceImgV.setEnabled(true);
			bitRateLayoutV.setEnabled(true);
			bitRateTextV.setEnabled(true);
			if(!AppConfig.isPublicAccount&&!publicStatus.equals("1")){
				landscapeVoiceSwitch.setEnabled(true);
				bitRateLayoutH.setEnabled(true);
				landscapeVoiceImg.setEnabled(true);
				bitRateTextH.setEnabled(true);
				talkMicImgV.setEnabled(true);
				screenshotImgV.setEnabled(true);
				recordImgV.setEnabled(true);
				landscapeTalkImg.setEnabled(true);
				screenshotBtn.setEnabled(true);
				landscapeRecordBtn.setEnabled(true);
				
			}
			
			break;
		default:
			break;
		}
	}

	/** 码率可切换 */
	boolean bitRateReady = true;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 清晰
		if (id==R.id.tv_gq) {
			String bitRateV = bitRateTextH.getText().toString();
			String bitRateH = bitRateTextV.getText().toString();
			// A tap on the quality that is already shown returns without sending anything, so
			// repeated taps do not restart the stream.
			if (bitRateV.equals(getString(R.string.media_live_bitrate_hd)) || bitRateH.equals(getString(R.string.media_live_bitrate_hd))) {
				return;
			}else{
				showTextToast(
						getString(R.string.meida_definition_change_tip, getString(R.string.media_live_bitrate_hd)));
				hdText.setTextColor(getResources().getColor(R.color.new_blue));
				sdText.setTextColor(getResources().getColor(R.color.black));
				smoothText.setTextColor(getResources().getColor(R.color.black));
				bitratePopup.dismiss();
				bitRateTextH.setText(R.string.media_live_bitrate_hd);
				bitRateTextV.setText(R.string.media_live_bitrate_hd);
				// HD is requested at 1200000, exactly the lowest bitRate that the highlight logic
				// shows as HD.
				streamConnection.sendControlWithBitRate("resetBitRate",1200000+"");
				onMediaReset();
				bitRateReady = false;
				Message msg = handler.obtainMessage();
				msg.arg1 = 1;
				msg.what = R.id.VIDEOBITRATE_OK;
				// VIDEOBITRATE_OK is delivered 5000 ms later with arg1 set to 1 for HD, 2 for SD
				// or 3 for smooth.
				handler.sendMessageDelayed(msg, 5000L);
			}
		}
		// 标清
		if (id==R.id.tv_bq) {
			String bitRateV = bitRateTextH.getText().toString();
			String bitRateH = bitRateTextV.getText().toString();
			if(bitRateV.equals(getString(R.string.media_live_bitrate_sd)) || bitRateH.equals(getString(R.string.media_live_bitrate_sd))) {
				return;
			}
			else
			{
				hdText.setTextColor(getResources().getColor(R.color.black));
				sdText.setTextColor(getResources().getColor(R.color.new_blue));
				smoothText.setTextColor(getResources().getColor(R.color.black));
				showTextToast(
						getString(R.string.meida_definition_change_tip, getString(R.string.media_live_bitrate_sd)));
				bitRateTextH.setText(R.string.media_live_bitrate_sd);
				bitRateTextV.setText(R.string.media_live_bitrate_sd);
				bitratePopup.dismiss();
				// SD is requested at 480000, the lower bound that the bitRate mapping treats as
				// SD.
				streamConnection.sendControlWithBitRate("resetBitRate",480000+"");
				onMediaReset();
				bitRateReady = false;
				Message msg = handler.obtainMessage();
				msg.arg1 = 2;
				msg.what = R.id.VIDEOBITRATE_OK;
				handler.sendMessageDelayed(msg, 5000L);
			}

		}
		// 流畅
		if(id==R.id.tv_lc){
			String bitRateV = bitRateTextH.getText().toString();
			String bitRateH = bitRateTextV.getText().toString();
			if (bitRateV.equals(getString(R.string.media_live_bitrate_smooth))|| bitRateH.equals(getString(R.string.media_live_bitrate_smooth))) {
				return;
			}else{
				hdText.setTextColor(getResources().getColor(R.color.black));
				sdText.setTextColor(getResources().getColor(R.color.black));
				smoothText.setTextColor(getResources().getColor(R.color.new_blue));
				showTextToast(
						getString(R.string.meida_definition_change_tip, getString(R.string.media_live_bitrate_smooth)));
				bitRateTextH.setText(R.string.media_live_bitrate_smooth);
				bitRateTextV.setText(R.string.media_live_bitrate_smooth);

				bitratePopup.dismiss();
				// Smooth is requested at 88000, well under the 480000 bound that the highlight
				// logic uses for smooth.
				streamConnection.sendControlWithBitRate("resetBitRate",88000+"");
				bitRateReady = false;
				Message msg = handler.obtainMessage();
				msg.arg1 = 3;
				msg.what = R.id.VIDEOBITRATE_OK;
				handler.sendMessageDelayed(msg, 5000L);
				onMediaReset();
			}
		}
		// 横屏码率选择
		if (v==bitRateLayoutH) {
			// The hide timer is restarted before the checks, so even a refused tap keeps the
			// overlays up.
			onMediaReset();
			if (!isConnecting) {
				return;
			}
			if(!bitRateReady){
				Toast toast = Toast.makeText(context2, R.string.normal_wait, Toast.LENGTH_SHORT);
				toast.show();
				return;
			}
			// If compareVersion returns true for "1.1" against the version reported by
			// UserInfoBean, quality switching is refused with an error toast. The portrait branch
			// below has no such check.
			if(VersionUtil.compareVersion("1.1", UserInfoBean.getInstance().getVersion())){
				showResIconToast(R.string.media_live_action_no_open,R.drawable.error);
				return;
			} 
			
			if(bitratePopup.isShowing()){
				bitratePopup.dismiss();
			}else{
				// Anchored at the top right of the root view, 5 pixels below topBarHeight, so it
				// sits just under the landscape top bar.
				bitratePopup.showAtLocation(rootView, Gravity.RIGHT|Gravity.TOP, 0,
						topBarHeight+5);
			}
		}
		// 竖屏码率选择
		if(v==bitRateLayoutV){
			if (!isConnecting) {
				return;
			}
			if(!bitRateReady){
				Toast toast = Toast.makeText(context2, R.string.normal_wait, Toast.LENGTH_SHORT);
				toast.show();
				return;
			}
			if(bitratePopup.isShowing()){
				bitratePopup.dismiss();
			}else{
				View controlView = findViewById(R.id.controlView_LL);
				// Dropped below the portrait control bar and shifted to the quality control's X
				// position, so it opens under that control.
				bitratePopup.showAsDropDown(controlView, (int)bitRateLayoutV.getX(), 5);
			}
		}
		
		// 启动横竖屏
		if (v==fullLayoutH||
				v==titleRightLayout) {
			toggleOrientation();
		}
		// 横屏垂直语音按钮
		if(v==voiceSwitchLayoutV||v==landscapeVoiceSwitch){
			if (!isConnecting) {
				return;
			}
			if(voiceOn){
				voiceOn=false;
				if(streamConnection!=null)
				streamConnection.connect("pause");
				
				landscapeVoiceImg.setImageResource(R.drawable.selector_voice_off_btn);
				voiceImgV.setImageResource(R.drawable.selector_voice_off_btn);
				showResIconToast(R.string.media_live_close_voice,R.drawable.no_listen);
			}else {
				// Turning sound on also ends any talk in progress by clearing recordEnabled and
				// removing a pending MSG_TALK_START.
				AudioStreamer.recordEnabled=false;
				handler.removeMessages(MSG_TALK_START);

				showResIconToast(R.string.media_live_open_voice,R.drawable.listen);
				voiceOn=true;
				if(streamConnection!=null)
				streamConnection.connect("running");

				landscapeVoiceImg.setImageResource(R.drawable.selector_voice_on_btn);
				voiceImgV.setImageResource(R.drawable.selector_voice_on_btn);
			}
			cancelHideControls();
			onMediaReset();
		}
		// 截屏
		if(v==screenshotBtn || v==screenshotImgV){
			if (!isConnecting) {
				return;
			}
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				handler.removeMessages(MSG_STORAGE_ERROR);
				handler.sendEmptyMessageDelayed(MSG_STORAGE_ERROR, 100);
				cancelHideControls();
				onMediaReset();
			}else {
				// The popups are closed and both screenshot buttons disabled before
				// ScreenshotUploadTask starts on its own thread. MSG_SCREENSHOT follows 200 ms
				// later.
				primaryPopup.dismiss();
				secondaryPopup.dismiss();
				handler.sendEmptyMessageDelayed(MSG_SCREENSHOT, 200L);
				screenshotBtn.setEnabled(false);
				screenshotImgV.setEnabled(false);
				new Thread(new ScreenshotUploadTask(this)).start();
				handler.removeMessages(MSG_TALK_STOP);
				cancelHideControls();
				onMediaReset();
			}
		}
		// 录像
		if(v==recordImgV || v==landscapeRecordBtn){
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				handler.removeMessages(MSG_STORAGE_ERROR);
				handler.sendEmptyMessageDelayed(MSG_STORAGE_ERROR, 100);
				cancelHideControls();
				onMediaReset();
			}
			else if(isRecordingVideo){
				landscapeRecordBtn.setImageResource(R.drawable.selector_record_landscape_btn);
				recordImgV.setImageResource(R.drawable.selector_record_btn);
				recordTimePopup.dismiss();
				recordImgV.setEnabled(false);
				landscapeRecordBtn.setEnabled(false);
				stopRecording();
				recordImgV.setEnabled(true);
				landscapeRecordBtn.setEnabled(true);
			}else {
				// Available external bytes are divided by 1048576 to get megabytes. For example,
				// 40 MB free is below 50 and the recording is refused.
				int memoryRatio = (int) StorageUtils.roundedRatio(StorageUtils.getAvailableExternalBytes(), 1048576F);
				if (memoryRatio<50) {
					showResIconToast(R.string.video_record_memory_low, R.drawable.error);
					AppLog.error(TAG, "手机存储不足50MB，不能录制视频");
				}else {
					// Recording always runs with sound on, so playback is switched on first if it
					// was off.
					if (!voiceOn) {
						AudioStreamer.recordEnabled = false;
						handler.removeMessages(MSG_TALK_START);
						voiceOn = true;
						if (streamConnection != null)
							streamConnection.connect("running");

						landscapeVoiceImg.setImageResource(R.drawable.selector_voice_on_btn);
						voiceImgV.setImageResource(R.drawable.selector_voice_on_btn);
					}
					landscapeRecordBtn.setImageResource(R.drawable.selector_record_stop_landscape_btn);
					recordImgV.setImageResource(R.drawable.selector_record_stop_btn);
					isRecordingVideo=true;
					//弹出计时条
					initVideoEncoder();
					
					final View controlView = findViewById(R.id.title_root);
					int xOffset = screenWidth/2;
					int yOffset =0;
					//根据横竖屏设定偏移
					if (this.getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						// In landscape the timer bar drops by the title root's height; in portrait
						// by one and a half times that height. For a height of 120 px, that is 120
						// or 180.
						yOffset = controlView.getHeight();
					}else{
						yOffset = controlView.getHeight()+controlView.getHeight()/2;
						
					}
					recordTimePopup.showAtLocation(controlView, Gravity.TOP, 0, yOffset);
				}
				

			}
		}
	}
	
	/**
	 * Centres the timer popup horizontally, using the popup's current width. The negative offset
	 * of one scroll view height lifts it from below the scroll view to its top edge. Both
	 * orientations use the same placement.
	 */
	private void showRecordPopup() {
		
		final View controlView = findViewById(R.id.my_omnidirectionalScrollView);
		int xOffset = screenWidth/2-recordTimeView.getWidth()/2;
		int yOffset = -controlView.getHeight();
		if (this.getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			recordTimePopup.showAsDropDown(controlView, xOffset, yOffset);
		}else{
			recordTimePopup.showAsDropDown(controlView, xOffset, yOffset); 
			
		}
	}

	
	
	
	/**
	 * Flips between portrait and landscape, and does nothing else for any other requested
	 * orientation, such as unspecified. Message 63 is posted 500 ms later with arg1 1 for portrait
	 * or 0 for landscape. Portrait shows the title and control bar and calls setFullScreen(true);
	 * landscape hides them and calls setFullScreen(false).
	 */
	final void toggleOrientation(){
		
		if(getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			AppLog.info(TAG,"如果是横屏就设置成竖屏！");
			this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			Message msg = Message.obtain();
			msg.arg1 = 1;
			msg.what = 63;
			handler.sendMessageDelayed(msg, 500L);
			titleLayout.setVisibility(View.VISIBLE);
			View controlView = findViewById(R.id.controlView_LL);
			controlView.setVisibility(View.VISIBLE);
			setFullScreen(true);
			StatusBarHelper.setStatusBarDarkMode(true);
			StatusBarHelper.setStatusBarColor(R.color.navigation);
		}else if(getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			AppLog.info(TAG,"如果是竖屏就设置成横屏！");
			this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			Message msg = Message.obtain();
			msg.arg1 = 0;
			msg.what = 63;
			handler.sendMessageDelayed(msg, 500L);
			titleLayout.setVisibility(View.GONE);
			View controlView = findViewById(R.id.controlView_LL);
			controlView.setVisibility(View.GONE);
			setFullScreen(false);
			StatusBarHelper.setStatusBarDarkMode(false);

		}else{
			AppLog.error(TAG,"\u51fa\u9519\u4e86\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
		}
	}

	// 手势密码控制
	
	
	@Override
	public void onPatternStart() {

	}

	/**
	 * The progress callbacks need no action; a pattern is checked only once it is finished, in
	 * onPatternDetected.
	 */
	@Override
	public void onPatternCleared() {

	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		String patternToString = Sha1Util.hmacHex("CIPHER_KEY_PLACEHOLDER", LockPatternView.patternToString(pattern));
		if (patternToString.equals(lockPassword)) {
			UserInfoBean.getInstance().getLockErrorCountMap().put(devSid, 5);
			setupPlayLayout();
		} else {
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			lockErrorCount--;
			lockTipText.setTextColor(Color.RED);
			lockTipText.setText(String.format(
					this
							.getResources()
							.getString(
									R.string.lock_try_again_count),
					lockErrorCount));
			Animation animationx = AnimationUtils.loadAnimation(context,
					R.anim.shake_x);
			lockTipText.startAnimation(animationx);
			UserInfoBean.getInstance().getLockErrorCountMap().put(devSid, lockErrorCount);
			if(lockErrorCount <= 0){
				lockPatternView.setVisibility(View.GONE);
				loginDiv.setVisibility(View.VISIBLE);
				loginButton.setVisibility(View.VISIBLE);
				lockTipText.setText(R.string.lock_error_limit);
				lockTipText.startAnimation(animationx);
				lockBackView.setVisibility(View.INVISIBLE);
			}
		}
	}
	

	
	/**
	 * 所有用户
	 */
	private List<UserInfo> userList = new ArrayList<UserInfo>();
	/**
	 * Names collected by loadSavedUsers. Each call appends, so repeated calls add the same names
	 * again.
	 */
	private ArrayList<String> userNames = new ArrayList<String>();

	/**
	 * Ends the lock flow. It reloads the saved users, moves the current user to the front with an
	 * empty password, writes the list back, then replaces this screen with UserLoginActivity.
	 */
	public void  hideProgress() {
		userList = loadSavedUsers();
		saveUsers();

		Intent intent = new Intent(context2, UserLoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 获取保存的用户列表
	 */
	private List<UserInfo> loadSavedUsers() {
		/* 获取已保存的用户名 */
		SharedPreferences share = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// 取得由，分割保存的用户和密码
		String userNames = share.getString(PREFS_NAME, "");
		if(!"".equals(userNames)){
			try {
				userNames = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", userNames);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		// 保存用户和密码的列表
		List<UserInfo> savedUsers = new ArrayList<UserInfo>();

		if ((userNames == "" || userNames == null)) {
			return savedUsers;
		}


		// 如果存在分割符,说明有两组以上的用户名和密码,则解析后得到各个用户名和密码
		if (userNames.contains(",")) {
			String[] userNamePasswords = userNames.split(UserInfo.RECORD_SEPARATOR);

			for (String userNamePassword : userNamePasswords) {
				// 保存用户信息(包括用户名、密码以及是否记忆密码)
				UserInfo info = UserInfo.parse(userNamePassword);
				ControlActivity.this.userNames.add(info.name);
				savedUsers.add(info);
			}

		} else if (userNames.contains("/")) {  // 如果只存在"/"，即只有一组用户名和密码
			// 保存用户信息(包括用户名、密码以及是否记忆密码)
			UserInfo info = UserInfo.parse(userNames);
			ControlActivity.this.userNames.add(info.name);
			savedUsers.add(info);
		}
		return savedUsers;
	}

	/**
	 * Writes userList as name/password/true-or-false records joined by commas. For example, users
	 * a and b become "a//false,b/q/true". The string is encrypted and committed synchronously
	 * under PREFS_NAME.
	 */
	private void saveUsers(){
		// 更新录入的用户信息列表
		updateUserList();

		final SharedPreferences share = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		String userNamesPasswords = "";
		for (UserInfo info : userList) {
			String tmpUserNamePassword = "";
			String name = info.getName();
			String password = info.getPwd();
			tmpUserNamePassword = name + "/" + password;


			if (info.isRemember()) {
				tmpUserNamePassword = tmpUserNamePassword + "/" + "true";
			} else {
				tmpUserNamePassword = tmpUserNamePassword + "/" + "false";
			}

			// The first record is stored alone; each later record is prefixed with a comma.
			if (userNamesPasswords == "") {
				userNamesPasswords = tmpUserNamePassword;
			} else {
				userNamesPasswords = userNamesPasswords + "," + tmpUserNamePassword;
			}
		}

		try {
			userNamesPasswords = CipherUtil.encrypt("CIPHER_KEY_PLACEHOLDER", userNamesPasswords);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// 记录用户与登录密码
		SharedPreferences.Editor editor = share.edit();
		editor.putString(PREFS_NAME, userNamesPasswords);
		editor.commit();
	}
	/**
	 * 更新录入的用户信息列表
	 */
	private void updateUserList() {
		int index=-1;
		String cp = UserInfoBean.getInstance().getUserID().trim();
		for (int i = 0; i < userList.size(); ++i) {
			if (userList.get(i).getName().equals(cp)) {
				userList.get(i).getPwd(); // 获取该用户的配置信息
				index = i;
				break;
			}
		}

		if (index >= 0) {
			AppLog.info(TAG, "移除" + index);
			userList.remove(index);
		}

		UserInfo info = new UserInfo();
		info.setName(cp);
		info.setPwd("");
		info.setRemember(false);
		userList.add(0, info);
	}
	/**
	 * Each call creates a new dialog and replaces the tipDialog reference. The dialog can be
	 * cancelled with back but not by touching outside it.
	 */
	void showTipDialog(String tipText,int icon) {
		tipDialog = new LoadingDialog(context2);
		tipDialog.show();
		tipDialog.setType(icon);
		tipDialog.setMessage(tipText);
		tipDialog.setCanceledOnTouchOutside(false);
		tipDialog.setCancelable(true);
	}
	@Override
	public void onVideoSizeChanged(int width, int height) {
		streamConnection.setSize(width, height);
	}
	
	
	@Override
	public void switchDevice(boolean next) {
		if (next) {
			switchNextDevice();
		} else {
			switchPrevDevice();
		}
	}

	/**
	 * At position 0, a toast is shown and nothing changes. Otherwise the index moves down, the new
	 * sid is stored in the field and in the singleton, and resources are released. Message 100
	 * carrying the device name is then posted after 30 ms. For example, position 2 moves to 1.
	 */
	private void switchPrevDevice(){
		 List<DeviceInfoBean> deviceInfoBeanList = userInfo.getDeviceInfoBeanList();
		if (devPosition>=1) {
			devPosition-=1;
			devSid=deviceInfoBeanList.get(devPosition).getSid();
			UserInfoBean.getInstance().setDevSid(devSid);
			releaseResources();
			String devName = deviceInfoBeanList.get(devPosition).getName();
			Message msg = handler.obtainMessage();
			msg.obj = devName;
			msg.what = 100;
			handler.sendMessageDelayed(msg, 30);
		}else{
			Toast.makeText(context, "已经是第一个摄像机了", Toast.LENGTH_SHORT).show();
			
		}
	}
	private void switchNextDevice(){
		 List<DeviceInfoBean> deviceInfoBeanList = userInfo.getDeviceInfoBeanList();
		// The last valid index is size-1. With 3 devices, position 2 is the end and only the toast
		// is shown.
		if (devPosition<deviceInfoBeanList.size()-1) {
			devPosition+=1;
			devSid=deviceInfoBeanList.get(devPosition).getSid();
			UserInfoBean.getInstance().setDevSid(devSid);
			releaseResources();
			String devName = deviceInfoBeanList.get(devPosition).getName();
			Message msg = handler.obtainMessage();
			msg.obj = devName;
			msg.what = 100;
			handler.sendMessageDelayed(msg, 30);
		}else{
			Toast.makeText(context, "已经是最后一个摄像机了", Toast.LENGTH_SHORT).show();
			
		}
	}
	
	
	/**
	 * Reconnects the player for the device set by the switch methods. Capture is stopped before
	 * the frame counter and the received-bytes count are reset, so the old stream cannot add to
	 * the new figures. The video area is then rebuilt around the cached preview, both name labels
	 * are updated, the progress view is shown and a new connection and capture thread are started.
	 */
	void showDevice(String devName) {
		stopCaptureThread();
		fpsCounter.clear();
		TransferManager.bytesReceived=0;
		if(timerText!=null){
			timerText.setVisibility(View.GONE);
		}
		// A NullPointerException while rebuilding the video area is swallowed, so the labels still
		// update and the reconnection still starts.
		try {
			RelativeLayout rl = (RelativeLayout) ControlActivity.currentActivity.findViewById(R.id.process_view_layout);
			rl.removeAllViews();
			RelativeLayout.LayoutParams parm2 = new RelativeLayout.LayoutParams(displayWidth, displayHeight);
			parm2.addRule(RelativeLayout.CENTER_IN_PARENT);
			rl.setLayoutParams(parm2);
			if(previewImage!=null){
				previewImage.setVisibility(View.VISIBLE);
			}
			rl.addView(previewImage);
		} catch (NullPointerException e) {
			
			
		}
	
		titleCenterText.setText(devName);
		sidText.setText(devName);
		
		Bitmap bmp = BitmapFactory.decodeFile(AppConfig.imageDir+devSid+".jpg");
		if (bmp!=null) {
			previewImage.setImageBitmap(bmp);
		}
		if(progressView!=null){
			progressView.setVisibility(View.VISIBLE);
		}
		
		
		pendingCount=0;
		getHandler().sendEmptyMessage(R.id.MEDIA_CONNECT_YW);
		startCaptureThread();
	}
	
	
}
