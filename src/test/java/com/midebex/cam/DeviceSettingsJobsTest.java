/*
 * Tests the settings of a camera, opened from the device list's settings button. Robolectric does
 * not link one screen to the next, so open() builds each screen from the intent the app just
 * started and records that intent. back() presses back on a screen and delivers its result code
 * and intent to the screen that opened it, together with the recorded intent, as the platform
 * would. Nested screens must therefore be closed innermost first. Tests check both the device
 * fields the cloud stores and what reopened screens receive in their intent extras, which shows
 * that results carried the changes back to the list.
 */
package com.midebex.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import stubs.host.PhoneSupport;

/** The settings of a camera (from the device list's settings button), the lock and shared users, against the cloud stand-in. */
public class DeviceSettingsJobsTest extends CloudScreensTest {

	/** The intent each screen was started with, so that its result goes back as Android delivers it. */
	final Map<Activity, Intent> started = new IdentityHashMap<>();

	/** Opens the screen the app has just started. */
	<T extends Activity> T open(Class<T> type) throws Exception {
		// The intent must be taken from the started queue before the screen is built, because the
		// queue drops intents as it returns them.
		Intent intent = nextStarted(type);
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controller.windowFocusChanged(true);
		started.put(controller.get(), intent);
		return controller.get();
	}

	/** The screen closes (back) and its result goes to the screen that opened it. */
	void back(Activity screen, Activity opener) {
		// The first idle lets the back press finish the screen and set its result. The second runs
		// the work the opener's result handling posted.
		screen.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(opener).receiveResult(started.get(screen), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	DeviceInfoActivity_2 openSettings(int row) throws Exception {
		// The settings screen gets the device's fields as intent extras, which later tests read
		// back through getIntent().
		row(row).findViewById(R.id.home_list_settings_btn).performClick();
		return open(DeviceInfoActivity_2.class);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void ledAndVoicePromptAreSwitchedOnTheCameraAndShownAgain() throws Exception {
		openList("alice", "alice123");
		DeviceInfoActivity_2 settings = openSettings(0);
		settings.findViewById(R.id.tvLed).performClick();
		waitUntil(() -> app.getString(R.string.dev_info_operation_successful).equals(alertText(settings)));
		// After the click the cloud stores the LED status as "0", and the voice prompt follows the
		// same way.
		assertEquals("0", cloud.device("CAM0001").getString("ledStatus"));
		settings.findViewById(R.id.tvVoice).performClick();
		waitUntil(() -> "0".equals(cloud.device("CAM0001").getString("soundLeadStatus")));
		back(settings, tabs);
		DeviceInfoActivity_2 again = openSettings(0);
		// The reopened screen's extras come from the list's data, so they show the change reached
		// the list through the results.
		assertEquals("0", again.getIntent().getStringExtra("ledStatus"));
		assertEquals("0", again.getIntent().getStringExtra("soundLeadStatus"));
		// changing the camera's Wi-Fi is the add flow
		again.findViewById(R.id.changeWifiLL).performClick();
		// The next started intent is read from the settings screen itself.
		assertEquals(AddDeviceActivity01.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void switchesSayWhyWhenTheCameraCannotTakeThem() throws Exception {
		openList("alice", "alice123");
		DeviceInfoActivity_2 offline = openSettings(1);
		offline.findViewById(R.id.tvLed).performClick();
		// The second row is an offline camera, so the switch is refused locally with
		// devOfflineText.
		assertEquals(offline.devOfflineText, alertText(offline));
		// a camera that went offline meanwhile: the cloud says so and the switch goes back
		DeviceInfoActivity_2 settings = openSettings(0);
		// The camera goes offline only after its settings are open, so the request is sent and the
		// cloud's refusal shows as normalOfflineText.
		cloud.setOnline("CAM0001", false);
		settings.findViewById(R.id.tvLed).performClick();
		waitUntil(() -> settings.normalOfflineText.equals(alertText(settings)));
		back(settings, tabs);
		// Both the cloud and the list still hold the LED as "1".
		assertEquals("1", cloud.device("CAM0001").getString("ledStatus"));
		assertEquals("1", openSettings(0).getIntent().getStringExtra("ledStatus"));
		// firmware before 1.1 has no voice prompt
		row(0).findViewById(R.id.home_list_settings_btn).performClick();
		// The intent's firmware version is overwritten before building. This screen is built
		// without open(), so it is not recorded in started.
		Intent oldFirmware = nextStarted(DeviceInfoActivity_2.class).putExtra("ver", "1.0.5");
		DeviceInfoActivity_2 old = Robolectric.buildActivity(DeviceInfoActivity_2.class, oldFirmware).setup().get();
		old.findViewById(R.id.tvVoice).performClick();
		assertEquals(app.getString(R.string.media_live_action_no_open), alertText(old));
	}

	@Test
	public void theNameAndRemarkAreRenamedInTheCloudAndTheMacCanBeCopied() throws Exception {
		openList("alice", "alice123");
		DeviceInfoActivity_2 settings = openSettings(0);
		settings.findViewById(R.id.devName).performClick();
		EditDevInfoActivity about = open(EditDevInfoActivity.class);
		about.findViewById(R.id.copyMac_button).performClick();
		assertEquals("00:11:22:33:44:01", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		about.findViewById(R.id.devName).performClick();
		((EditText) about.findViewById(R.id.devName_edit)).setText("Porch cam");
		about.findViewById(R.id.about_device_edit_next).performClick();
		waitUntil(() -> "Porch cam".equals(text(about, R.id.tvDevName)));
		about.findViewById(R.id.remark).performClick();
		((EditText) about.findViewById(R.id.devName_edit)).setText("By the front steps");
		about.findViewById(R.id.about_device_edit_next).performClick();
		waitUntil(() -> "By the front steps".equals(text(about, R.id.tvRemark)));
		assertEquals("Porch cam", cloud.device("CAM0001").getString("name"));
		assertEquals("By the front steps", cloud.device("CAM0001").getString("remark"));
		// The new name travels back through two results, to the settings title and then to the
		// list row.
		back(about, settings);
		assertEquals("Porch cam", text(settings, R.id.tvDevName));
		back(settings, tabs);
		assertEquals("Porch cam", deviceName(0));
	}

	@Test
	public void alarmSwitchesScheduleQuietHoursAndRingtone() throws Exception {
		openList("alice", "alice123");
		DeviceInfoActivity_2 settings = openSettings(0);
		settings.findViewById(R.id.alarm).performClick();
		AlarmSetActivity alarm = open(AlarmSetActivity.class);
		alarm.findViewById(R.id.alarmSoundSwitch).performClick();
		// The alarm sound switch turns the cloud's alarmSoundStatus to "1".
		waitUntil(() -> "1".equals(cloud.device("CAM0001").getString("alarmSoundStatus")));
		alarm.findViewById(R.id.alarmTime).performClick();
		// Hours 22 and 6 display zero-padded as 22:00~06:00, while the cloud stores them unpadded
		// as "22" and "6". A start later than the end is accepted.
		alarm.startSeekBar.setProgress(22);
		alarm.endSeekBar.setProgress(6);
		alarm.timeDialog.findViewById(R.id.OK_btn).performClick();
		waitUntil(() -> "22:00~06:00".equals(text(alarm, R.id.time)));
		assertEquals("22", cloud.device("CAM0001").getString("alarmStartTime"));
		assertEquals("6", cloud.device("CAM0001").getString("alarmEndTime"));
		alarm.findViewById(R.id.alarmNoDisturbSwitch).performClick();
		// Quiet hours are kept only in the phone's preferences, as the string "true", and not sent
		// to the cloud.
		assertEquals("true", app.getSharedPreferences(AppConfig.deviceConfigPrefName, 0).getString(AppConfig.prefNoDisturbing, ""));
		alarm.findViewById(R.id.alarmSoundPhone).performClick();
		Intent picker = shadowOf(alarm).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		// The picker's result is delivered with a sound URI. It is stored under
		// prefNotificationRingPath plus the login name, so each account has its own ringtone.
		shadowOf(alarm).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, PhoneSupport.SOUND));
		assertEquals(PhoneSupport.SOUND.toString(), app.getSharedPreferences(AppConfig.deviceConfigPrefName, 0)
				.getString(AppConfig.prefNotificationRingPath + "alice", ""));
		alarm.findViewById(R.id.alarmSwitch).performClick();
		waitUntil(() -> "0".equals(cloud.device("CAM0001").getString("alarmStatus")));
		// with the alarm off, its other settings are refused
		alarm.findViewById(R.id.alarmTime).performClick();
		// With the alarm off, the schedule click is refused with the alarm_off alert.
		assertEquals(app.getString(R.string.alarm_off), alertText(alarm));
		back(alarm, settings);
		assertEquals(app.getString(R.string.dev_info_lock_status_close), text(settings, R.id.tvAlarm));
		back(settings, tabs);
		DeviceInfoActivity_2 again = openSettings(0);
		assertEquals("22", again.getIntent().getStringExtra("alarmStartTime"));
		// The reopened settings carry the stored start hour and the alarm turned off.
		assertEquals("0", again.getIntent().getStringExtra("alarmStatus"));
	}

	@Test
	public void theAlarmScheduleRunsFromHour0To23AndEqualHoursMeanAllDay() throws Exception {
		openList("alice", "alice123");
		openSettings(0).findViewById(R.id.alarm).performClick();
		AlarmSetActivity alarm = open(AlarmSetActivity.class);
		// A maximum of 23 gives the hours 0 to 23.
		assertEquals(23, alarm.startSeekBar.getMax());
		assertEquals(23, alarm.endSeekBar.getMax());
		// The hours are set directly and refreshTimeText redraws from them. Equal start and end
		// give the all-day text, and 9 to 17 shows zero-padded.
		alarm.startHour = 7;
		alarm.endHour = 7;
		alarm.refreshTimeText();
		assertEquals(app.getString(R.string.alarm_all_day), text(alarm, R.id.time));
		alarm.startHour = 9;
		alarm.endHour = 17;
		alarm.refreshTimeText();
		assertEquals("09:00~17:00", text(alarm, R.id.time));
	}

	@Test
	public void statusRecordingQualityAndOfflineModeAreShownAndStored() throws Exception {
		openList("alice", "alice123");
		DeviceInfoActivity_2 settings = openSettings(0);
		settings.findViewById(R.id.devStatus).performClick();
		DeviceStatusInfoActivity status = open(DeviceStatusInfoActivity.class);
		// Version and SD usage come from the cloud. The usage is formatted by
		// dev_info_sd_status_size from two sizes.
		assertEquals("2.1.0", text(status, R.id.tvDevVer));
		assertEquals(app.getString(R.string.dev_info_sd_status_size, "2.0GB", "8.0GB"), text(status, R.id.tvSDStatus));

		settings.findViewById(R.id.devVideo).performClick();
		VideoSetActivity video = open(VideoSetActivity.class);
		video.hdRadio.setChecked(true);
		// Choosing HD stores definition "3".
		waitUntil(() -> "3".equals(cloud.device("CAM0001").getString("definition")));
		video.findViewById(R.id.videoSwitch_LL).performClick();
		waitUntil(() -> "0".equals(cloud.device("CAM0001").getString("storeStatus")));
		// Turning recording off stores storeStatus "0" and hides the quality choices.
		waitUntil(() -> video.radioLayout.getVisibility() == View.GONE);
		back(video, settings);

		settings.findViewById(R.id.devOfflineMode).performClick();
		WorkModeActivity mode = open(WorkModeActivity.class);
		mode.findViewById(R.id.netbreakMode).performClick();
		DeviceOfflineStorageActivity storage = open(DeviceOfflineStorageActivity.class);
		storage.findViewById(R.id.sdLL).performClick();
		storage.findViewById(R.id.enable_btn).performClick();
		storage.noticeDialog.findViewById(R.id.btnOK).performClick();
		// Confirming the notice dialog closes the storage screen by itself. The camera's offline
		// mode is then "1", and its definition has changed from the "3" set above to "2".
		waitUntil(storage::isFinishing);
		assertEquals("1", cloud.device("CAM0001").getString("offlineModelStatus"));
		assertEquals("2", cloud.device("CAM0001").getString("definition"));
		back(storage, mode);
		// The storage screen's result finishes the mode screen, and the mode screen's result
		// finishes the settings screen. Each back() still delivers the result one level up, until
		// the list has it.
		assertTrue(mode.isFinishing());
		back(mode, settings);
		assertTrue(settings.isFinishing());
		back(settings, tabs);
		// Once the results reach it, the list shows an offline icon on its second row.
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.offline_img).getVisibility());
	}

	/** Draws a pattern on the lock screen as the pad reports it: the dots 1 to 9, row by row. */
	static void draw(LockSetupActivity lock, String dots) {
		List<LockPatternView.Cell> cells = new ArrayList<>();
		for (char dot : dots.toCharArray()) {
			// Dot d is turned into a cell at row (d - 1) / 3 and column (d - 1) % 3. So '1' is row
			// 0, column 0, '5' the centre cell at row 1, column 1, and '9' row 2, column 2. The
			// whole pattern is then reported at once, after onPatternStart.
			cells.add(LockPatternView.Cell.of((dot - '1') / 3, (dot - '1') % 3));
		}
		lock.onPatternStart();
		lock.onPatternDetected(cells);
	}

	@Test
	public void aLockIsSetSwitchedAndClearedWithTheLoginPasswordAfterFiveWrongPatterns() throws Exception {
		openList("alice", "alice123");
		DeviceInfoActivity_2 settings = openSettings(0);
		settings.findViewById(R.id.devLock).performClick();
		LockSetupActivity lock = open(LockSetupActivity.class);
		lock.findViewById(R.id.btnCPSW).performClick();
		draw(lock, "123");
		// Three dots are refused as too short, while the four-dot patterns below are accepted.
		assertEquals(app.getString(R.string.lockpattern_recording_incorrect_too_short), lock.tipText.getText().toString());
		draw(lock, "1235");
		draw(lock, "1236");
		// A second pattern different from the first is refused. Drawing the first again confirms
		// it.
		assertEquals(app.getString(R.string.lock_scale_not_same), lock.tipText.getText().toString());
		draw(lock, "1235");
		lock.findViewById(R.id.right_btn).performClick();
		waitUntil(() -> lock.step == 3);
		assertEquals("1", cloud.device("CAM0001").getString("lock"));
		// The cloud holds not the dots but Sha1Util.hmacHex of the digit string, with the key
		// shown.
		assertEquals(Sha1Util.hmacHex("CIPHER_KEY_PLACEHOLDER", "1235"), cloud.device("CAM0001").getString("lockPsd"));
		lock.findViewById(R.id.tvLockSwitch).performClick();
		waitUntil(() -> "0".equals(cloud.device("CAM0001").getString("lock")));
		back(lock, settings);
		assertEquals(app.getString(R.string.dev_info_lock_status_close), text(settings, R.id.tvDevLockStatus));

		settings.findViewById(R.id.devLock).performClick();
		LockSetupActivity verify = open(LockSetupActivity.class);
		// With a lock set, the stored pattern must be drawn before the switch turns the lock on
		// again.
		draw(verify, "1235");
		verify.findViewById(R.id.tvLockSwitch).performClick();
		waitUntil(() -> "1".equals(cloud.device("CAM0001").getString("lock")));
		back(verify, settings);

		settings.findViewById(R.id.devLock).performClick();
		LockSetupActivity locked = open(LockSetupActivity.class);
		// Each wrong pattern counts down the tip, from 4 tries left to 1. The fifth wrong pattern
		// gives the limit message instead.
		for (int i = 4; i >= 0; i--) {
			draw(locked, "9876");
			assertEquals(i == 0 ? app.getString(R.string.lock_error_limit)
					: String.format(app.getString(R.string.lock_try_again_count), i), locked.tipText.getText().toString());
		}
		// opened again, it still offers only the login password
		settings.findViewById(R.id.devLock).performClick();
		// A newly opened lock screen hides the pattern pad too, so the limit holds beyond a single
		// screen. The test then carries on with the first screen.
		assertEquals(View.GONE, open(LockSetupActivity.class).findViewById(R.id.lock_pattern).getVisibility());
		locked.passwordEdit.setText("alice123");
		locked.passwordEdit.requestFocus();
		locked.findViewById(R.id.btn_login).performClick();
		// The login password clears the lock: the cloud stores "-1" with an empty lockPsd, and the
		// try count goes back to 5.
		waitUntil(() -> "-1".equals(cloud.device("CAM0001").getString("lock")) && locked.remainingTries == 5);
		assertEquals("", cloud.device("CAM0001").getString("lockPsd"));
		back(locked, settings);
		assertEquals(app.getString(R.string.dev_info_lock_status_none), text(settings, R.id.tvDevLockStatus));
	}

	@Test
	public void theCameraIsSharedAfterTheLoginPasswordAndEachRefusalIsSaid() throws Exception {
		openList("alice", "alice123");
		DeviceInfoActivity_2 settings = openSettings(0);
		settings.findViewById(R.id.userManage).performClick();
		// On this dialog the confirming button is the negative one, on the left. A wrong login
		// password gets a toast, and the user list does not open.
		confirmWith("wrong1", AlertDialog.BUTTON_NEGATIVE);
		assertEquals(app.getString(R.string.login_pass_error), ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.userManage).performClick();
		confirmWith("alice123", AlertDialog.BUTTON_NEGATIVE);
		UserListActivity users = open(UserListActivity.class);
		assertEquals(1, users.userListView.getCount());
		users.findViewById(R.id.next).performClick();
		confirmWith("nobody", AlertDialog.BUTTON_NEGATIVE);
		// An unknown account name is refused with user_list_nonentity.
		waitUntil(() -> app.getString(R.string.user_list_nonentity).equals(ShadowToast.getTextOfLatestToast()));
		users.findViewById(R.id.next).performClick();
		confirmWith("13800138000", AlertDialog.BUTTON_NEGATIVE);
		waitUntil(() -> users.userListView.getCount() == 2);
		// A newly shared user goes to the top of the list, position 0.
		assertEquals("13800138000", users.userListView.getItemAtPosition(0));
		assertTrue(cloud.device("CAM0001").getJSONArray("users").contains("13800138000"));
		users.findViewById(R.id.next).performClick();
		confirmWith("13800138000", AlertDialog.BUTTON_NEGATIVE);
		// Sharing with an account already on the list is refused with user_list_add_repeat.
		waitUntil(() -> app.getString(R.string.user_list_add_repeat).equals(ShadowToast.getTextOfLatestToast()));
		// Eight more accounts are registered and shared through the cloud directly, which fills
		// the camera's user list. One more, added from the screen, is then refused with
		// user_list_add_limit.
		for (int i = 0; i < 8; i++) {
			request("regist.do", "uid", "user" + i, "psd", "secret1");
			request("addUser.do", "uid", "user" + i, "sid", "CAM0001");
		}
		request("regist.do", "uid", "user8", "psd", "secret1");
		users.findViewById(R.id.next).performClick();
		confirmWith("user8", AlertDialog.BUTTON_NEGATIVE);
		waitUntil(() -> app.getString(R.string.user_list_add_limit).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theCameraIsDeletedFromItsSettingsWithTheLoginPassword() throws Exception {
		openList("alice", "alice123");
		DeviceInfoActivity_2 settings = openSettings(1);
		settings.findViewById(R.id.dev_info_delete_btn).performClick();
		// The password dialog again confirms on its left button. The deleted camera's settings
		// screen finishes by itself.
		confirmWith("alice123", AlertDialog.BUTTON_NEGATIVE);
		waitUntil(settings::isFinishing);
		assertFalse(cloud.device("CAM0002") != null);
		// The settings screen has already finished, so only its result is delivered to the main
		// screen, without a back press. The list then drops to one row and shows the success
		// toast.
		shadowOf((Activity) tabs).receiveResult(started.get(settings), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		assertEquals(1, DeviceListActivity.listView.getCount());
		assertEquals(app.getString(R.string.dev_list_del_succeed), ShadowToast.getTextOfLatestToast());
	}
}
