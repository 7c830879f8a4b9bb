/*
 * Gives each screen test a fresh cloud server loaded from a seed file and points the app at it.
 * The setup stores the server's base URL where the app reads its server address, clears the login
 * key, installs phone support and resets DeviceListActivity's static flags, and the teardown stops
 * the server. The helpers drive the app as a user would: openList logs in on the login screen,
 * builds the main tab screen from the intent that login started, and waits until tab A's list has
 * loaded. The row helpers lay out the static list so that rows exist, and waitUntil pumps the
 * paused main looper while the app's background requests finish. Because the list and its dialog
 * live in static fields, every test depends on this setup running first.
 */
package com.midebex.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudServer;
import stubs.host.PhoneSupport;

/** What the tests of the app's screens against the cloud stand-in share: the cloud, the phone, logging in. */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudScreensTest {

	CloudServer cloud;
	Application app;
	MainTabActivity tabs;

	@Before
	public void startCloud() throws Exception {
		// The app is never given a fixed address; whatever address the server has is read back
		// through baseUrl() below.
		cloud = CloudServer.start(new File("stubs/cloud-seed.json"), 0);
		app = RuntimeEnvironment.getApplication();
		// The address must be written before loadServerAddress reads it. commit() writes
		// synchronously, so the value is there when the next line reads it.
		app.getSharedPreferences(AppConfig.prefServerAddress, 0).edit().putString("TP_prefix", cloud.baseUrl()).commit();
		AppConfig.loadServerAddress(app);
		// UserInfoBean is a shared instance, so a key left over from an earlier test would
		// otherwise count as logged in.
		UserInfoBean.getInstance().setKey("");
		PhoneSupport.install(app);
		// These static fields outlive a single screen instance, so a back press or lost network
		// from one test would carry into the next.
		DeviceListActivity.exitPending = false;
		DeviceListActivity.networkUnavailable = false;
	}

	@After
	public void stopCloud() {
		// Every test gets its own server from startCloud, so each one must be stopped here.
		cloud.stop();
	}

	/**
	 * Makes up to 500 rounds. Each round advances the main looper 50 ms of simulated time, so
	 * posted work and delayed messages run, and then sleeps 10 ms of real time so request threads
	 * can progress. That gives about 5 s of real time and 25 s of looper time before the final
	 * check fails with "timed out".
	 */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/**
	 * getNextStartedActivity removes each intent it returns, so started intents for other classes
	 * that turn up while polling are dropped. The one-element array carries the match out of the
	 * lambda, which can only capture effectively final locals.
	 */
	Intent nextStarted(Class<?> type) throws InterruptedException {
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
				found[0] = next;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Logs in on the login screen and opens the main screen it starts; returns the list in tab A once shown. */
	DeviceListActivity openList(String name, String password) throws Exception {
		// setup() runs the screen through create, start and resume. Window focus is then given as
		// well, as a screen on show has it.
		ActivityController<UserLoginActivity> controller = Robolectric.buildActivity(UserLoginActivity.class).setup();
		controller.windowFocusChanged(true);
		UserLoginActivity login = controller.get();
		((EditText) login.findViewById(R.id.userLogin_name_edit)).setText(name);
		((EditText) login.findViewById(R.id.userLogin_password_edit)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// The main screen is built from the very intent the login started, so it receives whatever
		// extras the login put on it.
		tabs = Robolectric.buildActivity(MainTabActivity.class, nextStarted(MainTabActivity.class)).setup().get();
		// On start the tab host's current child activity is the first tab, the device list.
		DeviceListActivity list = (DeviceListActivity) tabs.getLocalActivityManager().getCurrentActivity();
		// Loading counts as finished only when all three hold: the refresh view exists,
		// loadingFlag is cleared, and no loading dialog is on show.
		waitUntil(() -> list.refreshProgress != null && !list.loadingFlag
				&& (DeviceListActivity.loadingDialog == null || !DeviceListActivity.loadingDialog.isShowing()));
		return list;
	}

	/**
	 * A ListView has no child views until it is measured and laid out. measure(0, 0) passes
	 * unspecified sizes, and the 480 by 2000 pixel layout is tall enough for the few rows these
	 * tests use. getChildAt counts only visible children, so the adapter position is shifted by
	 * the first visible one. A row off screen gives null.
	 */
	static View row(int position) {
		ListView listView = DeviceListActivity.listView;
		listView.measure(0, 0);
		listView.layout(0, 0, 480, 2000);
		return listView.getChildAt(position - listView.getFirstVisiblePosition());
	}

	static String deviceName(int position) {
		return ((TextView) row(position).findViewById(R.id.deviceName)).getText().toString();
	}

	/** A request to the cloud as the app sends it (for setting the stand-in up as another user would). */
	void request(String action, String... keysAndValues) {
		// Arguments are taken in key, value pairs. A repeated key keeps its last value, and an odd
		// count fails on the missing value.
		Map<String, String> params = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		assertEquals("OK", ServerApi.sendRequest(app, action, params).getStatus());
	}

	/** The text of the screen's alert bar while it shows, else "". */
	static String alertText(Activity screen) {
		View bar = screen.findViewById(R.id.voice_rcd_hint_alert);
		// A hidden bar can still hold old text, so its visibility is checked first and a hidden
		// bar gives "".
		return bar.getVisibility() == View.VISIBLE ? ((TextView) screen.findViewById(R.id.tvAlert)).getText().toString() : "";
	}

	/** Types into the dialog's field and confirms, as a user would. */
	static void confirmWith(String text) {
		confirmWith(text, AlertDialog.BUTTON_POSITIVE);
	}

	/** Types into the dialog's field and presses its confirming button (some dialogs put it on the left). */
	static void confirmWith(String text, int button) {
		// Assumes the newest dialog is an AlertDialog with an EditText somewhere in its window.
		// Without one, findField returns null and setText fails.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		findField(dialog.getWindow().getDecorView()).setText(text);
		dialog.getButton(button).performClick();
		// Idling runs the work the click handler posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void holdRow(int position) {
		ListView listView = DeviceListActivity.listView;
		// The long-click listener is called directly with the laid-out row, and the position also
		// serves as the item id.
		listView.getOnItemLongClickListener().onItemLongClick(listView, row(position), position, position);
	}

	/**
	 * Searches depth first, parent before children, and returns the first EditText found, or null
	 * if the tree has none.
	 */
	static EditText findField(View root) {
		if (root instanceof EditText) {
			return (EditText) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				EditText found = findField(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
