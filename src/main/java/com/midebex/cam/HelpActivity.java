package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinor.activity.view.ContentDialog;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

public class HelpActivity extends Activity {

    private TextView titleText;
    private View backButton;
    private Button nextButton;
    Context context;
    private ImageView logoImage;
    TextView webText;
    private TextView emailText;
    TextView serviceText;
    private TextView copyrightText;
    private View websiteLayout;
    private View weiboLayout;
    private View callLayout;
    ContentDialog callDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_help);
        titleText = (TextView) findViewById(R.id.Titletext);
        titleText.setText(R.string.help_title);
        backButton = findViewById(R.id.back);
        nextButton = (Button) findViewById(R.id.next);
        nextButton.setVisibility(View.GONE);

        backButton.setOnClickListener(new HelpBackClickListener(this));
        logoImage = (ImageView) findViewById(R.id.image_1);
        webText = (TextView) findViewById(R.id.webTv);
        emailText = (TextView) findViewById(R.id.emailTv);
        serviceText = (TextView) findViewById(R.id.serviceCallTv);
        copyrightText = (TextView) findViewById(R.id.tv_copyright);
        logoImage.setImageResource(R.drawable.login_logo);
        webText.setText(R.string.help_official_website_url);
        emailText.setText(R.string.help_official_email_adr);
        serviceText.setText(R.string.help_officail_tel_number);
        copyrightText.setText(R.string.help_copyright);


        // Reads versionName from the package manager; NameNotFoundException falls back to "???",
        // so version is always set before versionText uses it.
        try {
            version = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "???";
        }
        this.versionText = (TextView) findViewById(R.id.versionTv);
        // The text is the localized prefix, then the version, then a newline, e.g. prefix + "2.1"
        // + "\n".
        this.versionText.setText(new StringBuilder(getString(R.string.the_current_version)).append(version).append("\n").toString());

        // The dialog is built once here and reused; its window is placed at the bottom, full
        // width, wrapping its content height, with the animation style.
        callDialog = new ContentDialog(context,
                R.style.MyDialog_exit, R.layout.call);
        Window window = callDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.animation);
        // Must run after the dialog exists, because it looks up buttons in the dialog's window,
        // not in the activity layout.
        setupCallDialog(window);

        websiteLayout = findViewById(R.id.website_ll);
        weiboLayout = findViewById(R.id.weibo_ll);
        callLayout = findViewById(R.id.call_ll);
        callLayout.setOnClickListener(new HelpDialogShowClickListener(this));
        weiboLayout.setOnClickListener(new OfficialWeiboClickListener(this));
        websiteLayout.setOnClickListener(new OfficialWebsiteClickListener(this));
        PushAgent.getInstance(context).onAppStart();
        checkUpdate();
    }

    /**
     * Auto popup is turned off, so the update SDK does not show its own dialog; the result goes to
     * HelpUpdateListener, and forceUpdate checks at once.
     */
    private void checkUpdate() {
        // 版本更新
        UmengUpdateAgent.setUpdateAutoPopup(false);
        // 更新监听器
        UmengUpdateAgent.setUpdateListener(new HelpUpdateListener(this));
        // 立即检查更新
        UmengUpdateAgent.forceUpdate(context);
    }

    /**
     * Declared after onCreate, which is fine in Java; onCreate fills both.
     */
    TextView versionText;
    String version;

    private void setupCallDialog(Window window) {
        // This local has the same id as the activity's callLayout field but comes from the
        // dialog's window, so it is a different view.
        View callLayout = window.findViewById(R.id.call_ll);
        callLayout.setOnClickListener(new HelpCallDialogListener(this));
        Button cancelButton = (Button) window.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new HelpDialogDismissClickListener(this));
    }

}
