package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.solrinor.log.AppLog;

/**
 * 云视频设置页面
 */
public class VideoSetActivity extends Activity {
    private final String TAG = VideoSetActivity.class.getSimpleName();

    private TextView titleText;
    private View backView;
    private Button nextButton;
    String storeStatus = "1";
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

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int i = msg.what;
            progressDialog.dismiss();
            switch (i) {
                // 云视频状态
                case Defines.MSG_SET_CLOUD_STORE_STATUS_SUCCCESS:
                    AppLog.debug(TAG, "云视频状态设置成功");
                    if (storeStatus.equals("0")) {
                        storeStatus = "1";
                        switchText.setBackgroundResource(R.drawable.ic_switch_on);
                        AppLog.debug(TAG, "resource 云存储开关开");
                        radioLayout.setVisibility(View.VISIBLE);
                    } else {
                        storeStatus = "0";
                        switchText.setBackgroundResource(R.drawable.ic_switch_off);
                        AppLog.debug(TAG, "resource 云存储开关关");
                        radioLayout.setVisibility(View.GONE);
                    }
                    break;
                case Defines.MSG_SET_CLOUD_STORE_STATUS_FAILED:
                    String status_failed = getString(R.string.set_failed);
                    Toast.makeText(context, status_failed, Toast.LENGTH_SHORT).show();
                    break;
                case Defines.MSG_SET_CLOUD_STORE_STATUS_TIMEOUT:
                    String status_timeout = getString(R.string.request_timeout);
                    Toast.makeText(context, status_timeout, Toast.LENGTH_SHORT).show();
                    break;
                // 视频质量
                case Defines.MSG_SET_DEFINITION_SUCCESS:
                    AppLog.debug(TAG, "画质设置成功");
                    if (quality.equals("1")) {
                        quality = "2";
                        sdRadio.setChecked(true);
                    } else if (quality.equals("2")) {
                        quality = "3";
                        hdRadio.setChecked(true);
                    }
                    break;
                case Defines.MSG_SET_DEFINITION_FAILED:
                    String quality_failed = getString(R.string.set_failed);
                    Toast.makeText(context, quality_failed, Toast.LENGTH_SHORT).show();
                    break;
                case Defines.MSG_SET_DEFINITION_TIMEOUT:
                    String quality_timeout = getString(R.string.request_timeout);
                    Toast.makeText(context, quality_timeout, Toast.LENGTH_SHORT).show();
                    break;

                case Defines.MSG_DEV_ALREADY_OFFLINE:
                    Toast.makeText(context, "设备已经不是在线状态", Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_video_set);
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
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        switchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                if (storeStatus.equals("0")) {
                    applyStoreStatus("1");
                } else {
                    applyStoreStatus("0");
                }
            }
        });

        qualityGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.smooth_Radio:
                        break;
                    case R.id.sd_Radio:
                        showProgress();
                        applyQuality("2");
                        break;
                    case R.id.hd_Radio:
                        showProgress();
                        applyQuality("3");
                        break;
                }
            }
        });
    }

    final void showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = new com.solrinor.dialog.LoadingDialog(this.context);
        }
        this.progressDialog.show();
    }

    final void applyStoreStatus(final String storeStatus) {
        new Thread(new Runnable() {

            @Override
            public void run() {
            }
        }).start();
    }

    final void applyQuality(final String definition) {
        new Thread(new Runnable() {

            @Override
            public void run() {
            }
        }).start();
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
