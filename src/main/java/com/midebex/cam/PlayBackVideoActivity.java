/*
 * Plays back a device's recorded video, and first shows a pattern lock when the launch extras ask
 * for one. onCreate copies the user and server beans and several flags from the intent into shared
 * singletons and AppConfig, then shows either the lock screen or the player. A correct pattern
 * opens the player; when no attempts remain, an account login panel replaces the pattern. The
 * player inflates three popup control bars and two timelines, one for portrait and one for
 * landscape, which handleMessage drives: BACKVIDEO_TIME sets the timeline range from the start
 * time and length, each play_time message moves the shown time on by one second until the end is
 * reached, and Start_Render_Vedio enables the controls. Dragging a timeline sends a jump of
 * seconds from the recording start over the stream connection, and the 5 s hide timer for the bars
 * is rearmed by nearly every interaction.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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

import com.solrinor.dialog.LoadingDialog;
import com.solrinor.activity.base.CgyScrollView;
import com.solrinor.activity.base.ScreenUtil;
import com.solrinor.activity.view.ScalePanel;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfo;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.mediaVideo.MediaRenderer;
import com.solrinor.util.AppConfig;
import com.solrinor.util.CipherUtil;
import com.solrinor.util.NetworkTypeUtil;
import com.solrinor.protocol.PacketBuilder;
import com.solrinor.util.Sha1Util;
import com.solrinor.util.StorageUtils;
import com.umeng.message.PushAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class PlayBackVideoActivity extends MediaActivity implements View.OnClickListener, LockPatternView.PatternListener, ScalePanel.ValueChangeListener {

    public static Activity activity;
    /**
     * Counts calls to advancePlayTime; being static, it is shared by every instance of this
     * activity and is never reset here.
     */
    private static int tickCount = 0;
    Context context3;
    private static final String TAG = PlayBackVideoActivity.class.getSimpleName();

    ImageView screenshotButton, screenshotButtonH;
    private static final String PREF_USER_KEY = "userName_userpass";
    /**
     * Date and time parts filled by parseTimeString from a 14-digit yyyyMMddHHmmss string and
     * advanced by advancePlayTime; static, so all instances share one set.
     */
    private static int playYear,playMonth,playDay,playHour,playMinute,playSecond;
    private ScalePanel scalePanelV, scalePanelH;
    private Button loginButton;
    private ImageView recordButton, recordViewV;
    private TextView timeText, timeTextLandscape;
    /**
     * Raw strings from the intent extras: lock "1" selects the pattern screen, lockPsd is matched
     * against the HMAC hex of a drawn pattern, and any non-null alarm marks alarm-point playback.
     */
    private String lockFlag, lockPassword, alarmFlag;
    private View  backView,titleLayout;
    private View backImgButton, titleLeftLayout,titleRightLayout;
    public static final int REQUEST_LOCK = 65;
    public static final int REQUEST_LOGIN = 66;
    TextView lockTipText;
    EditText passwordEdit;
    private LockPatternView lockPatternView;
    View videoChatRoot;
    private EditText userNameEdit;
    private ImageView titleLeftImage,titleRightImage,fullscreenButton ,playButton;
    private TextView titleText;
    private RelativeLayout loginLayout;
    private String playbackTime;
    /**
     * Last second of the recording, set when BACKVIDEO_TIME is handled; play_time handling
     * compares each tick against it, so it relies on BACKVIDEO_TIME having arrived first.
     */
    private Calendar playCalendar;
    private CgyScrollView scrollView;
    private View backControlView = null;
    private View topControlView = null;
    private View rightControlView = null;
    PopupWindow rightPopup = null;
    private TextView playedText = null, durationText = null;
    /**
     * Flipped only by the play button; while true, clock ticks and timeline jumps are ignored and
     * the capture buttons stay disabled.
     */
    private boolean isPaused = false;
    private PacketBuilder loader = null;
    private boolean isLoading = false;
    String devSid;
    /**
     * Raw 14-digit start time kept by BACKVIDEO_TIME; onTimeChanged parses it with yyyyMMddHHmmss,
     * so every jump is measured from this point.
     */
    private String lastPlayTime = "";
    private String devName = null;
    int position;
    /**
     * Network type from NetworkTypeUtil; a value below 2 lets initTimerViews connect without first
     * running the network check.
     */
    int screenType;
    LoadingDialog noticeDialog;
    ServerInfoBean serverInfo2 = null;
    private MediaPlayer mediaPlayer;
    /**
     * Remaining pattern attempts for this device; at zero or below the login panel replaces the
     * pattern and back is refused.
     */
    int lockErrorCount = 0;
    int retryCount = 3;
    /**
     * Overwritten by initTimerViews from the longer screen side; 200 applies only before that.
     */
    int panelWidth2 = 200;
    int panelHeight2 = 200;
    /**
     * Carries this activity's own delayed messages such as HIDE_CONTROLWINDOW and
     * SCREENSHOT_SUCCESS, while stream events go through getHandler() from the base class.
     */
    Handler uiHandler = new PlayBackVideoHandler(this);
    /**
     * Filled as loadSavedUsers parses entries; names are appended on each load and never cleared
     * here.
     */
    private ArrayList<String> savedUserNames = new ArrayList<>();
    /**
     * Replaced with the loaded entries by returnToMainScreen before saveUsers edits and writes it.
     */
    private List<UserInfo> userInfoList = new ArrayList<>();
    Runnable progressRunnable = new ProgressRunnable(this);
    Runnable delayedTask = new PlaybackClearLockTask(this);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screenHelper.setStatusBarTintEnabled(true);
        screenHelper.setStatusBarTintResource(R.color.navigation);

        // getExtras returns null for an intent without extras, so this screen must be launched
        // with them or the next line fails.
        Bundle extras = getIntent().getExtras();

        UserInfoBean userInfoBean = (UserInfoBean) extras.getSerializable("userInfoBean");
        ServerInfoBean serverInfoBean = (ServerInfoBean) extras.getSerializable("serverInfoBean");
        // These flags go into global AppConfig fields so other screens read the same values;
        // MAX_LEVEL is set to 91 on every creation.
        AppConfig.isLogin = extras.getBoolean("isLogin");
        AppConfig.isPublicAccount = extras.getBoolean("isPublicAccount");
        AppConfig.isNewNotice = extras.getBoolean("isNewNotice");
        AppConfig.MAX_LEVEL = 91;
        itemIndex = extras.getInt("itemIndex");
        itemTop = extras.getInt("itemTop");
        position = extras.getInt("position");
        lockFlag = extras.getString("lock");
        lockPassword = extras.getString("lockPsd");
        alarmFlag = extras.getString("alarm");
        // Publishes the beans as the process-wide instances that later code reads back through
        // getInstance().
        UserInfoBean.setUserInfoBean(userInfoBean);
        ServerInfoBean.setServerInfoBean(serverInfoBean);

        if (userInfoBean != null) {
            devName = userInfoBean.getDevName();
        } else {
            devName = "";
        }
        // context3 is this activity and is passed wherever a Context is needed.
        context3=this;
        PushAgent.getInstance(context3).onAppStart();
        // devSid keys both the per-device lock attempt map and the preview image file name.
        devSid = userInfoBean.getDevSid();

        // A missing map entry returns null, and unboxing it into an int throws, so the catch also
        // covers devices with no stored count and starts them at 5 attempts.
        try {
            lockErrorCount = UserInfoBean.getInstance().getLockErrorCountMap().get(devSid);
        } catch (Exception e) {
            lockErrorCount = 5;
        }
        // Video status "2" means alarm-point playback and "1" normal playback; BACKVIDEO_TIME
        // checks for "2", and initTimerViews writes the same value again from its request code.
        if (alarmFlag != null) {
            UserInfoBean.getInstance().setVideoStatus("2");
            isAlarm = true;
        } else
            UserInfoBean.getInstance().setVideoStatus("1");

        // Only the exact string "1" shows the lock screen; null or any other value goes straight
        // to the player.
        if (lockFlag != null && lockFlag.equals("1")) {
            this.initLockLayout();
        } else {
            this.initPlayLayout();
        }


    }

    /**
     * Switches to the player: playState 1, the player layout, and a title offset, followed by the
     * timer views. It runs from onCreate, and runs again after a correct pattern has replaced the
     * lock layout.
     */
    final void initPlayLayout() {
        playState = 1;
        setContentView(R.layout.activity_play_video);
        View titleView = findViewById(R.id.title_layout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(titleView.getLayoutParams());
        // On API 19 and later the title is moved down by the status bar height; below 19 its
        // margins stay zero.
        if (Build.VERSION.SDK_INT < 19) {
            layoutParams.setMargins(0, 0, 0, 0);
        }else{
            layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
        }
        titleView.setLayoutParams(layoutParams);
        screenType = NetworkTypeUtil.getNetworkType(context3);

        // Request code 2 for alarm playback and 1 otherwise; initTimerViews stores it as the video
        // status.
        if (alarmFlag != null) {
            initTimerViews(2);
        } else {
            initTimerViews(1);
        }
        // topControlView is inflated by initViews inside initTimerViews, so this lookup must come
        // after that call.
        TextView SIDText = (TextView) topControlView.findViewById(R.id.txtSid);
        SIDText.setText(UserInfoBean.getInstance().getDevName());
    }

    /**
     * Shows the pattern lock screen with playState 0. When no attempts remain, the pattern is
     * hidden at once, the login panel and limit message take its place, and the back button is
     * hidden.
     */
    private void initLockLayout() {
        playState = 0;
        setContentView(R.layout.activity_lock);
        View lockView = findViewById(R.id.title);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(lockView.getLayoutParams());
        if (Build.VERSION.SDK_INT < 19) {
            layoutParams.setMargins(0, 0, 0, 0);
        }else{
            layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
        }
        lockView.setLayoutParams(layoutParams);
        backView = this.findViewById(R.id.back);
        backView.setOnClickListener(new BackPressClickListener(this));
        lockTipText = (TextView) findViewById(R.id.tvLockTip);
        lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
        lockPatternView.setOnPatternListener(this);
        // The login views must exist before the attempt check below, which changes loginLayout and
        // loginButton.
        initLoginLayout();
        if (lockErrorCount <= 0) {
            lockPatternView.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.VISIBLE);
            lockTipText.setText(R.string.lock_error_limit);
            backView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sizes the login panel and its fields as fractions of the display; e.g. on a 1080x1920
     * display the panel is 940x391 px at (78, 586).
     */
    private void initLoginLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (screenWidth * 0.8708), (int) (screenHeight * 0.2037));
        params.setMargins((int) (screenWidth * 0.0730), (int) (screenHeight * 0.3055), 0, 0);
        loginLayout = (RelativeLayout) findViewById(R.id.login_div);
        loginLayout.setLayoutParams(params);

        // Each field is 62.5% of the width by about 10% of the height, e.g. 675x193 px with a 114
        // px left margin on 1080x1920; the password field sits a further 7% of the height lower.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) (screenWidth * 0.625), (int) (screenHeight * 0.1007));
        params2.leftMargin = (int) (screenWidth * 0.106);
        userNameEdit = (EditText) findViewById(R.id.userLogin_name_edit);
        userNameEdit.setLayoutParams(params2);
        userNameEdit.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int) (screenWidth * 0.625), (int) (screenHeight * 0.1007));
        params3.leftMargin = (int) (screenWidth * 0.106);
        params3.topMargin = (int) (screenHeight * 0.07);
        passwordEdit = (EditText) findViewById(R.id.userLogin_password_edit);
        passwordEdit.setGravity(Gravity.CENTER_VERTICAL);
        passwordEdit.setLayoutParams(params3);

        userNameEdit.setCompoundDrawables(null, null, null, null);
        passwordEdit.setCompoundDrawables(null, null, null, null);

        passwordEdit.setOnTouchListener(new PlaybackClearTextOnTouchListener(this));

        // The user name is fixed to the current account and disabled, so only the password can be
        // typed.
        userNameEdit.setText(UserInfoBean.getInstance().getUserID());
        userNameEdit.setEnabled(false);

        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new UnlockClickListener(this));
    }

    /**
     * Builds the player: sizes the timeline panel, creates the views, attaches listeners, then
     * either connects straight away or runs a network check first.
     */
    @Override
    public void initTimerViews(int requestCode) {

        super.initTimerViews(requestCode);
        scrollView = (CgyScrollView) findViewById(R.id.my_omnidirectionalScrollView);
        UserInfoBean.getInstance().setVideoStatus(requestCode + "");
        // Screens whose sides add up to 1500 px or more divide the longer side by 7, smaller ones
        // by 6; e.g. 1080x1920 gives 1920/7 = 274 and 480x800 gives 800/6 = 133. The sides used
        // here are the base class values from before the refresh below.
        final int standard = 6;
        if ((screenWidth + screenHeight) >= 1500) {
            if (screenWidth < screenHeight) {
                panelWidth2 = screenHeight / (standard + 1);
            } else {
                panelWidth2 = screenWidth / (standard + 1);
            }
        } else {
            if (screenWidth < screenHeight) {
                panelWidth2 = screenHeight / standard;
            } else {
                panelWidth2 = screenWidth / standard;
            }
        }
        // Refreshes screenWidth and screenHeight, which adjustVideoSize and the record popup
        // position read later.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        loader = PacketBuilder.getOrInit("init");
        // Views must exist before bindListeners and initPlayer attach listeners to them.
        initViews();

        bindListeners();

        initPlayer();


        this.scheduleIdleWork();


        // Connects at once when the network check has finished and either no Wi-Fi SSID is
        // reported or it equals the stored current SSID, or whenever the network type is below 2;
        // otherwise MEDIA_NET_CHECK_START is posted and updateRunnable runs on a new thread.
        String currSSid = UserInfoBean.getInstance().getCurrentWifiName();
        String LanSSid = getWifiSsid();
        if ((UserInfoBean.getInstance().isNetCheckFinish() &&
                (LanSSid == null || (currSSid != null && currSSid.equals(LanSSid)))) || screenType < 2) {
            getHandler().sendEmptyMessage(R.id.MEDIA_CONNECT_YW);
            startCaptureThread();
        } else {
            getHandler().sendEmptyMessage(R.id.MEDIA_NET_CHECK_START);
            new Thread(updateRunnable).start();
        }
    }

    /**
     * Finds the portrait views, inflates the three popup bars and the record-time view, and leaves
     * every play control disabled until Start_Render_Vedio enables them.
     */
    private void initViews() {
        previewImage = (ImageView) findViewById(R.id.previewImg);
        timeText = (TextView) findViewById(R.id.time_vb_tv);
        scalePanelV = (ScalePanel) findViewById(R.id.scalePanel_V);
        screenshotButton = (ImageView) findViewById(R.id.screenshotImg_VB_V);
        recordViewV = (ImageView) findViewById(R.id.recordView_vb_img_V);
        videoChatRoot = findViewById(R.id.video_chat_root);
        titleLayout = findViewById(R.id.title_layout);
        titleLeftLayout = findViewById(R.id.title_left_ll);
        titleRightLayout = findViewById(R.id.title_right_ll);
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        titleRightImage = (ImageView) findViewById(R.id.title_right_img);
        titleText = (TextView) findViewById(R.id.title_center_txt);
        playButton = (ImageView) findViewById(R.id.playImg_V);
        recordButton = (ImageView) findViewById(R.id.recordView_vb_img_V);
        View contoView=findViewById(R.id.controlView_LL);
        contoView.setVisibility(View.GONE);
        String devName = UserInfoBean.getInstance().getDevName();
        titleText.setText(devName);
        titleLeftImage.setImageResource(R.drawable.selector_title_back_image);
        titleRightImage.setImageResource(R.drawable.selector_fullscreen_btn);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightImage.setVisibility(View.VISIBLE);
        // A saved snapshot named after the device id fills the preview until frames arrive;
        // decodeFile returns null for a missing or unreadable file, and the image is then left
        // unchanged.
        Bitmap bit = BitmapFactory.decodeFile(AppConfig.imageDir + devSid + ".jpg");
        if (bit != null) {
            previewImage.setImageBitmap(bit);
        }
        // The bars are inflated without a parent and wrapped in PopupWindows, so onMediaStart and
        // onMediaStop can float them over videoChatRoot.
        backControlView = getLayoutInflater().inflate(R.layout.play_back_video_control, null);
        topControlView = getLayoutInflater().inflate(R.layout.controler_top_vb, null);
        rightControlView = getLayoutInflater().inflate(R.layout.play_back_video_control_right, null);
        recordTimeView = getLayoutInflater().inflate(R.layout.video_record_time, null);
        primaryPopup = new PopupWindow(backControlView);
        secondaryPopup = new PopupWindow(topControlView);
        rightPopup = new PopupWindow(rightControlView);
        // recordViewV is reassigned from the portrait record view to the one in the right-hand
        // bar; from here on recordButton alone refers to the portrait one.
        recordViewV = (ImageView) rightControlView.findViewById(R.id.recordVideo_VB_H);
        screenshotButtonH = (ImageView) rightControlView.findViewById(R.id.screenshotImg_VB_H);
        durationText = (TextView) backControlView.findViewById(R.id.duration);
        playedText = (TextView) backControlView.findViewById(R.id.has_played);
        scalePanelH = (ScalePanel) backControlView.findViewById(R.id.scalePanel_H);
        backImgButton = topControlView.findViewById(R.id.imgBtn_back);
        fullscreenButton = (ImageView) topControlView.findViewById(R.id.fullImg_H);
        timeTextLandscape = (TextView) topControlView.findViewById(R.id.time_vb_tv_H);
        // The landscape bar shows the name from the intent's bean, or an empty string when that
        // bean was null.
        TextView SIDText = (TextView) topControlView.findViewById(R.id.txtSid);
        SIDText.setText(this.devName);


        adjustVideoSize();
        recordButton.setImageResource(R.drawable.selector_record_btn);
        playButton.setImageResource(R.drawable.selector_vp_play_btn);
        screenshotButton.setImageResource(R.drawable.selector_screenshot_btn);
        scalePanelH.setEnabled(false);
        scalePanelV.setEnabled(false);
        playButton.setEnabled(false);
        screenshotButton.setEnabled(false);
        recordButton.setEnabled(false);
        recordViewV.setEnabled(false);
        screenshotButtonH.setEnabled(false);
    }

    /** The player's controls: play/pause, screenshots, the timelines, full screen and back. */
    private void initPlayer() {
        // Some of these are also registered by bindListeners; setting the same listener again
        // simply replaces the earlier one.
        for (View control : new View[] { playButton, screenshotButton, screenshotButtonH, titleRightLayout,
                backImgButton, titleLeftLayout }) {
            control.setOnClickListener(this);
        }
        scalePanelV.setValueChangeListener(this);
        scalePanelH.setValueChangeListener(this);
    }

    /** Hides the control bars (5 s after the last touch). */
    final void hideControlWindow() {
        // The null checks cover calls made before initViews has created the popups.
        for (PopupWindow popup : new PopupWindow[] { primaryPopup, secondaryPopup, rightPopup }) {
            if (popup != null) {
                popup.dismiss();
            }
        }
    }

    @Override
    public void onLayoutChanged() {
    }

    /**
     * Routes every button to onClick and both timelines to onValueChanged and onTimeChanged.
     */
    private void bindListeners() {
        fullscreenButton.setOnClickListener(this);
        titleRightLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
        screenshotButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        recordViewV.setOnClickListener(this);
        screenshotButtonH.setOnClickListener(this);
        scalePanelV.setValueChangeListener(this);
        scalePanelH.setValueChangeListener(this);
        backImgButton.setOnClickListener(this);
        titleLeftLayout.setOnClickListener(this);
    }

    /**
     * Dispatches by comparing the clicked view with each control field; the checks are separate
     * ifs, and a view that matches none does nothing.
     */
    @Override
    public void onClick(View v) {
        // Screenshots need an active connection and mounted external storage; the top and bottom
        // bars are dismissed first.
        if (v == screenshotButton || v == screenshotButtonH) {
            if (!isConnecting)
                return;
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                showResIconToast(R.string.media_live_no_sd_card, R.drawable.error);
                return;
            }

            if (primaryPopup != null) {

                primaryPopup.dismiss();
            }
            if (secondaryPopup != null) {

                secondaryPopup.dismiss();
            }

            // With a frame available, both screenshot buttons are disabled while SaveThumbnailTask
            // runs on its own thread and SCREENSHOT_SUCCESS follows 100 ms later; without one, a
            // failure toast is shown.
            Bitmap bimap = MediaRenderer.getBitmap();
            if (bimap != null) {
                screenshotButton.setEnabled(false);
                screenshotButtonH.setEnabled(false);
                new Thread(new SaveThumbnailTask(this)).start();

                // The bars were just dismissed, so onMediaStart reopens them in landscape and
                // rearms the 5 s hide timer.
                onMediaStart();
                uiHandler.sendEmptyMessageDelayed(R.id.SCREENSHOT_SUCCESS, 100);
            } else {
                Toast.makeText(context, R.string.media_live_screenshot_failed, Toast.LENGTH_SHORT).show();
            }
        }
        if (v == playButton) {
            if (!isConnecting)
                return;
            // Any press of the play button restarts the 5 s hide timer, even when it only reports
            // the end of the recording.
            onMediaReset();

            // Once the recording has played to its end (isPlaying), this button says so again.
            // Otherwise it toggles between pause and resume, and only this branch flips isPaused.
            if (isPlaying) {
                getHandler().sendEmptyMessage(R.id.BACKVIDEO_END);
            } else {
                if (isPaused) {
                    // Resuming re-enables the screenshot and record buttons, shows the pause icon
                    // and sends "playback-play" over the stream.
                    screenshotButton.setEnabled(true);
                    recordButton.setEnabled(true);
                    screenshotButtonH.setEnabled(true);
                    recordViewV.setEnabled(true);
                    showResIconToast(R.string.media_video_play_start, R.drawable.info);
                    playButton.setImageResource(R.drawable.selector_vp_pause_btn);
                    streamConnection.sendControl("playback-play");
                    uiHandler.removeMessages(2);
                    uiHandler.sendEmptyMessageDelayed(R.id.HIDE_CONTROLWINDOW, 5000);
                } else {
                    // An ongoing recording is stopped before pausing, and the capture buttons stay
                    // disabled until playback resumes; the bars are kept open by cancelling the
                    // hide message.
                    if (isRecordingVideo) {
                        stopRecording2();
                    }
                    screenshotButton.setEnabled(false);
                    recordButton.setEnabled(false);
                    screenshotButtonH.setEnabled(false);
                    recordViewV.setEnabled(false);
                    showProgressToast(R.string.media_video_play_paused, R.drawable.info, true);
                    uiHandler.removeMessages(R.id.HIDE_CONTROLWINDOW);
                    playButton.setImageResource(R.drawable.selector_vp_play_btn);
                    streamConnection.sendControl("playback-pause");
                }
                isPaused = !isPaused;
            }
        }
        if (v == fullscreenButton || v == titleRightLayout) {
            toggleOrientation();
        }
        if (v == backImgButton || v == titleLeftLayout) {
            onBackPressed();
        }
        // Recording needs an active connection; without mounted storage it only shows an error and
        // rearms the hide timer.
        if ((v == recordButton || v == recordViewV) && isConnecting) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                showResIconToast(R.string.media_live_no_sd_card, R.drawable.error);
                onMediaReset();
            } else {
                if (isRecordingVideo) {
                    stopRecording2();
                } else {
                    // Free external space is divided by 1024*1024 and cast to int; e.g. 52,428,800
                    // bytes gives 50 and recording proceeds, while 41,943,040 bytes gives 40 and
                    // is refused.
                    int remainSpace = (int) StorageUtils.roundedRatio(StorageUtils.getAvailableExternalBytes(), 1024f * 1024f);
                    if (remainSpace < 50) {
                        showResIconToast(R.string.video_record_memory_low, R.drawable.error);
                        Log.e(TAG, "手机存储不足50MB，不能录制视频");
                        return;
                    }

                    // Both record buttons switch to the stop icon and isRecordingVideo is set
                    // before the encoder starts, so a second tap takes the stop branch.
                    recordViewV.setImageResource(R.drawable.selector_record_stop_btn);
                    recordButton.setImageResource(R.drawable.selector_record_stop_btn);
                    isRecordingVideo = true;
                    initVideoEncoder();


                    View rootView = findViewById(R.id.title_root);
                    int x = screenWidth / 2;

                    // Portrait places the timer popup 1.5 root heights from the top and landscape
                    // one root height; e.g. a 200 px title root gives 300 px or 200 px.
                    int y = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ?
                            rootView.getHeight() : rootView.getHeight() / 2 + rootView.getHeight();
                    recordTimePopup.showAtLocation(rootView, Gravity.TOP, 0, y);
                }
            }

        }
    }

    /**
     * Restores both record icons, keeps the buttons disabled while stopRecording runs, then
     * re-enables them and closes the record-time popup.
     */
    private void stopRecording2() {
        recordViewV.setImageResource(R.drawable.selector_record_btn);
        recordButton.setImageResource(R.drawable.selector_record_btn);

        recordButton.setEnabled(false);
        recordViewV.setEnabled(false);
        stopRecording();
        recordButton.setEnabled(true);
        recordViewV.setEnabled(true);
        recordTimePopup.dismiss();
    }

    /**
     * Fits the preview to the screen width at 16:9, e.g. 1080 px wide gives 1080x607; the scroll
     * view wraps its content centred in landscape and takes the same 16:9 box below the title in
     * portrait.
     */
    private void adjustVideoSize() {

        ScreenUtil.context = context3;
        int screenWidth = ScreenUtil.getScreenWidth();
        ScreenUtil.getScreenHeight();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        previewImage.setLayoutParams(layoutParams);
        if (scrollView != null) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                scrollView.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PlayBackVideoActivity.this.screenWidth, PlayBackVideoActivity.this.screenWidth * 9 / 16);
                params.addRule(RelativeLayout.BELOW, R.id.title_layout);
                scrollView.setLayoutParams(params);
            }
        }
    }


    /**
     * Back is refused with a toast while no lock attempts remain, which keeps the user on the
     * login panel; otherwise landscape returns to portrait and only a back press in portrait
     * leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (lockErrorCount > 0) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                toggleOrientation();
            } else
                super.onBackPressed();
        } else {
            Toast.makeText(context3, R.string.lock_exception, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Swaps the requested orientation and the screen chrome: portrait shows the title and the
     * playback bar and restores the tinted status bar, while landscape hides them. Both directions
     * post a message with what 63 after 500 ms, with arg1 set to 1 for portrait and 0 for
     * landscape. Any other requested orientation only logs an error.
     */
    private void toggleOrientation() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            Log.i(TAG, "设置竖屏！");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Message msg = Message.obtain();
            msg.arg1 = 1;
            msg.what = 63;
            uiHandler.sendMessageDelayed(msg, 500);


            titleLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.backVideo_LL).setVisibility(View.VISIBLE);
            setFullScreen(true);

            screenHelper.setStatusBarTintEnabled(true);
            screenHelper.setStatusBarTintResource(R.color.navigation);
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            Log.i(TAG, "设置横屏！");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Message msg = Message.obtain();
            msg.arg1 = 0;
            msg.what = 63;
            uiHandler.sendMessageDelayed(msg, 500);

            titleLayout.setVisibility(View.GONE);
            findViewById(R.id.backVideo_LL).setVisibility(View.GONE);
            setFullScreen(false);

            screenHelper.setStatusBarTintEnabled(false);

        } else {
            Log.e(TAG, "\u51fa\u9519\u4e86\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
        }
    }


    /**
     * Does nothing when no notice dialog was created or it is already hidden.
     */
    final void dismissDialog() {
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
        }
    }

    /**
     * Toggles the control bars. The bar checked is secondaryPopup for public accounts and
     * primaryPopup otherwise; if it is showing, all three close and the hide message is cancelled,
     * else they open only when the requested orientation is 0 (landscape) and the hide timer
     * rearms.
     */
    @Override
    public void onMediaStart() {
        if (!isFinishing()) {
            PopupWindow popupWindow = AppConfig.isPublicAccount ? secondaryPopup : primaryPopup;
            if (popupWindow.isShowing()) {
                uiHandler.removeMessages(R.id.HIDE_CONTROLWINDOW);
                primaryPopup.dismiss();
                secondaryPopup.dismiss();
                rightPopup.dismiss();
            } else {
                if (getRequestedOrientation() == 0) {
                    secondaryPopup.showAtLocation(videoChatRoot, Gravity.TOP, 0, 0);
                    primaryPopup.showAtLocation(videoChatRoot, Gravity.BOTTOM, 0, 0);
                    rightPopup.showAtLocation(videoChatRoot, Gravity.RIGHT, 0, 0);
                }
                //窗口消失
                onMediaReset();
            }
        }
    }

    /**
     * Removing before posting leaves exactly one pending hide message on uiHandler, so the bars
     * hide 5 s after the latest interaction.
     */
    @Override
    public void onMediaReset() {
        uiHandler.removeMessages(R.id.HIDE_CONTROLWINDOW);
        uiHandler.sendEmptyMessageDelayed(R.id.HIDE_CONTROLWINDOW, 5000);
    }


    /**
     * Splits a yyyyMMddHHmmss string by position into the static fields: characters 0-3 year, 4-5
     * month, 6-7 day, 8-9 hour, 10-11 minute, 12-13 second. Null or shorter strings leave the
     * fields unchanged, and non-digits throw NumberFormatException.
     */
    private void parseTimeString(String timeString) {
        if (timeString != null && !timeString.equals("") && timeString.length() >= 14) {
            playYear = Integer.parseInt(timeString.substring(0, 4));
            playMonth = Integer.parseInt(timeString.substring(4, 6));
            playDay = Integer.parseInt(timeString.substring(6, 8));
            playHour = Integer.parseInt(timeString.substring(8, 10));
            playMinute = Integer.parseInt(timeString.substring(10, 12));
            playSecond = Integer.parseInt(timeString.substring(12, 14));
        }
    }

    /**
     * Adds one second to the static clock and counts the tick; 60 seconds carry into a minute and
     * 60 minutes into an hour, while hours are not carried any further.
     */
    public String advancePlayTime() {
        tickCount++;
        playSecond++;
        if (playSecond == 60) {
            playSecond = 0;
            playMinute++;
            if (playMinute == 60) {
                playMinute = 0;
                playHour++;
            }
        }
        return null;
    }

    public static boolean isRunning2 = false;

    @Override
    protected void onDestroy() {
        // Drops pending PROGRESS_WALK messages on the base handler so none of them run once the
        // activity is torn down.
        getHandler().removeMessages(R.id.PROGRESS_WALK);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resizes the video for the new orientation and queues the popup layout work to run when the
     * main message queue next goes idle.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustVideoSize();

        scheduleIdleWork();
    }

    /**
     * The idle handler goes to the calling thread's queue, so this must be called on the main
     * thread.
     */
    private void scheduleIdleWork() {
        Looper.myQueue().addIdleHandler(new PlaybackPopupLayoutIdleHandler(this));
    }

    /**
     * Handles stream events posted through the base handler; message ids not listed are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case R.id.play_time:
                // Each tick adds one second to playTime in yyyy/MM/dd HH:mm:ss form, e.g. a time
                // part of 10:15:59 becomes 10:16:00; ticks are skipped while paused or when
                // playTime is "0".
                if (!isPaused && !playTime.trim().equals("0")) {
                    SimpleDateFormat sdf;
                    sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    Date playbackStartDate = null, playbackEndDate = null;
                    try {
                        playbackStartDate = sdf.parse(playTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar playbackEndTime = new GregorianCalendar();
                    playbackEndTime.setTime(playbackStartDate);
                    // Once the shown time equals playCalendar, playback is marked as ended:
                    // BACKVIDEO_END is posted, the timeout timer is cancelled and pending ticks
                    // are removed.
                    if (!playCalendar.equals(playbackEndTime)) {
                        playbackEndTime.add(Calendar.SECOND, 1);
                        playbackEndDate = playbackEndTime.getTime();
                        playTime = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).format(playbackEndDate);
                        if (!scalePanelV.dragging && !scalePanelH.dragging) { //不在拖动或滑动时循环修改显示时间
                            timeText.setText(playTime);
                            timeTextLandscape.setText(playTime);
                        }

                        // Both timelines follow the clock even while a drag freezes the text
                        // labels.
                        scalePanelV.setCalendar(playbackEndTime);
                        scalePanelH.setCalendar(playbackEndTime);
                    } else {
                        isPlaying = true;
                        getHandler().sendEmptyMessage(R.id.BACKVIDEO_END);
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                        }
                        getHandler().removeMessages(R.id.play_time);
                    }
                }
                break;
            // In route mode 4, a message with what 15 is queued for 15 s later; the stream
            // connection is then told "running" and status 1 is reported.
            case R.id.video_loading_success:
                if (AppConfig.routeMode == 4) {
                    uiHandler.sendEmptyMessageDelayed(15, 15 * 1000);
                }
                if (streamConnection != null)
                    streamConnection.connect("running");
                onStatusChanged(1);
                break;
            // arg1 is the recording length in seconds, e.g. 3725 gives 1 h, 2 min and 5 s, shown
            // as 01:02:05.
            case R.id.BACKVIDEO_TIME:
                int second2 = msg.arg1;
                int minute2 = second2 / 60;
                int hour2 = minute2 / 60;
                second2 %= 60;
                minute2 %= 60;
                String durationTime = String.format("%02d:%02d:%02d", hour2, minute2, second2);
                durationText.setText(durationTime);
                Log.i(TAG, "msg.arg1-->" + msg.arg1);
                Log.i(TAG, "playVideoInitTime--" + playTime);
                Log.i(TAG, "报警时间点--" + UserInfoBean.getInstance().getPlayBackDate());

                // playTime arrives here as a 14-digit yyyyMMddHHmmss string; it is kept raw in
                // lastPlayTime and rebuilt with slashes, a space and colons so that parseDate can
                // read it.
                parseTimeString(playTime);
                lastPlayTime = playTime;
                parseTimeString(lastPlayTime);
                // Parts below 10 get a leading zero, e.g. 7 becomes "07"; the year is used as it
                // is.
                String month = playMonth < 10 ? "0" + playMonth : playMonth + "";
                String day = playDay < 10 ? "0" + playDay : playDay + "";
                String hour = playHour < 10 ? "0" + playHour : playHour + "";
                String minute = playMinute < 10 ? "0" + playMinute : playMinute + "";
                String second = playSecond < 10 ? "0" + playSecond : playSecond + "";
                playTime = "" + playYear + "/" + month + "/" + day + " " + hour + ":" + minute + ":" + second;
                Date playbackStartDate = null, playbackEndDate = null;
                playbackStartDate = parseDate(playTime);
                playbackEndDate = parseDate(playTime);
                Calendar playbackStartTime = Calendar.getInstance();
                playbackStartTime.setTime(playbackStartDate);
                if (UserInfoBean.getInstance().getVideoStatus().equals("2")) { //报警点回放
                    // The alarm time has its dashes removed and is read as yyyyMMddHHmmss; when it
                    // lies more than 10 s after the recording start the timeline start moves 10 s
                    // earlier, e.g. a 25 s gap shifts it while a gap of exactly 10 s does not.
                    try {
                        SimpleDateFormat sdf;
                        sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        String startTime2 = lastPlayTime; //开始时间
                        String endTime2 = UserInfoBean.getInstance().getPlayBackDate().replace("-", "");//结束时间
                        Date dt1 = sdf.parse(startTime2);
                        Date dt2 = sdf.parse(endTime2);
                        long gap = dt2.getTime() / 1000 - dt1.getTime() / 1000;
                        if (gap > 10) {
                            playbackStartTime.add(Calendar.SECOND, -10);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // The end is the unshifted start plus the length minus one second, so with 3725 s
                // the end lies 1:02:04 after the start; play_time ticks stop when they reach it.
                playCalendar = Calendar.getInstance();
                playCalendar.setTime(playbackEndDate);
                playCalendar.add(Calendar.HOUR, hour2);
                playCalendar.add(Calendar.MINUTE, minute2);
                playCalendar.add(Calendar.SECOND, second2 - 1);
                scalePanelH.setStartTime(playbackStartTime);
                scalePanelV.setStartTime(playbackStartTime);
                scalePanelH.setEndTime(playCalendar);
                scalePanelV.setEndTime(playCalendar);
                // Both cursors start at the timeline start, which may be the shifted one for alarm
                // playback.
                scalePanelV.setCalendar(playbackStartTime);
                scalePanelH.setCalendar(playbackStartTime);
                break;
            case R.id.Start_Render_Vedio:
                // In connect mode 5, the worker thread starts only when transitTimeLimit is positive.
                // All controls are enabled once rendering starts.
                if (AppConfig.routeMode == 5) {
                    if (transitTimeLimit > 0)
                        startWorkerThread();
                }

                scalePanelH.setEnabled(true);
                scalePanelV.setEnabled(true);
                playButton.setEnabled(true);
                screenshotButton.setEnabled(true);
                recordButton.setEnabled(true);
                screenshotButtonH.setEnabled(true);
                recordViewV.setEnabled(true);
                // The play button shows the pause icon because the stream is now playing and
                // isPaused is still false.
                playButton.setImageResource(R.drawable.selector_vp_pause_btn);
                break;
        }
    }

    /**
     * Reads the yyyy/MM/dd HH:mm:ss form used for playTime; on a parse failure it logs the
     * exception and returns null.
     */
    private Date parseDate(String datetime) {
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * When the bar that onMediaStart checks is showing, all bars close and, in landscape, reopen
     * (the bottom one only for non-public accounts) and the hide timer rearms; when it is hidden
     * nothing happens.
     */
    @Override
    public void onMediaStop() {
        PopupWindow popupWindow = AppConfig.isPublicAccount ? secondaryPopup : primaryPopup;

        if (popupWindow != null && popupWindow.isShowing()) {
            if (primaryPopup != null&&primaryPopup.isShowing())
                primaryPopup.dismiss();

            secondaryPopup.dismiss();
            rightPopup.dismiss();
            if (getRequestedOrientation() == 0) {
                secondaryPopup.showAtLocation(videoChatRoot, Gravity.TOP, 0, 0);
                if (!AppConfig.isPublicAccount)
                    primaryPopup.showAtLocation(videoChatRoot, Gravity.BOTTOM, 0, 0);
                rightPopup.showAtLocation(videoChatRoot, Gravity.RIGHT, 0, 0);
            }
            onMediaReset();
        }
    }

    public void initAlertViews() {

    }

    public void initProgressViews() {

    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> cells) {

    }

    /**
     * Checks the drawn pattern by comparing its keyed HMAC hex digest with lockPsd. A match resets
     * this device's count in the shared map to 5 and opens the player. A miss decrements the
     * count, stores it, shows the remaining tries with a shake, and at zero swaps the pattern for
     * the login panel and hides back.
     */
    @Override
    public void onPatternDetected(List<LockPatternView.Cell> cells) {
        if (Sha1Util.hmacHex("CIPHER_KEY_PLACEHOLDER", LockPatternView.patternToString(cells)).equals(lockPassword)) {
            UserInfoBean.getInstance().getLockErrorCountMap().put(devSid, 5);
            initPlayLayout();
        } else {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            lockErrorCount--;
            lockTipText.setTextColor(Color.RED);
            lockTipText.setText(String.format(getResources().getString(R.string.lock_try_again_count), lockErrorCount));
            Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake_x);
            lockTipText.startAnimation(shake);
            UserInfoBean.getInstance().getLockErrorCountMap().put(devSid, lockErrorCount);
            if (lockErrorCount <= 0) {
                lockPatternView.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.VISIBLE);
                lockTipText.setText(R.string.lock_error_limit);
                lockTipText.startAnimation(shake);
                backView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Loads the saved accounts, puts the current user first with an empty password and remember
     * off, writes the list back, then opens UserLoginActivity and finishes this activity.
     */
    public void returnToMainScreen() {
        userInfoList = loadSavedUsers();
        saveUsers();
        startActivity(new Intent(context3, UserLoginActivity.class));
        finish();
    }

    /**
     * Reads the stored account string and decrypts it; if decryption throws, the stored text is
     * parsed as it is. An empty value yields an empty list.
     */
    private List<UserInfo> loadSavedUsers() {
        SharedPreferences sharedPreferences = getSharedPreferences(PREF_USER_KEY, MODE_PRIVATE);
        String userString = sharedPreferences.getString(PREF_USER_KEY, "");
        if (!"".equals(userString)) {
            try {
                userString = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", userString);//解密
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String[] userPass = null;
        List<UserInfo> infolist = new ArrayList<UserInfo>();
        if (userString != "" && userString != null) {
            if (userString.contains(",")) {
                // Text containing a comma is split into records on UserInfo.RECORD_SEPARATOR; text
                // with only a slash is one record, and anything else yields no entries.
                userPass = userString.split(UserInfo.RECORD_SEPARATOR);
                for (String str : userPass) {
                    UserInfo info = UserInfo.parse(str);
                    savedUserNames.add(info.getName());
                    infolist.add(info);
                }
            } else if (userString.contains("/")) {
                UserInfo info = UserInfo.parse(userString);
                savedUserNames.add(info.getName());
                infolist.add(info);
            }
        }
        return infolist;
    }

    /**
     * Writes each account as name/password/true or name/password/false joined by commas, e.g.
     * users a and b give "a/x/true,b//false", then encrypts the whole string before storing it.
     */
    private void saveUsers() {
        updateUserList();
        SharedPreferences sharedPreferences = getSharedPreferences(PREF_USER_KEY, MODE_PRIVATE);
        String userList = "";
        for (UserInfo info : userInfoList) {
            String name = info.getName();
            String pass = info.getPwd();
            String info2 = name + "/" + pass;
            if (info.isRemember()) {
                info2 += "/" + true;
            } else {
                info2 += "/" + false;
            }
            if (userList == "") {
                userList = info2;
            } else {
                userList += "," + info2;
            }
        }
        try {
            userList = CipherUtil.encrypt("CIPHER_KEY_PLACEHOLDER", userList); //加密
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commit writes synchronously, so the list is saved before returnToMainScreen starts the
        // next activity.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_USER_KEY, userList);
        editor.commit();
    }

    /**
     * Removes the first entry whose name equals the trimmed current user id, then inserts a new
     * entry at index 0 with an empty password and remember off; only that first match is removed,
     * so the current user ends up first.
     */
    private void updateUserList() {
        String username = UserInfoBean.getInstance().getUserID().trim();
        String userPass;
        int existUserIndex = -1;
        for (int i = 0; i < userInfoList.size(); i++) {
            UserInfo info = userInfoList.get(i);
            if (info.getName().equals(username)) {
                userPass = userInfoList.get(i).getPwd();
                existUserIndex = i;
                break;
            }
        }
        if (existUserIndex >= 0) {
            Log.i(TAG, "移除" + existUserIndex);
            userInfoList.remove(existUserIndex);
        }
        UserInfo info = new UserInfo();
        info.setName(username);
        info.setPwd("");
        info.setRemember(false);
        userInfoList.add(0, info);
    }


    /**
     * Creates a new dialog on each call and keeps it in noticeDialog for dismissDialog; back can
     * cancel it but a touch outside cannot.
     */
    void showNoticeDialog(String content, int id_res_title) {
        noticeDialog = new LoadingDialog(context3);
        noticeDialog.show();

        noticeDialog.setType(id_res_title);

        noticeDialog.setMessage(content);
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.setCancelable(true);
    }

    /**
     * Passes the decoded frame size on to the stream connection.
     */
    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        streamConnection.setSize(videoWidth, videoHeight);
    }

    /**
     * While connected, a timeline change only updates playTime and both labels and rearms the hide
     * timer; the seek itself is sent from onTimeChanged.
     */
    @Override
    public void onValueChanged(float v, Calendar calendar) {
        if (isConnecting) {
            Date date = calendar.getTime();
            String playbackTime = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).format(date);
            Log.d(TAG, "time-->" + playbackTime);
            playTime = playbackTime;
            timeText.setText(playbackTime);
            timeTextLandscape.setText(playbackTime);
            onMediaReset();
        }
    }

    /**
     * Seeks by sending the absolute number of whole seconds between the recording start in
     * lastPlayTime and the chosen time, e.g. 90 for a point 90 s in; it is ignored while paused or
     * disconnected.
     */
    @Override
    public void onTimeChanged(Calendar calendar) {
        if (isConnecting && !isPaused) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date startDate = null, endDate = null;
            try {
                startDate = sdf.parse(lastPlayTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            endDate = calendar.getTime();
            // Milliseconds are divided by 1000 and cast to int, so fractions of a second are
            // dropped.
            long timesDiff = Math.abs(endDate.getTime() - startDate.getTime()) / 1000;
            streamConnection.sendJump((int) timesDiff);
        }
    }

}
