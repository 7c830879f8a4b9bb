/*
 * Drives the message tab's alarm and notice lists through a real login against a local cloud
 * server built from a seed file, and checks the alarm push service. Setup points the server
 * address preference at that server and empties the shared user's key, and teardown stops it, so
 * each test starts logged out against a fresh seed. messages() logs alice in, opens the tab host
 * on its message tab and polls until both lists are ready. The tests then work the center's
 * adapters, rows and dialogs and poll with waitUntil, which advances the main looper's clock while
 * the app's own threads run in real time.
 */
package com.midebex.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinor.bean.NoticeBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.util.AppConfig;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudServer;

/** The message tab's jobs against the cloud stand-in, and the alarm push. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

	/**
	 * A new server is built from the same seed for each test, so addAlarm or setReachable(false)
	 * in one test does not carry into the next.
	 */
	private CloudServer cloud;
	private Application app;

	@Before
	public void startCloud() throws Exception {
		cloud = CloudServer.start(new File("stubs/cloud-seed.json"), 0);
		app = RuntimeEnvironment.getApplication();
		// loadServerAddress runs after the commit so the app reads this run's address from the
		// preference just written.
		app.getSharedPreferences(AppConfig.prefServerAddress, 0).edit().putString("TP_prefix", cloud.baseUrl()).commit();
		AppConfig.loadServerAddress(app);
		// getInstance hands out one user object that outlives each test, so its key is emptied to
		// keep an earlier login from carrying over.
		UserInfoBean.getInstance().setKey("");
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	/**
	 * At most 500 passes, each advancing the main looper by 50 ms of its own clock and sleeping 10
	 * ms of real time, so background threads and delayed messages both get to run; that is up to
	 * 25 s on the looper's clock before the final assert fails with "timed out".
	 */
	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/**
	 * Scrolls the list until the row stands at the edge that a pull starts from. A thumbnail that
	 * arrives before the next layout keeps the list where it was, so the scroll is asked again.
	 */
	private static void scrollTo(ListView list, int position) throws InterruptedException {
		waitUntil(() -> {
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			// Row 0 counts as placed when its top is at 0, where a pull down starts; any other row
			// counts when its bottom fits within the list's height, where a pull up starts. For
			// example, in a list 400 high the last row ending at 380 passes.
			boolean atEdge = row != null && (position == 0 ? row.getTop() == 0 : row.getBottom() <= list.getHeight());
			if (!atEdge) {
				list.setSelection(position);
			}
			return atEdge;
		});
	}

	/** Logs alice in, opens the message tab and waits for both lists. */
	private MessageCenterActivity messages() throws Exception {
		ActivityController<UserLoginActivity> screen = Robolectric.buildActivity(UserLoginActivity.class).setup();
		// The window is given focus after setup has created and resumed the login screen, as a
		// shown window would receive it.
		screen.windowFocusChanged(true);
		UserLoginActivity login = screen.get();
		((EditText) login.findViewById(R.id.userLogin_name_edit)).setText("alice");
		((EditText) login.findViewById(R.id.userLogin_password_edit)).setText("alice123");
		login.findViewById(R.id.btn_login).performClick();
		// A one-slot array carries the found intent out of the lambda, which can only capture
		// effectively final locals.
		Intent[] tabs = new Intent[1];
		waitUntil(() -> {
			// getNextStartedActivity removes each intent it returns, so intents for other screens
			// are used up and skipped until MainTabActivity's appears.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent().getClassName().equals(MainTabActivity.class.getName())) {
				tabs[0] = next;
			}
			return tabs[0] != null;
		});
		// The intent the login built is reused, so the tab host gets the same extras the app gave
		// it.
		MessageCenterActivity center = openTab(tabs[0]);
		// The alarm side is ready either when its adapter exists or when its empty text is
		// visible, which covers an account with no alarms.
		waitUntil(() -> center.sysAdapter != null
				&& (center.alarmAdapter != null || center.alarmEmptyText.getVisibility() == View.VISIBLE));
		return center;
	}

	private MessageCenterActivity openTab(Intent tabs) throws Exception {
		// Clicking the message tab makes the host's local activity manager show the center. The
		// wait for the progress dialog to close means the first load has finished or failed before
		// the caller looks at the lists.
		ActivityController<MainTabActivity> host = Robolectric.buildActivity(MainTabActivity.class, tabs).setup();
		host.get().messageTab.performClick();
		MessageCenterActivity center = (MessageCenterActivity) host.get().getLocalActivityManager().getCurrentActivity();
		waitUntil(() -> !center.progressDialog.isShowing());
		return center;
	}

	private static View row(MessageCenterActivity center, int position) {
		// Pending posts run first, and a fresh row is built with no recycled view, so it reflects
		// the item map's current values rather than what the list last drew.
		shadowOf(Looper.getMainLooper()).idle();
		return center.alarmAdapter.getView(position, null, center.alarmListView);
	}

	/**
	 * Walks the tree depth-first and clicks every Button whose text matches; it does not stop at
	 * the first match.
	 */
	private static void click(View root, String text) {
		if (root instanceof Button && ((Button) root).getText().toString().equals(text)) {
			root.performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				click(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	private static void clickInLatestDialog(String text) {
		// Buttons are found by their text under the latest dialog's decor view, so no layout ids
		// are needed.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	/** A finger moved up over the alarm list brings the bar with "delete all" and "mark all read". */
	private static void slideUp(MessageCenterActivity center) {
		// All three events share the down time t; the finger goes from y 150 to y 50 at x 160, a
		// rise of 100 pixels, and lifts there.
		long t = SystemClock.uptimeMillis();
		center.alarmListView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 150, 0));
		center.alarmListView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, 50, 0));
		center.alarmListView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 160, 50, 0));
	}

	@Test
	public void alarmPageShowsNewMarksOfflineIconsAndThumbnails() throws Exception {
		MessageCenterActivity center = messages();
		// The tab opens on page 1, the alarms; page 0 holds the notices.
		assertEquals(1, center.viewPager.getCurrentItem());
		// The seed gives alice three alarms: row 0 is CAM0002 with its offline and new marks, row
		// 2 an alarm already read on an online camera.
		assertEquals(3, center.alarmItems.size());
		View garage = row(center, 0);
		assertEquals("CAM0002", ((TextView) garage.findViewById(R.id.serialNumber)).getText().toString());
		assertEquals(View.VISIBLE, garage.findViewById(R.id.offline_img).getVisibility());
		assertEquals(View.VISIBLE, garage.findViewById(R.id.alarm_new_message_imageV).getVisibility());
		View readOne = row(center, 2);
		assertEquals(View.INVISIBLE, readOne.findViewById(R.id.offline_img).getVisibility());
		assertEquals(View.GONE, readOne.findViewById(R.id.alarm_new_message_imageV).getVisibility());
		assertEquals(View.VISIBLE, center.findViewById(R.id.alarm_new_tv).getVisibility());
		// the online camera's snapshot comes from the cloud; the locked one shows none
		waitUntil(() -> center.alarmItems.get(1).get("img") instanceof Bitmap);
		assertTrue(center.alarmItems.get(0).get("img") instanceof Integer);
	}

	@Test
	public void noticesShowUnreadFirstKeepTheirReadStateAndType1OpensItsPage() throws Exception {
		MessageCenterActivity center = messages();
		// Clicking this header turns the pager to page 0, the notices.
		center.findViewById(R.id.textview1).performClick();
		assertEquals(0, center.viewPager.getCurrentItem());
		assertEquals("New firmware", center.sysItems.get(0).get("title"));
		// a notice of type 1 opens its page, and is read from then on
		center.sysListView.performItemClick(null, 0, 0);
		Intent page = shadowOf(center).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("New firmware", page.getStringExtra("title"));

		// Read states are kept in shared preferences under READ_STATES plus the user's name, so a
		// fresh login sees the firmware notice as read and sorts the unread Welcome before it.
		MessageCenterActivity again = messages();
		assertEquals("Welcome", again.sysItems.get(0).get("title"));
		assertEquals(false, again.sysItems.get(0).get("read"));
		assertEquals(true, again.sysItems.get(1).get("read"));
		View read = again.sysAdapter.getView(1, null, again.sysListView);
		assertEquals(View.INVISIBLE, read.findViewById(R.id.unRead_imageV).getVisibility());
		// The shared user's unread flag stays set while Welcome is unread; clicking Welcome, a
		// notice not of type 1, starts nothing and brings the unread count to 0.
		assertTrue(UserInfoBean.getInstance().isHave_UnRead_sysMessage());
		// a notice of another type only becomes read
		again.sysListView.performItemClick(null, 0, 0);
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals(0, again.unreadSysCount);
	}

	@Test
	public void noticesSortUnreadFirstThenNewestFirst() throws Exception {
		MessageCenterActivity center = messages();
		// The stored value holds comma-separated id/true pairs; here b and d are marked read.
		String name = MessageCenterActivity.READ_STATES + "alice";
		app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(name, "b/true,d/true").commit();
		// The list is swapped in directly and buildSysItems called, so the sort is checked without
		// the cloud.
		center.noticeList = new ArrayList<NoticeBean>();
		for (String[] n : new String[][] { { "a", "2024-01-02 00:00:00" }, { "b", "2024-05-01 00:00:00" },
				{ "c", "2023-12-31 23:59:59" }, { "d", "2024-03-01 00:00:00" } }) {
			NoticeBean notice = new NoticeBean();
			notice.setId(n[0]);
			notice.setDate(n[1]);
			notice.setType("0");
			center.noticeList.add(notice);
		}
		center.sysPage = 1;
		center.buildSysItems();
		String order = "";
		// The unread a (2024-01-02) and c (2023-12-31) come first, newest first, then the read b
		// (2024-05-01) and d (2024-03-01), giving "acbd"; each pass also checks that sysNotices
		// follows the same order as sysItems.
		for (int i = 0; i < 4; i++) {
			order += center.sysItems.get(i).get("id");
			assertEquals(center.sysItems.get(i).get("id"), center.sysNotices.get(i).getId());
		}
		assertEquals("acbd", order);
		// Two notices, a and c, are unread.
		assertEquals(2, center.unreadSysCount);
	}

	@Test
	public void alarmListPullsToRefreshLoadsMoreAndReloadsAfterANetworkFailure() throws Exception {
		// Adds ten alarms to CAM0001 at 2024-02-01 00:00:00 to 00:00:09; i % 10 keeps the seconds
		// to a single digit.
		for (int i = 0; i < 10; i++) {
			cloud.addAlarm("CAM0001", "2024-02-01 00:00:0" + i % 10);
		}
		MessageCenterActivity center = messages();
		// The first load shows 10 of the 13 alarms. One load more brings the other 3, and a second
		// finds none and shows normal_loaded.
		assertEquals(10, center.alarmItems.size());
		center.alarmListView.footerView.findViewById(R.id.load_more_view).performClick();
		waitUntil(() -> center.alarmItems.size() == 13);
		center.alarmListView.footerView.findViewById(R.id.load_more_view).performClick();
		waitUntil(() -> app.getString(R.string.normal_loaded).equals(
				((TextView) center.alarmListView.footerView.findViewById(R.id.load_more_tv)).getText().toString()));
		assertEquals(13, center.alarmItems.size());

		// An alarm dated later than all others must come first once the header refresh has
		// reloaded the list.
		cloud.addAlarm("CAM0001", "2025-01-01 00:00:00");
		((com.solrinor.activity.base.PullToRefreshView) center.findViewById(R.id.refresh_root)).startHeaderRefresh();
		waitUntil(() -> "2025-01-01 00:00:00".equals(center.alarmItems.get(0).get("tvAlarmTime")));

		// With the server unreachable, a fresh tab shows the alarm fail tip and a network toast.
		// Once the server is back, tapping the tip reloads the first page of 10 alarms and hides
		// the tip.
		cloud.setReachable(false);
		MessageCenterActivity offline = openTab(center.getIntent());
		waitUntil(() -> offline.failAlarmTip.getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.normal_network_anomalies), ShadowToast.getTextOfLatestToast());
		cloud.setReachable(true);
		offline.failAlarmTip.performClick();
		waitUntil(() -> offline.alarmListView.getVisibility() == View.VISIBLE && offline.alarmItems.size() == 10);
		assertEquals(View.GONE, offline.failAlarmTip.getVisibility());
	}

	@Test
	public void aPullUpOnTheAlarmsLoadsMoreAndAPullDownStillRefreshes() throws Exception {
		MessageCenterActivity center = messages();
		View pull = center.findViewById(R.id.refresh_root);
		// The last row is brought to the bottom edge first, so the upward pull (-250) can start
		// loading more; after that, row 0 is brought to the top for the downward pull (250), which
		// must refresh in a new later alarm.
		scrollTo(center.alarmListView, center.alarmListView.getCount() - 1);
		DeviceListJobsTest.pull(pull, -250);
		waitUntil(() -> app.getString(R.string.normal_loaded).equals(
				((TextView) center.alarmListView.footerView.findViewById(R.id.load_more_tv)).getText().toString()));
		cloud.addAlarm("CAM0001", "2025-01-01 00:00:00");
		scrollTo(center.alarmListView, 0);
		DeviceListJobsTest.pull(pull, 250);
		waitUntil(() -> "2025-01-01 00:00:00".equals(center.alarmItems.get(0).get("tvAlarmTime")));
	}

	@Test
	public void theNoticesPageAfterAFailureShowsItsTipWhichLoadsThemAgain() throws Exception {
		// The intent is copied from a completed login, so its extras can be changed without
		// touching the first screen's intent.
		Intent tabs = new Intent(messages().getIntent());
		// opened again later than the login, so the list in tab A has no push registration to fail first
		tabs.removeExtra("login");
		cloud.setReachable(false);
		MessageCenterActivity offline = openTab(tabs);
		offline.findViewById(R.id.textview1).performClick();
		waitUntil(() -> offline.failSysTip.getVisibility() == View.VISIBLE);
		cloud.setReachable(true);
		offline.failSysTip.performClick();
		// Two items, the seed's two notices, show that the tip's tap loaded them again.
		waitUntil(() -> offline.sysListView.getVisibility() == View.VISIBLE && offline.sysItems.size() == 2);
	}

	@Test
	public void aLongPressLetsOneAlarmBeDeleted() throws Exception {
		MessageCenterActivity center = messages();
		// The long-click listener is called directly for row 0, which shows that row's delete
		// button.
		center.alarmListView.getOnItemLongClickListener().onItemLongClick(center.alarmListView, null, 0, 0);
		View garage = row(center, 0);
		assertEquals(View.VISIBLE, garage.findViewById(R.id.btnDelAlarmMess).getVisibility());
		garage.findViewById(R.id.btnDelAlarmMess).performClick();
		clickInLatestDialog(app.getString(R.string.alarm_del_btn));
		waitUntil(() -> center.alarmItems.size() == 2);
		// Deleting the CAM0002 alarm leaves CAM0001's first, and a new login still finds only two,
		// so the server removed it too.
		assertEquals("CAM0001", center.alarmSource.get(0).getDevInfo().getSid());
		assertEquals(2, messages().alarmItems.size());
	}

	@Test
	public void markAllReadClearsTheBadgeAndDeleteAllEmptiesTheList() throws Exception {
		MessageCenterActivity center = messages();
		slideUp(center);
		assertTrue(center.floatingEditView.isShown());
		// right_btn is mark all read: after the confirm, every alarmStatus becomes 0 and the new
		// mark hides.
		center.floatingEditView.findViewById(R.id.right_btn).performClick();
		clickInLatestDialog(app.getString(R.string.message_center_mark_all_ok));
		waitUntil(() -> center.alarmItems.stream().allMatch(alarm -> alarm.get("alarmStatus").equals(0)));
		assertEquals(View.GONE, center.findViewById(R.id.alarm_new_tv).getVisibility());

		slideUp(center);
		// left_btn is delete all. The empty text then shows, and a new login loads no alarms.
		center.floatingEditView.findViewById(R.id.left_btn).performClick();
		clickInLatestDialog(app.getString(R.string.message_center_delete_all_ok));
		waitUntil(() -> center.alarmEmptyText.getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.alarm_no_message), center.alarmEmptyText.getText().toString());
		assertEquals(0, messages().alarmSource.size());
	}

	@Test
	public void deleteAndMarkRepliesOtherThanOkSayWhy() throws Exception {
		MessageCenterActivity center = messages();
		center.alarmListView.getOnItemLongClickListener().onItemLongClick(center.alarmListView, null, 0, 0);
		String[][] cases = { { "DEMO0001", "alarm_del_no_power" }, { "GONE0001", "alarm_del_dev_none" } };
		for (String[] c : cases) {
			// Changing seriaNumber on row 0's map sends the delete for that serial. The seed's
			// replies for DEMO0001 and GONE0001 give the no-power and no-device tips, and the list
			// keeps all 3 rows.
			center.alarmItems.get(0).put("seriaNumber", c[0]);
			row(center, 0).findViewById(R.id.btnDelAlarmMess).performClick();
			clickInLatestDialog(app.getString(R.string.alarm_del_btn));
			int id = app.getResources().getIdentifier(c[1], "string", app.getPackageName());
			waitUntil(() -> app.getString(id).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(3, center.alarmItems.size());
		}
		// With a phone number the server does not know, the notices' retry task toasts
		// mark_all_error and the alarms' retry task toasts alarm_del_dev_none.
		UserInfoBean.getInstance().setPhoneNumber("nobody");
		center.sysRetryTask.run();
		waitUntil(() -> app.getString(R.string.message_center_mark_all_error).equals(ShadowToast.getTextOfLatestToast()));
		center.alarmRetryTask.run();
		waitUntil(() -> app.getString(R.string.alarm_del_dev_none).equals(ShadowToast.getTextOfLatestToast()));
		// With the server unreachable, a delete ends in the network toast.
		cloud.setReachable(false);
		row(center, 0).findViewById(R.id.btnDelAlarmMess).performClick();
		clickInLatestDialog(app.getString(R.string.alarm_del_btn));
		waitUntil(() -> app.getString(R.string.normal_network_anomalies).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anAlarmOpensItsRecordingOrLiveViewUnlessItsCameraCannotBeWatched() throws Exception {
		MessageCenterActivity center = messages();
		// Row 0 is the offline CAM0002, so its recording button only toasts.
		row(center, 0).findViewById(R.id.alarmVideo_btn).performClick();
		assertEquals(app.getString(R.string.normal_offline), ShadowToast.getTextOfLatestToast());
		// With init 0 and lock 1, live view gives the live limit toast and starts nothing; lock
		// then goes back to 0.
		center.alarmItems.get(1).put("init", "0");
		center.alarmItems.get(1).put("lock", "1");
		row(center, 1).findViewById(R.id.alarmLive_btn).performClick();
		assertEquals(app.getString(R.string.dev_list_live_limit), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		center.alarmItems.get(1).put("lock", "0");

		// The recording button opens playback marked "alarm" and sets the user's playback date
		// from the alarm time in the 20240302-07-40-31 form, the camera's sid and video status 2.
		row(center, 1).findViewById(R.id.alarmVideo_btn).performClick();
		Intent playback = shadowOf(app).getNextStartedActivity();
		assertEquals(PlayBackVideoActivity.class.getName(), playback.getComponent().getClassName());
		assertEquals("alarm", playback.getStringExtra("alarm"));
		assertEquals("20240302-07-40-31", UserInfoBean.getInstance().getPlayBackDate());
		assertEquals("CAM0001", UserInfoBean.getInstance().getDevSid());
		assertEquals("2", UserInfoBean.getInstance().getVideoStatus());

		// A fresh login restores the row's values from the server; live view then opens
		// ControlActivity with video status 1.
		MessageCenterActivity again = messages();
		row(again, 1).findViewById(R.id.alarmLive_btn).performClick();
		Intent live = shadowOf(app).getNextStartedActivity();
		assertEquals(ControlActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("1", UserInfoBean.getInstance().getVideoStatus());
	}

	/**
	 * Starts the push service with a JSON body (id m1, title Alarm, the given text). It waits
	 * until the service stops itself for start id 1, then returns every notification posted so
	 * far.
	 */
	private List<Notification> push(String text) throws Exception {
		Intent message = new Intent(app, UCPushNotificationService.class).putExtra("body",
				"{\"msg_id\":\"m1\",\"title\":\"Alarm\",\"text\":\"" + text + "\"}");
		UCPushNotificationService service = Robolectric.buildService(UCPushNotificationService.class, message).create()
				.startCommand(0, 1).get();
		waitUntil(() -> shadowOf(service).getStopSelfId() == 1);
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	@Test
	public void anAlarmPushRingsTheChosenToneKeepsQuietHoursAndOpensTheAppOnItsAlarms() throws Exception {
		UserInfoBean.getInstance().setPhoneNumber("alice");
		// The ring tone is stored per user, under the ring path key plus alice.
		app.getSharedPreferences(AppConfig.deviceConfigPrefName, Context.MODE_PRIVATE).edit()
				.putString(AppConfig.prefNotificationRingPath + "alice", "content://media/internal/audio/media/7")
				.commit();
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// quiet from this hour to the hour before it, over midnight
		PushAgent.getInstance(app).setNoDisturbMode(hour, 0, (hour + 23) % 24, 0);
		// For example, at 14 the quiet span runs from 14:00 to 13:00 the next day, which covers
		// the present hour, so the push posts nothing.
		assertEquals(0, push("Front door").size());

		// With start and end both at 0 the push is shown; it carries the text, the chosen tone,
		// and a tap that opens MainActivity with isAlarm set.
		PushAgent.getInstance(app).setNoDisturbMode(0, 0, 0, 0);
		List<Notification> shown = push("Front door");
		assertEquals(1, shown.size());
		Notification notification = shown.get(0);
		assertEquals("Front door", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("content://media/internal/audio/media/7", notification.sound.toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
		assertTrue(opens.getBooleanExtra("isAlarm", false));
		// the app started for an alarm opens on the message tab
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, opens).setup().get();
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof MessageCenterActivity);
	}

	@Test
	public void anAlarmTappedWhileTheAppRunsOpensTheMessageTab() throws Exception {
		ActivityController<MainTabActivity> running = Robolectric.buildActivity(MainTabActivity.class,
				messages().getIntent()).setup();
		// The settings tab is chosen first, so the message tab showing afterwards can only come
		// from the new intent.
		running.get().settingsTab.performClick();
		// the login screen starts the running main screen again (CLEAR_TOP | SINGLE_TOP) with the alarm's extra
		running.newIntent(new Intent(app, MainTabActivity.class).putExtra("isAlarm", true));
		assertTrue(running.get().getLocalActivityManager().getCurrentActivity() instanceof MessageCenterActivity);
	}
}
