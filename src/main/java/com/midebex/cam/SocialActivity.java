/*
 * Builds the Weixin link screen. onCreate reads the incoming state, draws the switch and status
 * text from it, registers the Weixin handler with the social SDK, and wires the back button, the
 * switch, the row and the guide dialog's buttons to listener classes that call back into this
 * activity. The fields are package-visible so that those listeners and SocialHandler can read and
 * change them. toggleWeixinBinding starts the sign-in, whose result arrives through
 * WeixinAuthListener, and showLoading puts up the progress dialog.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.solrinor.activity.view.ContentDialog;
import com.solrinor.dialog.LoadingDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * Links the account to a Weixin account, or unlinks it, opened from the settings tab with the
 * current state ("wxStatus", 1 linked). Either way the user signs in with Weixin first, which gives
 * the Weixin unionid that the server links or unlinks.
 */
public class SocialActivity extends Activity {

	Context context;
	/**
	 * The handler and the runnable are built by field initialisers, before onCreate runs, so they
	 * hold the activity before its views exist.
	 */
	Handler handler = new SocialHandler(this);
	Runnable task = new BindWeixinRunnable(this);
	LoadingDialog loadingDialog;
	/** The guide to linking. */
	ContentDialog yindaoDialog;
	final UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.login");
	/**
	 * Only 1 shows the switch as on and the status as linked; every other value, including 0,
	 * shows it as unlinked.
	 */
	int bindStatus;
	/** "add" or "del": the change under way. */
	String pendingPlatform;
	/** The signed-in Weixin user's unionid. */
	String platform;
	View wxSwitch;
	TextView wxStatusText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_social);
		((TextView) findViewById(R.id.Titletext)).setText(R.string.about_social);
		findViewById(R.id.back).setOnClickListener(new FinishSocialListener(this));
		// The Weixin handler must be added to the SDK before doOauthVerify asks for the Weixin
		// platform, which is why this happens in onCreate.
		new UMWXHandler(context, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET").addToSocialSDK();
		// A missing extra gives 0, so the screen opens as unlinked.
		bindStatus = getIntent().getIntExtra("wxStatus", 0);
		wxSwitch = findViewById(R.id.wxSwitch);
		wxStatusText = (TextView) findViewById(R.id.wxStatus);
		wxSwitch.setBackgroundResource(bindStatus == 1 ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);
		wxStatusText.setText(bindStatus == 1 ? R.string.about_social_status_ok : R.string.about_social_status_no);
		// The switch and the guide's Weixin button share one listener class, so both start the
		// same action.
		wxSwitch.setOnClickListener(new SocialCallClickListener(this));
		findViewById(R.id.weixin_social).setOnClickListener(new ToggleSocialOnListener(this));
		yindaoDialog = new ContentDialog(context, R.style.MyDialog, R.layout.activity_social_yindao);
		yindaoDialog.findViewById(R.id.wxSocial_btn).setOnClickListener(new SocialCallClickListener(this));
		yindaoDialog.findViewById(R.id.cancel).setOnClickListener(new SocialDismissClickListener(this));
	}

	/** Shows the guide to linking, or closes it once the account is linked. */
	void setBtnFlag(boolean show) {
		// With false, the dialog is dismissed only if it is showing, so a second call does
		// nothing.
		if (show) {
			yindaoDialog.show();
		} else if (yindaoDialog.isShowing()) {
			yindaoDialog.dismiss();
		}
	}

	/** Signs in with Weixin; the unionid it gives then links or unlinks the account (SocialHandler, message 5). */
	void toggleWeixinBinding() {
		socialService.doOauthVerify(context, SHARE_MEDIA.WEIXIN, new WeixinAuthListener(this));
	}

	void showLoading(String message) {
		// Each call makes a new dialog and stores it in loadingDialog, so code that closes it must
		// go through this field.
		loadingDialog = new LoadingDialog(context);
		loadingDialog.show();
		loadingDialog.setType(0);
		loadingDialog.setMessage(message);
		loadingDialog.setCanceledOnTouchOutside(false);
	}
}
