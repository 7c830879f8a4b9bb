/*
 * Tests that recordings play through the live-view stream path. Each test starts a camera server
 * on a local port and points every device in the cloud at it. A screen is opened either through
 * the device list's time picker, an alarm's button, or direct intents, and is always stored in
 * `screen`, so `@After` can end its threads before the camera stops. Assertions read the camera's
 * last connect request (`request-date`, `video-playback`) and the static frame counters in
 * `MediaRenderer`. The base class supplies `cloud`, `app`, `tabs`, `openList`, `row`, `waitUntil`,
 * `nextStarted` and `alertText`.
 */
package com.midebex.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.mediaVideo.MediaRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.camera.CameraServer;
import stubs.host.Rgb565Bitmap;

/**
 * Playback of a camera's recordings: an hour picked in the device list's time picker, or an alarm's moment from the
 * message tab, plays through the live-view path with the playback commands, against the cloud and camera stand-ins.
 */
@Config(shadows = Rgb565Bitmap.class)
public class PlaybackJobsTest extends CloudScreensTest {

	private CameraServer camera;
	private MediaActivity screen;

	@Before
	public void startCamera() throws Exception {
		camera = CameraServer.start(new File("stubs/camera"), cloud.sessionKey(), 0);
		cloud.setCameraAddressOfAll("127.0.0.1", camera.port());
	}

	@After
	public void stopCamera() throws Exception {
		// The screen's threads are joined before the camera stops.
		close(screen);
		camera.stop();
	}

	/** Leaves the screen's stream once its threads are done, so none reaches the next screen (or test). */
	static void close(MediaActivity screen) throws Exception {
		if (screen == null) {
			return;
		}
		// The renderer and its render thread are read by reflection before `releaseResources`, so
		// the thread can still be joined after the release.
		Object renderer = screen.streamConnection == null ? null
				: ReflectionHelpers.getField(screen.streamConnection, "videoRenderer");
		Thread rendering = renderer == null ? null : ReflectionHelpers.getField(renderer, "renderThread");
		screen.releaseResources();
		for (Thread thread : new Thread[] { rendering, screen.captureThread }) {
			if (thread != null) {
				// Waits up to 5 s per thread. A thread still running after that is left as it is,
				// and nothing fails.
				thread.join(5000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle(); // what the stream posted before it ended
	}

	/** Picks the first recorded hour of alice's first camera in the time picker; its Confirm opens playback. */
	private PlayBackVideoActivity playFirstHour() throws Exception {
		openList("alice", "alice123");
		row(0).findViewById(R.id.home_list_video_btn).performClick();
		// The picker opens after the list loads the camera's recorded hours, so the test waits for
		// a showing `AlertDialog`.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return playing(nextStarted(PlayBackVideoActivity.class));
	}

	private PlayBackVideoActivity playing(Intent intent) throws Exception {
		PlayBackVideoActivity playback = Robolectric.buildActivity(PlayBackVideoActivity.class, intent).setup().get();
		// `screen` is set before waiting, so a timed-out wait still gets closed in `@After`.
		screen = playback;
		// its first frame, then the first tick of its clock shows the time
		waitUntil(() -> playback.isConnecting && !shownTime(playback).isEmpty());
		return playback;
	}

	private static String shownTime(PlayBackVideoActivity playback) {
		return ((TextView) playback.findViewById(R.id.time_vb_tv)).getText().toString();
	}

	private static Calendar at(String time) throws Exception {
		Calendar calendar = Calendar.getInstance();
		// Parses in the default time zone, e.g. "2024/03/01 08:02:30".
		calendar.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(time));
		return calendar;
	}

	/** Moves the timeline to a time as a finger does: the time shows while it moves, the jump comes on lifting. */
	private static void seek(PlayBackVideoActivity playback, String time) throws Exception {
		// `onValueChanged` is the drag, which only updates the shown time; `onTimeChanged` is the
		// lift, which asks for the jump.
		playback.onValueChanged(0, at(time));
		playback.onTimeChanged(at(time));
	}

	@Test
	public void aPickedHourPlaysFromItsStartWithItsSound() throws Exception {
		List<int[]> sound = new CopyOnWriteArrayList<>();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			int loudest = 0;
			for (int i = 0; i + 1 < data.length; i += 2) {
				// Each sample is 16-bit little-endian: the low byte masked with 0xff, the high
				// byte shifted left by 8, then cast to short. For example, bytes 0x18 and 0xFC
				// give 0xFC18, which is -1000, so its magnitude is 1000.
				loudest = Math.max(loudest, Math.abs((short) (data[i] & 0xff | data[i + 1] << 8)));
			}
			sound.add(new int[] { format.getSampleRate(), format.getChannelCount(), loudest, data.length });
		});
		PlayBackVideoActivity playback = playFirstHour();
		// The picked hour is sent as date-hour. `video-playback` is "1" for a picked hour, "2" for
		// an alarm and "0" for live view.
		assertEquals("20240301-08", camera.lastConnect().getString("request-date"));
		assertEquals("1", camera.lastConnect().getString("video-playback"));
		assertTrue(shownTime(playback), shownTime(playback).startsWith("2024/03/01 08:00:0"));
		// The renderer's last timestamp is in milliseconds, so the first frame is within 10 s of
		// the hour's start.
		assertTrue(MediaRenderer.lastTimestamp < 10000);
		// the recording's AAC sound, decoded by the atop shim: a tone, 8 kHz stereo, as long as the picture has played
		waitUntil(() -> sound.stream().anyMatch(heard -> heard[0] == 8000 && heard[1] == 2 && heard[2] > 1000));
		waitUntil(() -> MediaRenderer.lastTimestamp >= 3000);
		long bytes = sound.stream().mapToLong(heard -> heard[3]).sum();
		// Bytes divided by (8000 Hz × 2 channels × 2 bytes), i.e. 32000 bytes per second, gives
		// the seconds of sound heard. For example, 3000 ms played allows at most 128000 bytes.
		assertTrue(bytes + " bytes", bytes / (8000 * 2 * 2.0) < MediaRenderer.lastTimestamp / 1000.0 + 1);
	}

	@Test
	public void pauseHoldsThePictureAndTheClockUntilPlay() throws Exception {
		PlayBackVideoActivity playback = playFirstHour();
		View play = playback.findViewById(R.id.playImg_V);
		// The first click pauses and the second, further down, resumes.
		play.performClick();
		// Waits 500 ms so any frames in flight land before the snapshot. The next 1.5 s must
		// change neither the count nor the shown time.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		int frames = MediaRenderer.frameCount;
		String time = shownTime(playback);
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(frames, MediaRenderer.frameCount);
		assertEquals(time, shownTime(playback));
		play.performClick();
		waitUntil(() -> MediaRenderer.frameCount > frames + 10 && !shownTime(playback).equals(time));
	}

	@Test
	public void theTimelineJumpsTheRecordingToTheTimeItShows() throws Exception {
		PlayBackVideoActivity playback = playFirstHour();
		// 2 min 30 s after the recording's start
		seek(playback, "2024/03/01 08:02:30");
		// 2 min 30 s is 150000 ms; the first frame after the jump must land before 155000.
		waitUntil(() -> MediaRenderer.lastTimestamp >= 150000);
		assertTrue(MediaRenderer.lastTimestamp < 155000);
		assertTrue(shownTime(playback), shownTime(playback).startsWith("2024/03/01 08:02:3"));
	}

	@Test
	public void theEndOfTheRecordingSaysSoAndNoTimeoutFollows() throws Exception {
		PlayBackVideoActivity playback = playFirstHour();
		// Jumps to 3 s before the end of the recorded hour.
		seek(playback, "2024/03/01 08:59:57");
		waitUntil(() -> LiveViewJobsTest.dialogSays(playback, R.string.media_video_play_end));
		// the camera goes: the link ends without a timeout, as the recording has ended
		camera.stop();
		// Gives the ended link 300 ms to post any dialog, then runs it.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(LiveViewJobsTest.dialogSays(playback, R.string.media_video_play_end));
		assertFalse(LiveViewJobsTest.dialogSays(playback, R.string.media_live_time_out));
	}

	@Test
	public void anAlarmsRecordingButtonPlaysFromJustBeforeItsMoment() throws Exception {
		openList("alice", "alice123");
		tabs.messageTab.performClick();
		MessageCenterActivity center = (MessageCenterActivity) tabs.getLocalActivityManager().getCurrentActivity();
		// Waits for the message tab's three alarms to load.
		waitUntil(() -> center.alarmAdapter != null && center.alarmAdapter.getCount() == 3);
		// the newest alarms first: the offline Garage's, then the Front door's at 2024-03-02 07:40:31
		center.alarmAdapter.getView(1, null, center.alarmListView).findViewById(R.id.alarmVideo_btn).performClick();
		PlayBackVideoActivity playback = playing(nextStarted(PlayBackVideoActivity.class));
		assertEquals("2", camera.lastConnect().getString("video-playback"));
		// An alarm asks with date, hour, minute and second.
		assertEquals("20240302-07-40-31", camera.lastConnect().getString("request-date"));
		// The shown time starts some seconds before the alarm's 07:40:31.
		assertTrue(shownTime(playback), shownTime(playback).startsWith("2024/03/02 07:40:2"));
	}

	@Test
	public void liveViewAfterPlaybackPlaysTheCamerasLiveSound() throws Exception {
		// The playback screen's threads end before live view opens.
		close(playFirstHour());
		Bundle extras = new Bundle();
		extras.putSerializable("userInfoBean", UserInfoBean.getInstance());
		extras.putSerializable("serverInfoBean", ServerInfoBean.getInstance());
		extras.putBoolean("isLogin", true);
		extras.putString("lock", "0");
		extras.putString("publicStatus", "0");
		ActivityController<ControlActivity> opening = Robolectric.buildActivity(ControlActivity.class,
				new Intent(app, ControlActivity.class).putExtras(extras));
		// The activity is fetched and stored in `screen` before `setup()`, so a failure during
		// setup is still closed.
		ControlActivity live = opening.get();
		screen = live;
		opening.setup();
		waitUntil(() -> live.isConnecting);
		assertEquals("0", camera.lastConnect().getString("video-playback"));
		// the sound of live view is Speex, 8 kHz mono: not the recording's stereo AAC
		assertEquals(1, ((AudioTrack) ReflectionHelpers.getField(ReflectionHelpers.getField(live.streamConnection,
				"audioPlayer"), "audioTrack")).getChannelCount());
	}

	@Test
	public void aLockedCamerasRecordingsOpenWithItsPattern() throws Exception {
		openList("alice", "alice123");
		UserInfoBean user = UserInfoBean.getInstance();
		user.setDevSid("CAM0002");
		// The device and hour are set on the shared user bean directly, instead of being picked in
		// the list.
		user.setPlayBackDate("20240302-23");
		Bundle extras = new Bundle();
		extras.putSerializable("userInfoBean", user);
		extras.putString("lock", "1");
		extras.putString("lockPsd", cloud.device("CAM0002").getString("lockPsd"));
		PlayBackVideoActivity playback = Robolectric.buildActivity(PlayBackVideoActivity.class,
				new Intent(app, PlayBackVideoActivity.class).putExtras(extras)).setup().get();
		screen = playback;
		// One wrong pattern leaves 4 tries, formatted into the lock tip.
		playback.onPatternDetected(pattern("12369"));
		assertEquals(String.format(app.getString(R.string.lock_try_again_count), 4),
				((TextView) playback.findViewById(R.id.tvLockTip)).getText().toString());
		// the pattern set for it (1-4-7-8-9), hashed as the lock screens hash it
		playback.onPatternDetected(pattern("14789"));
		assertNotNull(playback.findViewById(R.id.playImg_V));
		// Once unlocked, CAM0002 is reported offline.
		waitUntil(() -> LiveViewJobsTest.dialogSays(playback, R.string.media_live_dev_offline));
		close(playback);

		// five wrong patterns: the recordings and the live view, opened again, offer only the login password
		PlayBackVideoActivity locked = Robolectric.buildActivity(PlayBackVideoActivity.class,
				new Intent(app, PlayBackVideoActivity.class).putExtras(extras)).setup().get();
		screen = locked;
		// Five wrong tries use up the pattern's chances.
		for (int i = 0; i < 5; i++) {
			locked.onPatternDetected(pattern("12369"));
		}
		PlayBackVideoActivity again = Robolectric.buildActivity(PlayBackVideoActivity.class,
				new Intent(app, PlayBackVideoActivity.class).putExtras(extras)).setup().get();
		// A new instance hides the pattern view, so the failed-tries state outlives the activity
		// that counted them.
		assertEquals(View.GONE, again.findViewById(R.id.lock_pattern).getVisibility());
		// Live view needs the server bean and public status as well.
		extras.putSerializable("serverInfoBean", ServerInfoBean.getInstance());
		extras.putString("publicStatus", "0");
		ControlActivity live = Robolectric.buildActivity(ControlActivity.class,
				new Intent(app, ControlActivity.class).putExtras(extras)).setup().get();
		assertEquals(View.GONE, live.findViewById(R.id.lock_pattern).getVisibility());
	}

	private static List<LockPatternView.Cell> pattern(String dots) {
		List<LockPatternView.Cell> cells = new ArrayList<>();
		for (char dot : dots.toCharArray()) {
			// Digits 1–9 map row-major onto the 3×3 grid: '1' is (0,0), '6' is (1,2) and '9' is
			// (2,2). So "14789" walks down the left column and then along the bottom row.
			cells.add(LockPatternView.Cell.of((dot - '1') / 3, (dot - '1') % 3));
		}
		return cells;
	}

	@Test
	public void theTimePickerOffersEachYearsMonthsDaysAndHoursOrSaysTheListIsBad() throws Exception {
		DeviceListActivity list = openList("alice", "alice123");
		// Entries are separated by ';', and each is a yyyyMMdd date followed by its hours after
		// ','. Here there are two years: 2023 and 2024.
		list.videoTimeData = "20231231,22,23;20240301,08,09;20240415,10";
		list.showVideoTimePicker(0);
		// The picker starts on the first entry's first hour.
		assertEquals("20231231-22", list.timePicker.getSelectedDate());
		NumberPicker year = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.year);
		assertEquals(2, year.getDisplayedValues().length);
		year.setValue(1);
		// `NumberPicker.setValue` does not notify the change listener, so the picker's handler is
		// called directly.
		list.timePicker.onValueChange(year, 0, 1);
		// 2024: March first, with its day and hours; April the other month
		assertEquals("20240301-08", list.timePicker.getSelectedDate());
		NumberPicker month = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.month);
		month.setValue(1);
		list.timePicker.onValueChange(month, 0, 1);
		// Month index 1 of 2024 is April, whose only day and hour give "20240415-10".
		assertEquals("20240415-10", list.timePicker.getSelectedDate());

		list.videoTimeData = "2024,08";
		// "2024" is not a full date, so the picker shows the data-error alert instead.
		list.showVideoTimePicker(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.dev_list_video_data_error), alertText(list));
	}
}
