/*
 * Tests tab A's device list and the demo list. Most tests log in through openList against the
 * seeded cloud, then change what the server holds before acting on the screen: online flags,
 * reachability, shared or deleted devices, set either directly on the server or through request().
 * Results are checked as the user sees them, in row names, offline icons, alert bar text, toasts
 * and started intents. The app's requests run off the main thread, so every step that waits on the
 * cloud goes through waitUntil. The seeded account starts with two cameras, the first online and
 * the second offline.
 */
package com.midebex.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.util.AppConfig;
import com.umeng.message.UmengRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The device list (tab A of the main screen) and the demo list, against the cloud stand-in. */
public class DeviceListJobsTest extends CloudScreensTest {

	@Test
	public void homeTabListsMyCamerasWithTheirStatusAndRegistersForPush() throws Exception {
		DeviceListActivity list = openList("alice", "alice123");
		// Two rows come from the seed: the online camera first with its offline icon hidden, and
		// the offline camera second with the icon shown.
		assertEquals(2, DeviceListActivity.listView.getCount());
		assertEquals("Front door", deviceName(0));
		assertEquals(View.INVISIBLE, row(0).findViewById(R.id.offline_img).getVisibility());
		assertEquals("Garage", deviceName(1));
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.offline_img).getVisibility());
		// after login, the push token from the push SDK is registered with the cloud
		String token = UmengRegistrar.getRegistrationId(app);
		assertFalse(token.isEmpty());
		waitUntil(() -> cloud.user("alice").getJSONArray("pushIds").contains(token));
		assertTrue(list.findViewById(R.id.refresh_root).isShown());
	}

	@Test
	public void onlineCamerasComeFirstAndAReloadShowsTheCloudsList() throws Exception {
		DeviceListActivity list = openList("alice", "alice123");
		// The online states are swapped and a third camera is shared, so after the reload the
		// camera that was first is offline and sorted to the end, row 2.
		cloud.setOnline("CAM0001", false);
		cloud.setOnline("CAM0002", true);
		request("addUser.do", "uid", "alice", "sid", "DEMO0001");
		// a pull up reloads the list from its first page
		list.onFooterRefresh(list.pullToRefreshView);
		waitUntil(() -> DeviceListActivity.listView.getCount() == 3);
		assertEquals(View.INVISIBLE, row(0).findViewById(R.id.offline_img).getVisibility());
		assertEquals(View.VISIBLE, row(2).findViewById(R.id.offline_img).getVisibility());
		assertEquals("Front door", deviceName(2));
		// a pull down asks for the next page: there is none
		list.pullToRefreshView.startHeaderRefresh();
		waitUntil(() -> app.getString(R.string.normal_loaded).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, DeviceListActivity.listView.getCount());
	}

	/** A finger put on the pull view, moved DY pixels (negative: up) and lifted, as the host's drag step does. */
	static void pull(View view, int dy) {
		// The finger goes down at the view's centre and then moves in ten steps 10 ms apart. Each
		// step covers a tenth of DY, so -250 passes -25, -50 and so on down to -250. The finger
		// lifts at t + 110 ms at the final offset.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void aPullUpThatFailedLetsTheNextPullReload() throws Exception {
		DeviceListActivity list = openList("alice", "alice123");
		// The server is made unreachable so that the first pull fails and shows the network alert.
		cloud.setReachable(false);
		// The list is scrolled to its second row before the gesture, and idling for 100 ms lets
		// that layout happen first.
		DeviceListActivity.listView.setSelection(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame lays the list out
		pull(list.pullToRefreshView, -250);
		waitUntil(() -> app.getString(R.string.normal_network_anomalies).equals(alertText(list)));
		cloud.setReachable(true);
		// With the server reachable again and a third camera shared, the same gesture must reload
		// the list. This shows the failed pull did not leave the refresh stuck.
		request("addUser.do", "uid", "alice", "sid", "DEMO0001");
		pull(list.pullToRefreshView, -250);
		waitUntil(() -> DeviceListActivity.listView.getCount() == 3);
	}

	@Test
	public void theTitleButtonSwitchesBetweenListAndThumbnailsAndTheChoiceIsKept() throws Exception {
		DeviceListActivity list = openList("alice", "alice123");
		assertNotNull(row(0).findViewById(R.id.button_ll));
		// In thumbnail mode the rows lack button_ll, which is how the test tells the two layouts
		// apart.
		list.findViewById(R.id.title_btn_right).performClick();
		assertNull(row(0).findViewById(R.id.button_ll));
		// Logging in again builds new screens, so the mode surviving here shows the choice was
		// stored, not held by the old screen.
		list = openList("alice", "alice123");
		assertNull(row(0).findViewById(R.id.button_ll));
		list.findViewById(R.id.title_btn_right_ll).performClick();
		assertNotNull(row(0).findViewById(R.id.button_ll));
	}

	@Test
	public void anAccountWithoutCamerasGetsTheAddButtonAndTheBuyLink() throws Exception {
		// A freshly registered account has no cameras, so the list shows its empty layout with the
		// add button and buy link.
		request("regist.do", "uid", "carol", "psd", "carol123");
		DeviceListActivity list = openList("carol", "carol123");
		list.findViewById(R.id.home_add_device_btn).performClick();
		// The click starts the screen synchronously, so the next started intent is read at once
		// instead of through nextStarted.
		assertEquals(AddDeviceActivity01.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		list.findViewById(R.id.home_buy_device_tv).performClick();
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(app.getString(R.string.dev_list_buy_links), web.getStringExtra("url"));
		// a link on the page opens in the same screen
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
		WebView view = (WebView) page.findViewById(R.id.webview);
		// The page's WebViewClient is called directly. The URL must load in the same WebView, and
		// the page must not finish.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://shop.example/cam");
		assertEquals("http://shop.example/cam", shadowOf(view).getLastLoadedUrl());
		assertFalse(page.isFinishing());
	}

	@Test
	public void tappingACameraOpensItOnlyWhenItCanBeWatched() throws Exception {
		// another user's locked camera, shared with alice, who has not unlocked it
		request("setLock.do", "sid", "DEMO0001", "uid", "13800138000", "status", "on");
		// After sharing, the list has three rows: row 0 is the account's online camera, row 1 the
		// locked shared one, and row 2 the offline one.
		request("addUser.do", "uid", "alice", "sid", "DEMO0001");
		DeviceListActivity list = openList("alice", "alice123");
		ListView listView = DeviceListActivity.listView;
		// Tapping the offline camera only sets the alert bar and opens nothing.
		listView.performItemClick(row(2), 2, 2);
		assertEquals(list.devOfflineText, alertText(list));
		assertEquals("Demo lobby", deviceName(1));
		listView.performItemClick(row(1), 1, 1);
		// The locked camera asks through confirmDialog instead of opening.
		assertTrue(list.confirmDialog.isShowing());
		listView.performItemClick(row(0), 0, 0);
		Intent live = shadowOf(app).getNextStartedActivity();
		assertEquals(ControlActivity.class.getName(), live.getComponent().getClassName());
		// The live screen receives a serialized UserInfoBean, and its devSid names the tapped
		// camera.
		assertEquals("CAM0001", ((UserInfoBean) live.getSerializableExtra("userInfoBean")).getDevSid());
	}

	/** The connectivity broadcast as a phone delivers it to a receiver that an activity registered: with that activity. */
	void connectivityChanges(DeviceListActivity list) {
		// Every receiver the app registered for CONNECTIVITY_ACTION gets the broadcast.
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(change)) {
			receiver.onReceive(list, change);
		}
	}

	@Test
	public void theNoNetworkBarComesAndGoesWithTheConnection() throws Exception {
		DeviceListActivity list = openList("alice", "alice123");
		View bar = list.findViewById(R.id.headLL);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored later. A null active network is what
		// the app sees as no connection.
		NetworkInfo wifi = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		connectivityChanges(list);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Without a connection, tapping a camera gives a toast instead of opening it.
		DeviceListActivity.listView.performItemClick(row(0), 0, 0);
		assertEquals(app.getString(R.string.dev_list_network_no_connection), ShadowToast.getTextOfLatestToast());
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		connectivityChanges(list);
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
		DeviceListActivity list = openList("alice", "alice123");
		tabs.findViewById(R.id.id_launch_Rl).performClick();
		list.onBackPressed();
		assertEquals(app.getString(R.string.normal_exit_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(tabs.isFinishing());
		// 2500 ms of looper time is longer than the two-second window, so the next press counts as
		// a first press again. Only the press that follows it, inside the window, finishes the
		// main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		list.onBackPressed();
		assertFalse(tabs.isFinishing());
		list.onBackPressed();
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void aLongPressDeletesTheCameraWithTheLoginPasswordOnly() throws Exception {
		DeviceListActivity list = openList("alice", "alice123");
		holdRow(1);
		// An empty password is refused with a toast, and nothing is checked with the cloud.
		confirmWith("");
		assertEquals(app.getString(R.string.dev_list_del_pass_empty), ShadowToast.getTextOfLatestToast());
		holdRow(1);
		confirmWith("wrong1");
		// A wrong password shows the error in the alert bar, and the camera stays in the cloud.
		waitUntil(() -> app.getString(R.string.dev_list_dev_pass_error).equals(alertText(list)));
		assertNotNull(cloud.device("CAM0002"));
		holdRow(1);
		confirmWith("alice123");
		// The right password deletes the camera from both the list and the cloud.
		waitUntil(() -> DeviceListActivity.listView.getCount() == 1);
		assertEquals(app.getString(R.string.dev_list_del_succeed), alertText(list));
		assertNull(cloud.device("CAM0002"));
		// a camera the cloud no longer has goes from the list as well
		request("deleteDev.do", "uid", "alice", "sid", "CAM0001", "psd", "alice123");
		holdRow(0);
		confirmWith("alice123");
		waitUntil(() -> list.findViewById(R.id.home_add_device_btn) != null);
	}

	@Test
	public void theVideoButtonOffersTheRecordedHoursOrSaysWhyNot() throws Exception {
		request("addUser.do", "uid", "alice", "sid", "DEMO0001");
		DeviceListActivity list = openList("alice", "alice123");
		row(0).findViewById(R.id.home_list_video_btn).performClick();
		// The picker fills from a cloud request, so the wait is for an AlertDialog actually on
		// show.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("20240301-08", list.timePicker.getSelectedDate());
		// another day offers that day's hours
		NumberPicker day = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.day);
		// NumberPicker.setValue does not notify its listener, so the change is passed to
		// timePicker's onValueChange by hand.
		day.setValue(1);
		list.timePicker.onValueChange(day, 0, 1);
		assertEquals("20240302-07", list.timePicker.getSelectedDate());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("20240302-07", UserInfoBean.getInstance().getPlayBackDate());
		assertEquals("com.midebex.cam.PlayBackVideoActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// After logging in again, the list has three rows: row 1 is a camera without an SD card,
		// and row 2 is offline and refused at once.
		list = openList("alice", "alice123");
		row(1).findViewById(R.id.home_list_video_btn).performClick();
		DeviceListActivity shown = list;
		waitUntil(() -> app.getString(R.string.dev_list_video_no_sd_card).equals(alertText(shown)));
		row(2).findViewById(R.id.home_list_video_btn).performClick();
		assertEquals(list.devOfflineText, alertText(list));
		// a camera gone offline since the list loaded: said, and the list takes taps again
		cloud.setOnline(UserInfoBean.getInstance().getDeviceInfoBeanList().get(0).getSid(), false);
		row(0).findViewById(R.id.home_list_video_btn).performClick();
		waitUntil(() -> DeviceListActivity.listView.isEnabled());
		assertEquals(app.getString(R.string.normal_dev_offline), alertText(list));
	}

	@Test
	public void theDemoListShowsThePublicCamerasAndKeepsThemCurrent() throws Exception {
		// The demo screen is built with the login flag already set.
		AppConfig.isLogin = true;
		DemonstrationActivity demo = Robolectric.buildActivity(DemonstrationActivity.class).setup().get();
		// deviceListView is static and set only once the screen's load finishes, so it is checked
		// for null first.
		waitUntil(() -> DemonstrationActivity.deviceListView != null && DemonstrationActivity.deviceListView.getCount() == 1);
		cloud.setOnline("DEMO0001", false);
		// the list reloads by itself every 30 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitUntil(() -> demo.offlineText.equals(((Map<?, ?>) DemonstrationActivity.deviceListView.getItemAtPosition(0)).get("deviceStatus")));
		// A null view is enough here, because the click is handled by position.
		DemonstrationActivity.deviceListView.performItemClick(null, 0, 0);
		assertEquals(app.getString(R.string.normal_dev_offline), demo.alertText.getText().toString());
		cloud.setOnline("DEMO0001", true);
		// The title button reloads at once, without waiting for the timer.
		demo.findViewById(R.id.title_btn_right).performClick();
		waitUntil(() -> app.getString(R.string.normal_online).equals(((Map<?, ?>) DemonstrationActivity.deviceListView.getItemAtPosition(0)).get("deviceStatus")));
		DemonstrationActivity.deviceListView.performItemClick(null, 0, 0);
		Intent live = shadowOf(app).getNextStartedActivity();
		assertEquals(ControlActivity.class.getName(), live.getComponent().getClassName());
		// Demo cameras open the live screen with isPublicAccount set.
		assertTrue(live.getBooleanExtra("isPublicAccount", false));
	}

}
