/*
 * Runs live view end to end against a local cloud server and camera server that are started fresh
 * for each test. Login fills the user singleton, the cloud's route reply points the app at the
 * camera, and ControlActivity connects, decodes and draws. Static app state such as the server
 * address, key, socket timeout, bit rate, route mode and renderer frame outlives each activity, so
 * setup resets what the tests read, and teardown closes the screen and restores the timeout. The
 * later tests check the packet codec, frame assembly and frame queue directly, without any server.
 */
package com.midebex.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.mediaVideo.FrameData;
import com.solrinor.mediaVideo.FrameQueue;
import com.solrinor.mediaVideo.MediaRenderer;
import com.solrinor.mediaVideo.VideoPacket;
import com.solrinor.network.MessageCodec;
import com.solrinor.util.AppConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.camera.CameraServer;
import stubs.cloud.CloudServer;
import stubs.host.Rgb565Bitmap;

/**
 * Live view: ControlActivity, opened as the device list's row opens it, reaches the camera stand-in on the route
 * that the cloud stand-in's current.do gives, decodes its H.264 clip through the native shims and draws it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Rgb565Bitmap.class)
public class LiveViewJobsTest {

	CloudServer cloud;
	CameraServer camera;
	private Application app;
	/**
	 * Set by openCamera, so teardown closes whichever live screen was opened last.
	 */
	ControlActivity control;

	@Before
	public void startStandIns() throws Exception {
		// The camera server is started with the cloud's session key. Every seeded device's address
		// is then pointed at the camera's port, which makes the direct route reach it by default.
		cloud = CloudServer.start(new File("stubs/cloud-seed.json"), 0);
		camera = CameraServer.start(new File("stubs/camera"), cloud.sessionKey(), 0);
		cloud.setCameraAddressOfAll("127.0.0.1", camera.port());
		app = RuntimeEnvironment.getApplication();
		// External storage is reported mounted before any screen opens, since the snapshot test
		// expects a picture file to be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The prefix is committed first because loadServerAddress reads it back from these
		// preferences.
		app.getSharedPreferences(AppConfig.prefServerAddress, 0).edit().putString("TP_prefix", cloud.baseUrl()).commit();
		AppConfig.loadServerAddress(app);
		// the app asks the cloud for its key again, whatever key an earlier test left
		UserInfoBean.getInstance().setKey("");
	}

	@After
	public void stopStandIns() throws Exception {
		PlaybackJobsTest.close(control); // its renderer ends here, not in the next test
		// SOCKET_TIMEOUT is static and the silent-camera test lowers it to 1500, so it is put back
		// to 10000 before the next test.
		AppConfig.SOCKET_TIMEOUT = 10000;
		camera.stop();
		cloud.stop();
	}

	/**
	 * Polls up to 1000 times. Each round runs 50 ms of main-looper time so posted UI work happens,
	 * then sleeps 10 ms of real time so network and decoder threads can move on. That gives about
	 * ten seconds of sleeping before the final assert fails with "timed out".
	 */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Logs alice in, then opens the camera with the extras that the device list's row gives. */
	private ControlActivity openCamera(String sid) throws Exception {
		ActivityController<UserLoginActivity> loginController = Robolectric.buildActivity(UserLoginActivity.class).setup();
		// The login window is given focus, as a shown screen would have, before its button is
		// pressed.
		loginController.windowFocusChanged(true);
		UserLoginActivity login = loginController.get();
		((EditText) login.findViewById(R.id.userLogin_name_edit)).setText("alice");
		((EditText) login.findViewById(R.id.userLogin_password_edit)).setText("alice123");
		login.findViewById(R.id.btn_login).performClick();
		// Login counts as done once the login screen finishes itself; only then is the singleton
		// edited.
		waitUntil(login::isFinishing);
		// The chosen camera's sid, name and version are written into the logged-in singleton
		// before it goes into the extras, as the device row does.
		UserInfoBean user = UserInfoBean.getInstance();
		user.setDevSid(sid);
		user.setDevName("Front door");
		user.setVersion("2.1.0");
		Bundle bundle = new Bundle();
		bundle.putSerializable("userInfoBean", user);
		bundle.putSerializable("serverInfoBean", ServerInfoBean.getInstance());
		bundle.putBoolean("isPublicAccount", false);
		bundle.putBoolean("isLogin", true);
		bundle.putInt("position", 0);
		bundle.putString("lock", "0");
		bundle.putString("lockPsd", "");
		bundle.putString("publicStatus", "0");
		Intent intent = new Intent(app, ControlActivity.class).putExtras(bundle);
		// setup() takes the screen through create, start and resume, which begins the connection.
		control = Robolectric.buildActivity(ControlActivity.class, intent).setup().get();
		return control;
	}

	/**
	 * Opens the camera and waits until the screen has raised isConnecting, the point the playback
	 * tests start from.
	 */
	ControlActivity playing(String sid) throws Exception {
		ControlActivity activity = openCamera(sid);
		waitUntil(() -> activity.isConnecting);
		return activity;
	}

	/**
	 * Depth-first search for a TextView whose text equals the string exactly. A match counts only
	 * if it is shown, and a hidden match does not stop the search of its siblings.
	 */
	static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view.isShown();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True only while the confirm dialog exists, is showing, and holds the given string resource
	 * somewhere visible in its view tree.
	 */
	static boolean dialogSays(MediaActivity activity, int text) {
		return activity.confirmDialog != null && activity.confirmDialog.isShowing()
				&& shows(activity.confirmDialog.getWindow().getDecorView(), activity.getString(text));
	}

	@Test
	public void liveViewDrawsTheCamerasDecodedVideo() throws Exception {
		playing("CAM0001");
		// The camera server saw exactly one session for this open.
		assertEquals(1, camera.sessionCount());
		// the clip's colour bars: a row of the drawn picture has many colours
		Bitmap frame = MediaRenderer.frameBitmap;
		assertEquals(CameraServer.WIDTH, frame.getWidth());
		Set<Integer> colours = new HashSet<>();
		for (int x = 0; x < frame.getWidth(); x += 4) {
			// Every 4th pixel of row 30 is sampled and masked with 0xe0e0e0, which keeps the top
			// three bits of each channel, so slightly different shades of one bar count as one
			// colour. Six or more distinct values means several bars were drawn.
			colours.add(frame.getPixel(x, 30) & 0xe0e0e0);
		}
		assertTrue(colours.toString(), colours.size() >= 6);
		// proView is no longer shown while the video plays.
		assertFalse(control.findViewById(R.id.proView).isShown());
	}

	@Test
	public void snapshotIsSavedWhereThePhotoWallReadsIt() throws Exception {
		playing("CAM0001");
		// Pictures go into a folder named after the user under photoRootPath.
		File dir = new File(AppConfig.photoRootPath + "alice");
		control.findViewById(R.id.screenshotImg_V).performClick();
		// Waits for exactly one file and for the snapshot button to be enabled again, so the save
		// has finished before the file name is checked.
		waitUntil(() -> dir.list() != null && dir.list().length == 1 && control.screenshotImgV.isEnabled());
		assertTrue(dir.list()[0].endsWith(".jpg"));
	}

	@Test
	public void hdQualityAsksTheCameraForItsBitRate() throws Exception {
		playing("CAM0001");
		control.findViewById(R.id.bitRate_LL_V).performClick();
		assertTrue(control.bitratePopup.isShowing());
		control.bitratePopup.getContentView().findViewById(R.id.tv_gq).performClick();
		// bitRate is a static field. Polling it waits for the change to come through before the
		// camera's last control command is checked.
		waitUntil(() -> MediaActivity.bitRate == 1200000);
		assertEquals("resetBitRate", camera.lastControl().getString("cmd"));
		assertEquals(control.getString(R.string.media_live_bitrate_hd), control.bitRateTextV.getText().toString());
	}

	@Test
	public void pinchZoomsTheVideoAndADragPansIt() throws Exception {
		playing("CAM0001");
		View video = control.findViewById(R.id.my_omnidirectionalScrollView);
		View picture = control.findViewById(R.id.process_view_layout);
		int width = picture.getWidth();
		long t = SystemClock.uptimeMillis();
		// two fingers 200 px apart spread to 280 px
		touch(video, t, MotionEvent.ACTION_DOWN, 60, 90);
		// The second finger goes down as pointer index 1, which is shifted into the action's
		// pointer-index bits.
		touch(video, t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 90, 260, 90);
		for (int step = 1; step <= 10; step++) {
			// Each of the 10 steps moves each finger 4 px outward, so they end at 20 and 300: 280
			// px apart, a 1.4 times spread.
			touch(video, t + step * 20, MotionEvent.ACTION_MOVE, 60 - step * 4, 90, 260 + step * 4, 90);
		}
		touch(video, t + 220, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 20, 90, 300, 90);
		touch(video, t + 240, MotionEvent.ACTION_UP, 20, 90);
		// Lets the layout pass after the zoom run before the picture's width is compared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(picture.getWidth() > width);

		// A one-finger drag 60 px to the left on the zoomed picture must scroll the view, giving a
		// positive scrollX.
		touch(video, t + 300, MotionEvent.ACTION_DOWN, 160, 90);
		touch(video, t + 320, MotionEvent.ACTION_MOVE, 100, 90);
		touch(video, t + 340, MotionEvent.ACTION_UP, 100, 90);
		waitUntil(() -> video.getScrollX() > 0);
	}

	/**
	 * Builds one multi-touch event from x,y pairs, giving pointer i the id i. Down time and event
	 * time are both set to time, and meta, button and edge state are zero. The event goes straight
	 * to dispatchTouchEvent.
	 */
	private static void touch(View view, long time, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void swipingAcrossTheVideoSwitchesToTheNextCamera() throws Exception {
		// The second camera is put online first, so the swipe has a camera to move to.
		cloud.setOnline("CAM0002", true);
		playing("CAM0001");
		assertEquals("CAM0001", camera.lastConnect().getString("sid"));
		View video = control.findViewById(R.id.my_omnidirectionalScrollView);
		long t = SystemClock.uptimeMillis();
		// A right-to-left swipe of 240 px over 100 ms.
		touch(video, t, MotionEvent.ACTION_DOWN, 280, 90);
		touch(video, t + 50, MotionEvent.ACTION_MOVE, 160, 90);
		touch(video, t + 100, MotionEvent.ACTION_UP, 40, 90);
		waitUntil(() -> "CAM0002".equals(camera.lastConnect().getString("sid")));
		assertEquals("Garage", ((TextView) control.findViewById(R.id.title_center_txt)).getText().toString());
		// its video is drawn in turn, and closing the old camera's link is no timeout
		waitUntil(() -> MediaRenderer.frameCount > 5);
		assertFalse(dialogSays(control, R.string.media_live_time_out));
	}

	@Test
	public void relayViewingCountsDownTheCloudsTimeLimit() throws Exception {
		// There is no direct address, only a relay entry pointing at the camera server, so the
		// relay is the only route.
		cloud.setCameraAddress("CAM0001", "", 0);
		cloud.setRelay("CAM0001", "127.0.0.1", camera.port(), 1);
		playing("CAM0001");
		// Both relay tests expect routeMode 5.
		assertEquals(5, AppConfig.routeMode);
		// The countdown text reaching a value that starts with 00:5 shows it is counting down from
		// the cloud's limit.
		waitUntil(() -> control.countDownText.getText().toString().startsWith("00:5"));
	}

	@Test
	public void offlineCameraAndSilentCameraShowTheirErrors() throws Exception {
		cloud.setOnline("CAM0001", false);
		ControlActivity offline = openCamera("CAM0001");
		waitUntil(() -> dialogSays(offline, R.string.media_live_dev_offline));
		// Releases the first screen before a second one is opened on the same camera.
		offline.releaseResources();

		cloud.setOnline("CAM0001", true);
		// The short timeout lets the silent camera trip the timeout dialog well within waitUntil's
		// limit; teardown restores it.
		AppConfig.SOCKET_TIMEOUT = 1500;
		ControlActivity silent = playing("CAM0001");
		// Silence starts only after playing returns, so the timeout comes from a link that had
		// already connected.
		camera.setSilent(true);
		waitUntil(() -> dialogSays(silent, R.string.media_live_time_out));
	}

	// ---------------------------------------------------------------- the rules the jobs rest on

	@Test
	public void directRouteFailsOverToTheRelay() throws Exception {
		int closedPort;
		// Binding port 0 picks a free port, and closing it at once leaves a port where nothing
		// listens, so the direct connect fails.
		try (ServerSocket unused = new ServerSocket(0)) {
			closedPort = unused.getLocalPort();
		}
		cloud.setCameraAddress("CAM0001", "127.0.0.1", closedPort);
		cloud.setRelay("CAM0001", "127.0.0.1", camera.port(), 0);
		playing("CAM0001");
		assertEquals(5, AppConfig.routeMode);
		// STREAM_PORT ending as the camera's port shows the stream also moved to the relay's
		// address.
		assertEquals(camera.port(), AppConfig.STREAM_PORT);
	}

	@Test
	public void noRouteMeansTheDeviceIsNotAvailable() throws Exception {
		cloud.setCameraAddress("CAM0001", "", 0);
		ControlActivity activity = openCamera("CAM0001");
		waitUntil(() -> dialogSays(activity, R.string.media_live_dev_offline));
		// No session reached the camera server, so the app never connected.
		assertEquals(0, camera.sessionCount());
	}

	@Test
	public void controlMessagesRoundTripThroughTheCipherWithTheSessionKey() throws Exception {
		UserInfoBean.getInstance().setKey("SolrCloudKey2024");
		Map<String, String> sent = new HashMap<>();
		sent.put("type", "control");
		sent.put("cmd", "resetBitRate");
		byte[] packet = MessageCodec.encodePacket(sent);
		// The first byte must be 50. Bytes 1 and 2 hold, low byte first, the length of everything
		// after the 8-byte header.
		assertEquals(50, packet[0]);
		assertEquals(packet.length - 8, (packet[1] & 0xff) | (packet[2] & 0xff) << 8);
		JSONObject back = MessageCodec.decodeJson(packet, 8, packet.length - 8);
		assertEquals("resetBitRate", back.getString("cmd"));
		// another key does not open it
		UserInfoBean.getInstance().setKey("another");
		// Under a different key the body does not decode, and decodeJson returns null instead of
		// throwing.
		assertNull(MessageCodec.decodeJson(packet, 8, packet.length - 8));
	}

	/**
	 * Builds a raw video packet: a 25-byte header, then the payload. Byte 0 is 70 and byte 1 is
	 * the payload length's low byte, with byte 2 left zero. Byte 3 is 0 for a key frame and 1
	 * otherwise, byte 4 is the slice count, byte 5 is the frame index's low byte, and byte 13 is a
	 * timestamp of 40. Lengths, counts and indexes above 255 do not fit.
	 */
	private static byte[] videoPacket(int index, boolean key, int slices, byte... payload) {
		byte[] p = new byte[25 + payload.length];
		p[0] = 70;
		p[1] = (byte) payload.length;
		p[3] = (byte) (key ? 0 : 1);
		p[4] = (byte) slices;
		p[5] = (byte) index;
		p[13] = 40;
		System.arraycopy(payload, 0, p, 25, payload.length);
		return p;
	}

	@Test
	public void videoPacketsParseLittleEndianAndRefuseBadLengths() {
		VideoPacket p = VideoPacket.parse(videoPacket(7, true, 1, (byte) 0, (byte) 0, (byte) 1, (byte) 0x65));
		assertEquals(7, p.getFrameIndex());
		assertTrue(p.getKeyFrame());
		assertEquals(40, p.getTimestamp());
		assertEquals(4, p.getPayload().length);
		assertFalse(VideoPacket.parse(videoPacket(8, false, 1, (byte) 1)).getKeyFrame());

		byte[] tooLong = videoPacket(9, true, 1, (byte) 1);
		// Setting byte 2 to 0x10 makes the little-endian length 0x1001, or 4097 bytes, while only
		// 1 follows, so parse returns null.
		tooLong[2] = 0x10;
		assertNull(VideoPacket.parse(tooLong));
		byte[] cut = videoPacket(9, true, 1, (byte) 1, (byte) 2);
		// Cutting the array to 26 bytes leaves 1 of the 2 payload bytes the header promises, and
		// parse refuses that with null too.
		assertNull(VideoPacket.parse(java.util.Arrays.copyOf(cut, 26)));
	}

	private static VideoPacket slice(int index, boolean key, int slices, byte... payload) {
		VideoPacket p = new VideoPacket();
		p.setFrameIndex(index);
		p.setKeyFrame(key);
		p.setSliceCount(slices);
		p.setPayload(payload);
		return p;
	}

	@Test
	public void framesAreAssembledFromTheirSlicesInOrder() {
		FrameData frame = new FrameData();
		// append returns 0 for a slice of the frame being built (index 3), 1 for a slice of a
		// later frame (4) and -1 for an earlier one (2). Only frame 3's slices are added.
		assertEquals(0, frame.append(slice(3, true, 2, (byte) 1, (byte) 2), 3));
		assertFalse(frame.isReady());
		assertEquals(1, frame.append(slice(4, false, 1, (byte) 9), 4));
		assertEquals(-1, frame.append(slice(2, false, 1, (byte) 9), 2));
		assertEquals(0, frame.append(slice(3, true, 2, (byte) 3), 3));
		// Frame 3 declared 2 slices, so it is ready after its second. Its data is the 2 + 1
		// payload bytes joined in order, ending with 3.
		assertTrue(frame.isReady());
		assertTrue(frame.isKeyFrame());
		assertEquals(3, frame.getData().length);
		assertEquals(3, frame.getData()[2]);
		// an old-format stream gives no slice count: the frame is one packet
		FrameData single = new FrameData();
		single.append(slice(5, false, 0, (byte) 1), 5);
		assertTrue(single.isReady());
	}

	@Test
	public void aGapInTheFramesDropsEverythingUpToTheNextKeyFrame() {
		// a queue of its own: the app's one may still be in use by a closing stream
		FrameQueue queue = ReflectionHelpers.callConstructor(FrameQueue.class);
		synchronized (queue.getLock()) {
			queue.enqueue(videoPacket(1, true, 1, (byte) 1));
			queue.enqueue(videoPacket(3, false, 1, (byte) 3));
			queue.enqueue(videoPacket(4, true, 1, (byte) 4));
		}
		// Frame 1 is a key frame, so the queue can start from it.
		assertEquals(1, queue.takeFrame(true).getFrameIndex());
		// frame 2 never came: frame 3 cannot be decoded, the key frame 4 can
		assertNull(queue.takeFrame(true));
		assertEquals(4, queue.takeFrame(true).getFrameIndex());
	}
}
