package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.solrinor.activity.base.AnimationFrameLayout;
import com.solrinor.activity.base.RoundProgressBar;
import com.solrinor.activity.base.ScreenUtil;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.crypto.Cipher;
import com.solrinor.network.crypto.RandomKeys;
import com.solrinor.util.AppConfig;
import com.solrinor.util.AppManager;
import com.solrinor.util.DisplayUtil;
import com.solrinor.audio.TonePlayer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定设备：通过声波或二维码把网络名称和密码发送给设备。
 */
public class BindDeviceNewActivity extends Activity implements
        OnClickListener {


    String tag = BindDeviceNewActivity.class.getSimpleName();
    UserInfoBean userInfo = UserInfoBean.getInstance();
    /**
     * 声波
     */
    boolean playing = false;
    private int maxVolume;
    private int originalVolume;
    /**
     * 声波发送线程
     */
    private Thread voiceThread = null;
    /**
     * 定时器
     */
    Timer timer;
    TimerTask timerTask;
    /**
     * 进度
     */
    private int progress = 0;
    int counter = 0;
    private AudioManager audioManager;
    int bindMode = 0;

    private Button nextButton;

    private TextView titleText;
    private View backView;


    private boolean playPressed = false;

    MediaPlayer mediaPlayer;
    Thread voiceWaitThread = null;
    private boolean voiceCancelled = false;
    private boolean qrCancelled = false;
    /**
     * 设备图标
     */
    ImageView deviceImage;

    /**
     * 电话图标
     */
    ImageView phoneImage;
    private AnimationFrameLayout searchAnimation;
    private String netPassword;
    private String netName;

    /**
     * 镜头动画框
     */
    View frameView;

    /**
     * 帮定提示
     */
    TextView bindTipText;

    /**
     * 重试
     */
    private TextView repeatText;

    /**
     * 播放音频状态
     */

    private TextView playStatusText;

    /**
     * 查询
     */
    TextView queryText;

    RoundProgressBar progressBar;
    private ImageView playImage;
    private TextView switchQrText;

    // 二维码相关
    private ImageView qrImage;

    private TextView switchVoiceText;

    /**
     * 镜头动画
     */
    Animation slideRightIn;

    Animation slideLeftIn;

    Animation fadeIn;

    private View switchQrLayout;
    private View switchVoiceLayout;


    String activityType;
    Context ctx;
    String userId;
    private MediaPlayer secondaryPlayer;
    String provingNumber;
    String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_bind_device_new);
        initViews();
        activityType = getIntent().getExtras().getString("type");
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        originalVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        netName = userInfo.getNetName();

        netPassword = userInfo.getNetPassWord();

        userId = userInfo.getUserID();
        provingNumber = userInfo.getProvingNumber();
        nickName = userInfo.getNickName();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.Titletext);
        backView = (View) findViewById(R.id.back);
        nextButton = (Button) findViewById(R.id.next);
        titleText.setText(R.string.bind_device_two_step);

        nextButton.setText("");
        nextButton.setVisibility(View.GONE);
        deviceImage = (ImageView) findViewById(R.id.deviceImg);
        phoneImage = (ImageView) findViewById(R.id.phoneImg);
        frameView = (View) findViewById(R.id.frame);
        bindTipText = (TextView) findViewById(R.id.bindTipTxt);
        repeatText = (TextView) findViewById(R.id.chongshiTxt);
        queryText = (TextView) findViewById(R.id.queryTxt);
        switchQrText = (TextView) findViewById(R.id.switchQrTxt);

        switchVoiceText = (TextView) findViewById(R.id.switchVoiceTxt);

        switchQrLayout = (View) findViewById(R.id.switchQrLL);

        switchVoiceLayout = (View) findViewById(R.id.switchVoiceLL);

        qrImage = (ImageView) findViewById(R.id.bindDevice_qr_image);

        // 添加下划线
        Spanned htmlAsSpanned = Html.fromHtml("<u>" + getString(R.string.bind_device_query) + "</u>");

        queryText.setText(htmlAsSpanned);

        // 动态设置字体大小

        bindTipText.setTextSize(DisplayUtil.scaleTextSize(ctx, 24));

        repeatText.setTextSize(DisplayUtil.scaleTextSize(ctx, 16));

        switchVoiceText.setTextSize(DisplayUtil.scaleTextSize(ctx, 15));
        switchQrText.setTextSize(DisplayUtil.scaleTextSize(ctx, 15));
        queryText.setTextSize(DisplayUtil.scaleTextSize(ctx, 15));

        /************************************* 各个UI功能 ***************************************/
        playImage = (ImageView) findViewById(R.id.imagV_play);
        playStatusText = (TextView) findViewById(R.id.play_status_txt);

        progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        progressBar.setProgress(0);
        // 动态设置字体大小
        playStatusText.setTextSize(DisplayUtil.scaleTextSize(ctx, 18));

        searchAnimation = (AnimationFrameLayout) findViewById(R.id.search_animation_wf_main);
        switchVoiceLayout.setOnClickListener(this);
        switchQrLayout.setOnClickListener(this);
        queryText.setOnClickListener(this);
        playImage.setOnClickListener(this);
        backView.setOnClickListener(this);

        slideRightIn = AnimationUtils.loadAnimation(ctx,
                R.anim.slide_right_in);
        slideRightIn.setFillAfter(true);
        slideLeftIn = AnimationUtils.loadAnimation(ctx,
                R.anim.slide_left_in);
        slideLeftIn.setFillAfter(true);

        fadeIn = AnimationUtils.loadAnimation(ctx, R.anim.fade_in);

        // 开始绑定

        startVoiceBind();
    }

    /**
     * 改变UI显示，准备声音绑定
     */
    private void startVoiceBind() {

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // 记录是否播放状态
        playPressed = false;

        bindTipText.setText(R.string.bind_voice_near);

        qrImage.setVisibility(View.GONE);
        repeatText.setVisibility(View.INVISIBLE);
        queryText.setVisibility(View.INVISIBLE);
        frameView.setVisibility(View.INVISIBLE);
        switchVoiceLayout.setVisibility(View.INVISIBLE);
        switchQrLayout.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);
        playImage.setVisibility(View.VISIBLE);

        if (AppConfig.getWifiSsid(ctx).equals("solrinor_Network")) {
            handler.sendEmptyMessageDelayed(R.id.BIND_SHOW_BUTTON, 60);
        } else {
            mediaPlayer = MediaPlayer.create(ctx, R.raw.voice_kaojin);
            mediaPlayer.start();

            handler.sendEmptyMessageDelayed(R.id.BIND_START_ANIMATION_01, 800);
        }
    }

    /**
     * 改变UI显示，准备二维码绑定
     */
    private void startQrBind() {
        switchVoiceLayout.setVisibility(View.INVISIBLE);
        switchQrLayout.setVisibility(View.VISIBLE);
        switchQrText.setText(R.string.bind_device_switch_vocie);

        bindTipText.setText(Html.fromHtml(getString(R.string.bind_device_qr_connect_wifi)));
        progressBar.setVisibility(View.INVISIBLE);
        playImage.setVisibility(View.INVISIBLE);
        repeatText.setVisibility(View.INVISIBLE);
        queryText.setVisibility(View.GONE);
        // 显示动态二维码
        showQrCode(buildQrContent());

        mediaPlayer = MediaPlayer.create(ctx, R.raw.audio_qr_bind);
        mediaPlayer.start();

        qrCancelled = false;
        handler.sendEmptyMessageDelayed(R.id.BIND_WAIT, 3000);

    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        }
        // 播放音频按钮
        if (v.getId() == R.id.imagV_play) {
            if (!playing) {
                playPressed = true;
                sendVoiceData();
            }
        }

        // 切换到二维码绑定
        if (v == switchVoiceLayout) {
            stopVoicePlayback();//停止播放声音
            startQrBind();
            bindMode = 1;
        }
        // 切换到声音绑定
        if (v == switchQrLayout) {
            // 直接切换到绑定中状态
            startVoiceBind();
            bindMode = 0;
            stopQrWait();
        }
        // 查询帮助页面
        if (v == queryText) {
            String httpUrl = getResources().getString(R.string.bind_device_http_02);
            try {

                Intent intent = new Intent();
                intent.setClass(ctx, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", queryText.getText().toString());
                bundle.putString("url", httpUrl);
                intent.putExtras(bundle);
                this.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 构造填充声波传输真实数据
     *
     * @return 以 \u0001 分隔的网络名称、密码和验证码
     */
    private String buildVoiceData() {

        String message = netName + '\u0001'
                + netPassword + '\u0001'
                + provingNumber + "1";

        return message;
    }

    private TonePlayer sending;

    /**
     * 发送数据
     */
    private void sendVoiceData() {

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        bindTipText.setText(R.string.bind_device_send_voice);

        repeatText.setVisibility(View.GONE);
        playStatusText.setText(getString(R.string.bind_play_sw_status_playings));
        // 声音开始发送标志
        playing = true;
        voiceCancelled = false;
        // 打包数据
        String message = buildVoiceData();
        // 开启发送进程
        sending = new TonePlayer(message, handler);

        voiceThread = new Thread(sending);
        voiceThread.start();
        searchAnimation.startSearchAnimation();
    }

    private String buildQrContent() {

        String messageQr = "solrinorQrCode:" + netName + "###"
                + netPassword + "###"
                + userId + "###"
                + provingNumber + "###"
                + nickName;

        // 以随机密钥加密，密钥放在二维码内容开头
        String key = RandomKeys.randomString(8);
        Cipher cipher = new Cipher();
        String encryQr = cipher.encrypt(messageQr, key);
        String qrcode = key + encryQr;

        return qrcode;
    }

    /**
     * 显示二维码
     *
     * @param param 二维码内容
     */
    public void showQrCode(String param) {

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int xScreenResolution = metric.widthPixels;
        int yScreenResolution = metric.heightPixels;

        ScreenUtil.context = ctx;
        ScreenUtil.getScreenWidth();

        if (param.toString().equals("")) {
            Toast.makeText(ctx, "Text can not be empty", Toast.LENGTH_SHORT)
                    .show();

        } else {

            try {

                Bitmap qrCodeBitmap = createQrBitmap(param);
                // 显示二维码图片
                qrImage.setImageBitmap(qrCodeBitmap);
                qrImage.setVisibility(View.VISIBLE);

            } catch (WriterException e) {
                e.printStackTrace();

            }

        }

    }

    /**
     * 创建二维码位图
     *
     * @param params 文本内容字符串
     * @return 800x800 的二维码位图
     * @throws WriterException
     */
    private Bitmap createQrBitmap(String params) throws WriterException {
        // 图像数据转换，使用了矩阵转换
        BitMatrix bitMatrix = new MultiFormatWriter().encode(params,
                BarcodeFormat.QR_CODE, 800, 800);
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        // 下面这里按照二维码的算法，逐个生成二维码的图片，
        // 两个for循环是图片横列扫描的结果
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }

            }
        }

        // 生成二维码图片的格式，使用ARGB_8888
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    // 初始化状态
    final void resetVoiceState() {
        progress = 0;
        searchAnimation.stopSearchAnimation();
        progressBar.setProgress(0);
        repeatText.setText(R.string.bind_device_send_vocie_agin);
        playStatusText.setText(getString(R.string.bind_play_sw_status_press));
        if (playPressed) { // 已经点击了按钮
            switchVoiceLayout.setVisibility(View.VISIBLE);
            bindTipText.setText(Html.fromHtml(getString(R.string.bind_device_send_vocie_end)));
            repeatText.setVisibility(View.VISIBLE);
            queryText.setVisibility(View.VISIBLE);

        } else {
            bindTipText.setText(Html.fromHtml(getString(R.string.bind_device_send_voice_connect_wifi)));
        }
        switchVoiceText.setText(R.string.bind_device_switch_qr);
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    /**
     * 启动等待返回的线程
     */

    final void startVoiceWaitThread() {
        //启动等待回执音
        if (!voiceCancelled) {
            voiceWaitThread = new Thread(voiceRunnable);
            voiceWaitThread.start();
        }
    }

    /**
     * 启动等待扫描回执的线程
     */

    final void startQrWaitThread() {
        //启动等待回执
        if (!qrCancelled) {
            qrThread = new Thread(qrRunnable);
            qrThread.start();
        }

    }


    //启动等待回执的线程
    Runnable voiceRunnable = new BindVoiceCheckTask(this);

    //启动等待回执的线程
    Runnable qrRunnable = new BindCheckTask(this);
    private Thread qrThread = null;

    private void stopVoiceWait() {
        if (voiceWaitThread != null) {
            voiceWaitThread.interrupt();
            voiceWaitThread = null;
        }
        voiceCancelled = true;
        handler.removeMessages(R.id.BINDVOICE_WAIT);

    }

    private void stopQrWait() {
        if (qrThread != null) {
            qrThread.interrupt();
            qrThread = null;
        }
        handler.removeMessages(R.id.BIND_WAIT);
        qrCancelled = true;
    }

    /**
     * 停止播放声音
     */
    private void stopVoicePlayback() {
        handler.removeMessages(R.id.PLAYVOICE_PROGRESS_START);
        handler.removeMessages(R.id.PLAYVOICE_START);
        progress = 0;
        stopVoiceWait();
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        playStatusText.setText(getString(R.string.bind_play_sw_status_press));
        progressBar.setProgress(0);
        searchAnimation.stopSearchAnimation();
        handler.removeMessages(R.id.BIND_WAIT);
        if (voiceThread != null) {
            voiceThread.interrupt();//停止发送线程
        }
        //停止播放线程
        if (sending != null) {
            sending.stopPlayback();

        }
        playing = false;

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onPause() {
        // 停止播放
        super.onPause();

        stopVoicePlayback();

        if (bindMode == 0) {
            resetVoiceState();
        }
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                originalVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 终止上次播放
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        playing = false;
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                maxVolume - 2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        // 播放状态
        progressBar.setProgress(0);
        searchAnimation.stopSearchAnimation();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // 移除掉所有的消息
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        stopVoiceWait();
        stopQrWait();
        handler.removeMessages(R.id.BIND_START_ANIMATION_01);
        handler.removeMessages(R.id.BIND_START_ANIMATION_02);
        handler.removeMessages(R.id.BIND_SHOW_BUTTON);
        // 停止声音播放
        stopVoicePlayback();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                originalVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    /**
     * 处理返回请求
     */
    Handler handler = new BindNewDeviceHandler(this);

    /**
     * 增加Timer进度
     */
    class VoiceProgressTask extends TimerTask {

        @Override
        public void run() {
            if (progress <= 100) {
                Message msg;
                progress = progress + 1;
                msg = handler.obtainMessage();

                msg.arg1 = progress;
                msg.what = R.id.PLAYVOICE_PROGRESS_START;

                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(R.id.PLAYVOICE_PROGRESS_STOP);
            }

        }
    }
}
