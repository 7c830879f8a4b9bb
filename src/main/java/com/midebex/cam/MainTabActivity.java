/*
 * Tab host screen. It first copies the session beans and login flags from the launching intent
 * into their global holders. It then builds four intent-backed tabs that receive the same extras,
 * wires each bottom radio button to its listener, and picks the starting tab. A first-visit guide
 * is shown until hideOverlay records it in OverlayStore. The static overlayShowing flag lets tab
 * screens, such as MessageCenterActivity's back handling, see whether the guide is up.
 */
package com.midebex.cam;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.util.AppConfig;
import com.solrinor.util.OverlayStore;

/**
 * The main screen after login: four tabs (devices, photos, settings, messages) chosen with the
 * buttons at the bottom, and a guide over them on the first visit.
 */
public class MainTabActivity extends TabActivity {

	/** The first-visit guide is on screen. */
	static boolean overlayShowing;
	private static TextView settingNewDot;

	TabHost tabHost;
	RadioButton homeTab;
	RadioButton secondTab;
	RadioButton settingsTab;
	RadioButton messageTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintabs);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Each bean is replaced only when its key is present; a missing key leaves the current
			// singleton.
			if (extras.containsKey("userInfoBean")) {
				UserInfoBean.setUserInfoBean((UserInfoBean) extras.getSerializable("userInfoBean"));
			}
			if (extras.containsKey("serverInfoBean")) {
				ServerInfoBean.setServerInfoBean((ServerInfoBean) extras.getSerializable("serverInfoBean"));
			}
			// A missing flag keeps its current AppConfig value, because that value is passed as
			// the default.
			AppConfig.isLogin = extras.getBoolean("isLogin", AppConfig.isLogin);
			AppConfig.isPublicAccount = extras.getBoolean("isPublicAccount", AppConfig.isPublicAccount);
		}
		tabHost = getTabHost();
		addTab("A_TAB", DeviceListActivity.class);
		addTab("B_TAB", PhotoWallAallsActivity.class);
		addTab("C_TAB", AboutActivity.class);
		addTab("D_TAB", MessageCenterActivity.class);
		homeTab = (RadioButton) findViewById(R.id.tab_home);
		secondTab = (RadioButton) findViewById(R.id.tab_second);
		settingsTab = (RadioButton) findViewById(R.id.tab_settings);
		messageTab = (RadioButton) findViewById(R.id.tab_message);
		homeTab.setOnClickListener(new TabAClickListener(this));
		secondTab.setOnClickListener(new TabBClickListener(this));
		settingsTab.setOnClickListener(new TabCClickListener(this));
		messageTab.setOnClickListener(new TabDClickListener(this));
		// Static, so refreshSettingNewDot reaches the latest screen's view; each onCreate replaces
		// it.
		settingNewDot = (TextView) findViewById(R.id.main_tab_setting_new_tv);
		refreshSettingNewDot();
		// An alarm launch clicks the messages button so its listener runs as for a real tap;
		// otherwise the home button is only checked, which does not run its click listener.
		if (extras != null && extras.getBoolean("isAlarm")) {
			messageTab.performClick();
		} else {
			homeTab.setChecked(true);
		}
		View overlay = findViewById(R.id.id_launch_Rl);
		// The guide shows unless OverlayStore has recorded this class name as shown.
		overlayShowing = !OverlayStore.isShown(this, MainTabActivity.class.getName());
		overlay.setVisibility(overlayShowing ? View.VISIBLE : View.GONE);
		overlay.setOnClickListener(new TabLaunchClickListener(this));
	}

	/** Started again while running (an alarm notification's tap): the messages tab, as in onCreate. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only isAlarm is read; a new intent without it keeps the current tab, and its beans and
		// flags are not applied.
		if (intent.getBooleanExtra("isAlarm", false)) {
			messageTab.performClick();
		}
	}

	/** A tab shows its screen, started with this screen's extras; a tab whose screen is not in the app yet shows an empty page. */
	private void addTab(String tag, Class<?> screen) {
		TabHost.TabSpec spec = tabHost.newTabSpec(tag).setIndicator(tag);
		if (screen != null) {
			Intent content = new Intent(this, screen);
			// Each tab screen gets a copy of this screen's launch extras, so it sees the same
			// beans and flags.
			if (getIntent().getExtras() != null) {
				content.putExtras(getIntent().getExtras());
			}
			tabHost.addTab(spec.setContent(content));
			return;
		}
		tabHost.addTab(spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return new View(MainTabActivity.this);
			}
		}));
	}

	/** Hides the first-visit guide of the tab screen in the given context, for good. */
	static void hideOverlay(Context context) {
		// The context must be a MainTabActivity (tab screens pass getParent()); any other context
		// throws ClassCastException.
		MainTabActivity activity = (MainTabActivity) context;
		activity.findViewById(R.id.id_launch_Rl).setVisibility(View.GONE);
		overlayShowing = false;
		// Recording it keeps the guide hidden on later launches.
		OverlayStore.markShown(activity, MainTabActivity.class.getName());
	}

	/** Shows the "new" mark on the settings tab while a system message is unread. */
	void refreshSettingNewDot() {
		if (settingNewDot != null) {
			// Reads the global AppConfig.hasNewSysMessage flag, so code that changes the flag must
			// call this again for the mark to follow.
			settingNewDot.setVisibility(AppConfig.hasNewSysMessage ? View.VISIBLE : View.GONE);
		}
	}
}
