/*
 * Cloud video settings screen. It reads sid, storeStatus and quality from the launching intent,
 * then shows a storage switch and a three-way quality choice. Listener objects built with this
 * activity handle the back view, the switch and the radio group, and each change runs on its own
 * thread through applyStoreStatus or applyQuality. The package-private storeStatus and quality
 * fields are what onBackPressed returns to the caller.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * 云视频设置页面
 */
public class VideoSetActivity extends Activity {
    private final String TAG = VideoSetActivity.class.getSimpleName();

    private TextView titleText;
    private View backView;
    private Button nextButton;
    /**
     * Defaults to "1", shown as switched on, when the intent carries no extras.
     */
    String storeStatus = "1";
    /**
     * Has no default: initViews calls equals on it, so the launching intent must supply "quality".
     */
    String quality;
    String sid;
    // 云存储开关
    private View switchLayout;
    TextView switchText;
    // 图像质量
    private RadioGroup qualityGroup;
    // 图像质量RadioButton
    RadioButton smoothRadio;
    RadioButton sdRadio;
    RadioButton hdRadio;
    View radioLayout;

    private static final int CODE_NONE = -1;
    private static final int CODE_ZERO = 0;
    private static final int CODE_ONE = 1;
    private static final int CODE_TWO = 2;
    private static final int CODE_THREE = 3;
    private static final int CODE_FOUR = 4;
    private static final int CODE_FIVE = 5;

    Context context;
    com.solrinor.dialog.LoadingDialog progressDialog;

    Handler handler = new VideoSetHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_video_set);
        // If extras exist but lack "storeStatus" or "quality", the fields become null and
        // initViews fails on equals.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sid = bundle.getString("sid");
            storeStatus = bundle.getString("storeStatus");
            quality = bundle.getString("quality");
        }
        initViews();
        bindListeners();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.Titletext);
        backView = findViewById(R.id.back);
        nextButton = (Button) findViewById(R.id.next);
        titleText.setText(R.string.dev_info_video_tv);
        nextButton.setVisibility(View.INVISIBLE);

        // 云存储设置
        switchLayout = findViewById(R.id.videoSwitch_LL);
        switchText = (TextView) findViewById(R.id.videoSwitch_txt);
        // 图像质量
        qualityGroup = (RadioGroup) findViewById(R.id.qualityRadioGroup);
        smoothRadio = (RadioButton) findViewById(R.id.smooth_Radio);
        sdRadio = (RadioButton) findViewById(R.id.sd_Radio);
        hdRadio = (RadioButton) findViewById(R.id.hd_Radio);
        radioLayout = findViewById(R.id.radio_LL);
        // 初始化switch数据
        if (storeStatus.equals("1")) {
            switchText.setBackgroundResource(R.drawable.ic_switch_on);
        } else {
            switchText.setBackgroundResource(R.drawable.ic_switch_off);
            radioLayout.setVisibility(View.GONE);
        }
        // 初始化画质数据
        if (quality.equals("1")) {
            smoothRadio.setChecked(true);
        } else if (quality.equals("2")) {
            sdRadio.setChecked(true);
        } else if (quality.equals("3")) {
            hdRadio.setChecked(true);
        }
    }

    private void bindListeners() {
        backView.setOnClickListener(new VideoSetBackClickListener(this));
        switchLayout.setOnClickListener(new SwitchToggleListener(this));
        qualityGroup.setOnCheckedChangeListener(new QualityCheckedListener(this));
    }

    /**
     * Creates the loading dialog once and reuses it on later calls.
     */
    final void showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = new com.solrinor.dialog.LoadingDialog(this.context);
        }
        this.progressDialog.show();
    }

    /**
     * Starts a new thread for each call, so quick repeated toggles can run their tasks at the same
     * time.
     */
    final void applyStoreStatus(final String storeStatus) {
        new Thread(new SetLocalStoreTask(this, storeStatus)).start();
    }

    final void applyQuality(final String definition) {
        new Thread(new SetQualityTask(this, definition)).start();
    }

    @Override
    public void onBackPressed() {
        Bundle data = new Bundle();
        data.putString("storeStatus", storeStatus);
        data.putString("definition", quality);
        setResult(RESULT_OK, getIntent().putExtras(data));
        finish();
    }

}
