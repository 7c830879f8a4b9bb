/*
 * Tests listening, talking and recording on the live screen. A LiveViewJobsTest instance is reused
 * for its camera server setup and for opening a camera into a ControlActivity. Sound the app plays
 * is counted through a ShadowAudioTrack listener. Recordings are found by comparing the user's
 * photo folder with a snapshot taken before each test, and storage space is set through
 * ShadowStatFs. The later tests feed the audio queue and the recorder directly with hand-built
 * packets and frames.
 */
package com.midebex.cam;

import static com.midebex.cam.LiveViewJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solrinor.mediaAudio.AudioFrame;
import com.solrinor.mediaAudio.AudioFrameQueue;
import com.solrinor.mediaAudio.AudioStreamer;
import com.solrinor.mediaVideo.FrameData;
import com.solrinor.mediaVideo.VideoPacket;
import com.solrinor.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.camera.CameraServer;
import stubs.host.MediaStoreProvider;
import stubs.host.PhoneHardware;
import stubs.host.Rgb565Bitmap;

/**
 * Listen, talk and record on the live screen: ControlActivity against the camera stand-in, with the Speex, AAC and
 * MP4 work done by the native shims.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Rgb565Bitmap.class)
public class TalkRecordJobsTest {

	/** The live view's stand-ins and its way of opening a camera. */
	private final LiveViewJobsTest live = new LiveViewJobsTest();
	/**
	 * Taken from the live-view helper after its setup, so both refer to the same server.
	 */
	private CameraServer camera;
	/**
	 * Set by playing(); the tests that use it call that first.
	 */
	private ControlActivity control;
	/** Where recordings go, and what was there before the test (AppConfig.photoRootPath keeps the first test's). */
	private final File dir = new File(AppConfig.photoRootPath + "alice");
	/**
	 * Names already in the folder when the test began; saved() leaves them out.
	 */
	private final Set<String> before = new HashSet<>();
	/** Bytes the app has played through AudioTrack. */
	private final AtomicInteger played = new AtomicInteger();
	/**
	 * Counts bytes written to any AudioTrack, which shows decoded sound reached playback.
	 */
	private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, audio, format) -> played.addAndGet(audio.length);

	@Before
	public void startStandIns() throws Exception {
		live.startStandIns();
		camera = live.camera;
		PhoneHardware.setUp(RuntimeEnvironment.getApplication());
		// Audio listeners in ShadowAudioTrack are registered statically, which is why stopStandIns
		// removes this one.
		ShadowAudioTrack.addAudioDataListener(speaker);
		// the phone's SD card: 4 GB, 2 GB free, with its media store
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		// Video rows written by the app go to MediaStoreProvider, which the recording test
		// queries.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		// The snapshot is taken after setup, so files from earlier tests do not count as new.
		before.addAll(saved());
	}

	@After
	public void stopStandIns() throws Exception {
		// Removed first so a later test's count does not include bytes from this one.
		ShadowAudioTrack.removeAudioDataListener(speaker);
		live.stopStandIns();
	}

	/** Logs alice in, opens her first camera as the device list's row does and waits for its video. */
	private void playing() throws Exception {
		control = live.playing("CAM0001");
	}

	@Test
	public void theVoiceButtonPlaysTheCamerasSoundAndStopsIt() throws Exception {
		playing();
		control.findViewById(R.id.voiceSwitch_LL_V).performClick();
		waitUntil(() -> cameraIs("running"));
		// the camera's Speex frames, decoded: 160 samples of 16 bits each
		waitUntil(() -> played.get() >= 10 * 320);
		control.findViewById(R.id.voiceSwitch_LL_V).performClick();
		waitUntil(() -> cameraIs("pause"));
	}

	/** The listen state the app last sent the camera. */
	private boolean cameraIs(String state) {
		// Reads the cmd of the last control message the camera received; waits using it see only
		// the latest state.
		return state.equals(camera.lastControl().getString("cmd"));
	}

	private static void touch(View view, int action) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same, and the point is the view's centre, so the touch
		// lands inside the view.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
	}

	@Test
	public void holdingTheMicSendsTheUsersVoiceToTheCamera() throws Exception {
		playing();
		control.findViewById(R.id.voiceSwitch_LL_V).performClick();
		waitUntil(() -> cameraIs("running"));
		touch(control.talkMicImgV, MotionEvent.ACTION_DOWN);
		// listening pauses while the user talks
		waitUntil(() -> cameraIs("pause") && camera.talkPackets() >= 2);
		// Every talk packet carries exactly FRAMES_PER_PACKET frames; for example, 3 packets must
		// bring 3 × FRAMES_PER_PACKET frames.
		assertEquals(camera.talkPackets() * AudioStreamer.FRAMES_PER_PACKET, camera.talkFrames());
		touch(control.talkMicImgV, MotionEvent.ACTION_UP);
		waitUntil(() -> cameraIs("running"));
	}

	/** The files that came into the user's folder since the test began. */
	private List<String> saved() {
		// dir.list() returns null when the folder does not exist yet, which is treated as empty.
		List<String> names = new ArrayList<>(Arrays.asList(dir.list() == null ? new String[0] : dir.list()));
		names.removeAll(before);
		return names;
	}

	@Test
	public void recordingSavesAnMp4OfTheVideoWhereThePhotoWallReadsIt() throws Exception {
		playing();
		control.findViewById(R.id.recordView_rt_img_V).performClick();
		// recording turns listening on (the sound is recorded too), and its time shows while it runs
		waitUntil(() -> cameraIs("running") && control.recordTimeText.getText().toString().equals("00:00:03"));
		assertTrue(control.recordTimePopup.isShowing());
		control.findViewById(R.id.recordView_rt_img_V).performClick();
		waitUntil(() -> saved().size() == 1 && saved().get(0).endsWith(".mp4"));
		File recording = new File(dir, saved().get(0));
		byte[] mp4 = Files.readAllBytes(recording.toPath());
		// ISO-8859-1 maps each byte to one char, so string offsets equal byte offsets in the file.
		String boxes = new String(mp4, StandardCharsets.ISO_8859_1);
		// an MP4 with the camera's H.264 video and the AAC sound
		assertEquals("ftyp", boxes.substring(4, 8));
		assertTrue(boxes.contains("avc1") && boxes.contains("mp4a") && boxes.contains("moov"));
		// and a row in the media store, which the photo wall lists (written after the file is closed)
		waitUntil(() -> {
			// The row is written after the file is closed, so the test polls until the query
			// returns one.
			try (Cursor row = control.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
				return row.getCount() > 0;
			}
		});
		try (Cursor row = control.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
			assertTrue(row.moveToFirst());
			assertEquals(recording.getPath(), row.getString(row.getColumnIndex(MediaStore.Video.Media.DATA)));
		}
	}

	// ---------------------------------------------------------------- the rules the jobs rest on

	private static byte[] audioPacket(int seq, int ts, int length) {
		// An 11-byte header followed by length payload bytes. The header fields are set at offsets
		// 1, 3 and 7, and byte 0 is set to a fixed value.
		byte[] p = new byte[11 + length];
		p[0] = 90;
		// Casting 200 to byte stores -56, so the 200-byte frame asserted below needs this field
		// read as unsigned.
		p[1] = (byte) length;
		p[3] = (byte) seq;
		p[7] = (byte) ts;
		return p;
	}

	@Test
	public void audioPacketsQueueAsFramesUntilTheQueueIsFull() {
		// a queue of its own: the app's one may still be in use by a closing stream
		AudioFrameQueue queue = ReflectionHelpers.callConstructor(AudioFrameQueue.class);
		// Enqueuing is done while holding the queue's own lock.
		synchronized (queue.getLock()) {
			for (int i = 0; i < 100; i++) {
				queue.enqueue(audioPacket(i, 40 + i, 200));
			}
		}
		AudioFrame first = queue.popFrame();
		assertEquals(0, first.getSequenceNumber());
		assertEquals(40, first.getTimeStamp());
		assertEquals(200, first.getData().length);
		int queued = 1;
		// Pops until the queue is empty; the first frame popped above is already counted in
		// queued.
		while (queue.popFrame() != null) {
			queued++;
		}
		// 90 packets wait at most; the later ones are dropped
		assertEquals(90, queued);
		// a packet shorter than its length field gives no frame
		byte[] cut = audioPacket(1, 0, 20);
		// The length field now claims 40 bytes while only 20 follow.
		cut[1] = 40;
		synchronized (queue.getLock()) {
			queue.enqueue(cut);
		}
		assertNull(queue.popFrame());
	}

	/**
	 * Builds a one-slice frame whose payload is a 4-byte start code and one header byte that
	 * differs for key and non-key frames.
	 */
	private static FrameData frame(int index, boolean key) {
		VideoPacket p = new VideoPacket();
		p.setFrameIndex(index);
		p.setKeyFrame(key);
		p.setSliceCount(1);
		p.setPayload(new byte[] {0, 0, 0, 1, (byte) (key ? 0x65 : 0x41)});
		FrameData frame = new FrameData();
		frame.append(p, index);
		return frame;
	}

	@Test
	public void aRecordingStartsAtTheFirstKeyFrame() throws Exception {
		playing();
		// A non-key frame arrives first and must not start the recording.
		control.handleVideoFrame(frame(7, false));
		// the record clock ticks at once when it starts: it has not
		Thread.sleep(300);
		assertEquals(0, control.recordSeconds);
		// the key frame starts the recording, and its clock
		control.handleVideoFrame(frame(8, true));
		// Recording starts only at the key frame, and its clock reaches one second.
		waitUntil(() -> control.recordSeconds == 1);
		// Stopping the timer keeps its ticks from running past the end of the test.
		control.stopRecordTimer();
	}

	/**
	 * Scans every view added to the window manager for a tvAlert line with the given text; hints
	 * shown this way are not toasts.
	 */
	private static boolean hintSays(MediaActivity activity, int text) {
		WindowManager windows = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		for (View hint : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
			TextView line = hint.findViewById(R.id.tvAlert);
			if (line != null && line.getText().toString().equals(activity.getString(text))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void lowStorageIsRefusedAndASecondOrLessIsNotKept() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		// 49 MB of free space is set as a block count: (49 << 20) / BLOCK_SIZE blocks times
		// BLOCK_SIZE bytes each.
		ShadowStatFs.registerStats(sd, 1 << 20, (49 << 20) / ShadowStatFs.BLOCK_SIZE, (49 << 20) / ShadowStatFs.BLOCK_SIZE);
		playing();
		View record = control.findViewById(R.id.recordView_rt_img_V);
		record.performClick();
		waitUntil(() -> hintSays(control, R.string.video_record_memory_low));
		// With 49 MB free, the record button shows the low-memory hint and no recording starts.
		assertFalse(control.isRecordingVideo);

		ShadowStatFs.registerStats(sd, 1 << 20, (50 << 20) / ShadowStatFs.BLOCK_SIZE, (50 << 20) / ShadowStatFs.BLOCK_SIZE);
		record.performClick();
		// With 50 MB free, recording starts at once, and its file exists before any frame is
		// written.
		assertTrue(control.isRecordingVideo);
		assertEquals(1, saved().size());
		record.performClick();
		// Stopping a recording of a second or less shows the failure hint, and the file is
		// deleted, so no new files remain.
		waitUntil(() -> hintSays(control, R.string.video_record_failed));
		assertEquals(0, saved().size());
	}
}
