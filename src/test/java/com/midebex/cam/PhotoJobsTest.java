/*
 * Checks the photo tab's wall, the full-screen viewer, edit mode, the screenshot gallery and the
 * first-run guide on the Wi-Fi step, with no network. Setup mounts external storage, registers a
 * content provider under the media store's authority, sets alice as a logged-in user with no
 * cameras, and turns edit mode off. saved() writes a named picture or recording into dir through
 * that provider, so each one has both a file and a media row. wall() opens the tab host on its
 * photo tab and waits for the media read; grid() lays out the window so there are cells to tap;
 * teardown shuts the provider down.
 */
package com.midebex.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.photoView.PhotoAlbum;
import com.solrinor.photowallfallsdemo.PhotoList;
import com.solrinor.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.host.MediaStoreProvider;

/** The photo tab's jobs: the wall of live view's pictures and recordings, the full-screen viewer, edit mode. */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {

	/**
	 * The folder saved() writes into: alice's photo folder, except in the gallery test, which
	 * points it at the screenshot folder.
	 */
	private File dir;
	private MediaStoreProvider media;

	@Before
	public void phone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered under MediaStore.AUTHORITY, so the app's media queries reach this provider.
		media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		UserInfoBean.getInstance().setPhoneNumber("alice");
		UserInfoBean.getInstance().setDeviceInfoBeanList(new ArrayList<>()); // logged in, no cameras
		// editMode is static and so outlives a test; it is reset so no test starts in edit mode.
		PhotoWallAallsActivity.editMode = 0;
		dir = new File(AppConfig.photoRootPath + "alice");
	}

	@After
	public void closeMedia() {
		media.shutdown();
	}

	private File saved(String name, boolean video) throws Exception {
		return MediaStoreProvider.addPicture(RuntimeEnvironment.getApplication(), dir, name, video);
	}

	/**
	 * At most 300 passes of 50 ms of looper time plus a 10 ms sleep, so up to 15 s on the looper's
	 * clock.
	 */
	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The main screen with extras, as the app opens it (its home tab, the device list, reads them). */
	private static Intent loggedIn() {
		return new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class).putExtra("itemIndex", 0);
	}

	/** The main screen's photo tab, once it has read the media store. */
	private PhotoWallAallsActivity wall() throws Exception {
		ActivityController<MainTabActivity> host = Robolectric.buildActivity(MainTabActivity.class, loggedIn()).setup();
		host.get().secondTab.performClick();
		PhotoWallAallsActivity wall = (PhotoWallAallsActivity) host.get().getLocalActivityManager().getCurrentActivity();
		// The wall counts as loaded when its adapter exists, or when its empty text shows for a
		// user with no pictures.
		waitUntil(() -> wall.adapter != null || wall.emptyText.getVisibility() == View.VISIBLE);
		return wall;
	}

	/** The grid of the wall's row (one date), laid out. */
	private static GridView grid(PhotoWallAallsActivity wall, int row) {
		// Measured 480 wide and up to 4000 high, then laid out, so the list makes its rows and
		// each row's grid makes its cells; getChildAt needs these to exist.
		View root = wall.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, 480, root.getMeasuredHeight());
		return (GridView) wall.dataList.getChildAt(row).findViewById(R.id.mGrid);
	}

	private static void tapCell(GridView grid, int position) {
		// When the photo view has its own click listener it takes the tap; otherwise the grid's
		// item click gets it, with the position used as the id too. The looper is then idled so
		// whatever the click posts has run.
		View cell = grid.getChildAt(position);
		View photo = cell.findViewById(R.id.photo_wall_item_photo_img);
		if (photo.hasOnClickListeners()) {
			photo.performClick();
		} else {
			grid.performItemClick(cell, position, position);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void wallGroupsTheUsersPicturesAndRecordingsByDateNewestFirst() throws Exception {
		saved("20240115093000", false);
		saved("20240115101500", false);
		saved("20240120080000", false);
		saved("20240203120000", false);
		File video = saved("20240203120500", true);
		// bob's picture is in another user's folder and must not show: alice's five files fall on
		// three dates, newest first, and 2024.02.03 holds a picture and the recording.
		MediaStoreProvider.addPicture(RuntimeEnvironment.getApplication(), new File(AppConfig.photoRootPath + "bob"),
				"20240204120000", false);
		PhotoWallAallsActivity wall = wall();
		List<String> dates = new ArrayList<>();
		for (PhotoAlbum album : wall.albums) {
			dates.add(album.getDate());
		}
		assertEquals(Arrays.asList("2024.02.03", "2024.01.20", "2024.01.15"), dates);
		assertEquals(2, wall.photosByMonth.get("2024.02.03").size());
		assertTrue(wall.photosByMonth.get("2024.02.03").contains(video.getPath()));
		// the viewer pages through the pictures alone, newest first
		assertEquals(Arrays.asList("20240203120000.jpg", "20240120080000.jpg", "20240115101500.jpg", "20240115093000.jpg"),
				names(PhotoList.imagePaths));
		// The edit button is enabled when the wall has something to edit.
		assertTrue(wall.rightTitle.isEnabled());
	}

	private static List<String> names(List<String> paths) {
		List<String> names = new ArrayList<>();
		for (String path : paths) {
			names.add(new File(path).getName());
		}
		return names;
	}

	/**
	 * Taps a cell, checks that the started intent is for ImageDetailsActivity, and builds the
	 * viewer from that same intent.
	 */
	private ImageDetailsActivity viewer(PhotoWallAallsActivity wall, int row, int cell) {
		tapCell(grid(wall, row), cell);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ImageDetailsActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(ImageDetailsActivity.class, open).setup().get();
	}

	@Test
	public void viewerShowsOnePictureAtATimeWithItsNumber() throws Exception {
		saved("20240115093000", false);
		saved("20240203120000", false);
		saved("20240203130000", false);
		// Row 0 is 2024.02.03, and cell 1 is its 12:00 picture, second of the three newest first,
		// so the index reads 2/3 and turning to page 2 reads 3/3.
		ImageDetailsActivity viewer = viewer(wall(), 0, 1);
		assertEquals("2/3", viewer.indexText.getText().toString());
		viewer.viewPager.setCurrentItem(2);
		assertEquals("3/3", viewer.indexText.getText().toString());
	}

	@Test
	public void viewerDeletesAfterConfirmingAndClosesWhenNoneAreLeft() throws Exception {
		File older = saved("20240115093000", false);
		File newer = saved("20240203120000", false);
		ImageDetailsActivity viewer = viewer(wall(), 0, 0);
		// Page 1 is the older picture; the positive button cancels and leaves the file.
		viewer.viewPager.setCurrentItem(1);
		viewer.findViewById(R.id.next).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // cancel
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(older.exists());
		// The negative button confirms. The older file goes, the viewer steps back, and one image
		// row remains in the media store, so both the file and its row are removed.
		viewer.findViewById(R.id.next).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(older.exists());
		// the last one went: the viewer steps back to the one before
		assertEquals("1/1", viewer.indexText.getText().toString());
		assertEquals(1, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
		viewer.findViewById(R.id.next).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(newer.exists());
		// With no pictures left, the viewer finishes with RESULT_OK.
		assertTrue(viewer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
	}

	/**
	 * Counts the provider's rows for a uri; try-with-resources closes the cursor.
	 */
	private static int rows(android.net.Uri uri) {
		try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null,
				null, null)) {
			return c.getCount();
		}
	}

	@Test
	public void viewerSharesThePictureOnTheFourPlatformsOffered() throws Exception {
		saved("20240203120000", false);
		ImageDetailsActivity viewer = viewer(wall(), 0, 0);
		viewer.findViewById(R.id.shareImg_btn).performClick();
		AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView platforms = board.getListView();
		// Four platforms are listed; tapping the second toasts its share message.
		assertEquals(4, platforms.getCount());
		assertEquals("INSTAGRAM", platforms.getItemAtPosition(0));
		platforms.performItemClick(null, 1, 1);
		assertEquals("Shared to TWITTER", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordingOpensInTheSystemPlayer() throws Exception {
		File video = saved("20240203120500", true);
		tapCell(grid(wall(), 0), 0);
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertEquals(video.getPath(), play.getData().getPath());
	}

	@Test
	public void editModeSelectsOneOrAllAndDeletesAfterConfirming() throws Exception {
		File kept = saved("20240115093000", false);
		File keptToo = saved("20240115100000", false);
		File picked = saved("20240203120000", false);
		File video = saved("20240203120500", true);
		// The recording's thumbnail is named by replacing .mp4 with temp.png. It is written only
		// after the wall has loaded, and must be deleted along with the recording.
		File thumbnail = new File(video.getPath().replace(".mp4", "temp.png"));
		PhotoWallAallsActivity wall = wall();
		java.nio.file.Files.write(thumbnail.toPath(), new byte[] {1});
		wall.rightTitle.performClick(); // edit
		// Delete stays disabled until at least one cell is ticked.
		assertFalse(wall.deleteButton.isEnabled());
		GridView grid = grid(wall, 0);
		// Row 0's two cells are the 2024.02.03 picture and recording. Ticking both gives 2 paths;
		// a second tap on cell 1 unticks it, and a third ticks it again, so both get deleted.
		tapCell(grid, 0);
		tapCell(grid, 1);
		assertTrue(wall.deleteButton.isEnabled());
		assertEquals(2, wall.paths.size());
		tapCell(grid, 1); // unticked again
		assertEquals(1, wall.paths.size());
		tapCell(grid, 1);
		wall.deleteButton.performClick();
		// The confirm's Delete button is found by its text.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
		// A delete ends edit mode and reloads; one album, 2024.01.15, is left, and no video row
		// remains.
		waitUntil(() -> PhotoWallAallsActivity.editMode == 0 && wall.albums != null && wall.albums.size() == 1);
		assertFalse(picked.exists());
		assertFalse(video.exists());
		assertFalse(thumbnail.exists());
		assertTrue(kept.exists());
		assertEquals(0, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
		// select all, then delete: the wall is empty and says so
		wall.rightTitle.performClick();
		wall.rightTitle.performClick();
		assertEquals(wall.getString(R.string.photo_wall_cancel_check_all), wall.rightTitle.getText().toString());
		tapCell(grid(wall, 0), 0); // unticked: it stays so when the grid is bound again
		wall.adapter.notifyDataSetChanged();
		grid(wall, 0);
		// One path stays ticked after the rebind, and ticking the cell again restores both.
		assertEquals(1, wall.paths.size());
		tapCell(grid(wall, 0), 0);
		assertEquals(2, wall.paths.size());
		assertTrue(wall.deleteButton.isEnabled());
		wall.deleteButton.performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
		waitUntil(() -> wall.emptyText.getVisibility() == View.VISIBLE);
		assertFalse(kept.exists() || keptToo.exists());
		// With nothing left, edit is disabled.
		assertFalse(wall.rightTitle.isEnabled());
	}

	/**
	 * Clicks every Button under root whose text matches, searching depth-first, without stopping
	 * at the first match.
	 */
	private static void click(View root, String text) {
		if (root instanceof android.widget.Button && ((android.widget.Button) root).getText().toString().equals(text)) {
			root.performClick();
		} else if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				click(((android.view.ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	@Test
	public void noPhotosSaysSoAndWithoutTheSdCardTheWallReadsNothing() throws Exception {
		// With no pictures, the empty text shows and edit is disabled.
		PhotoWallAallsActivity empty = wall();
		assertEquals(View.VISIBLE, empty.emptyText.getVisibility());
		assertFalse(empty.rightTitle.isEnabled());
		saved("20240203120000", false);
		// With storage removed, the wall builds no adapter even though a picture exists; it gets a
		// second of looper time before the check.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ActivityController<MainTabActivity> host = Robolectric.buildActivity(MainTabActivity.class, loggedIn()).setup();
		host.get().secondTab.performClick();
		PhotoWallAallsActivity wall = (PhotoWallAallsActivity) host.get().getLocalActivityManager().getCurrentActivity();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(null, wall.adapter);
		assertFalse(wall.rightTitle.isEnabled());
	}

	/** The screenshot gallery runs inside a tab host (its dialogs belong to the host); nothing in the app opens it. */
	private InstructionsActivity gallery() {
		ActivityController<MainTabActivity> host = Robolectric.buildActivity(MainTabActivity.class, loggedIn()).setup();
		// The host's local activity manager starts the gallery under the id "gallery", and that
		// running instance is returned.
		host.get().getLocalActivityManager().startActivity("gallery",
				new Intent(host.get(), InstructionsActivity.class));
		return (InstructionsActivity) host.get().getLocalActivityManager().getActivity("gallery");
	}

	@Test
	public void screenshotGalleryBrowsesAndDeletesAndSaysWhenThereAreNoneOrNoSdCard() throws Exception {
		// the folder on this test's SD card (AppConfig.photoRootPath keeps the first test's)
		dir = new File(Environment.getExternalStorageDirectory().getPath() + AppConfig.screenshotDir + "alice");
		File first = saved("20240115093000", false);
		saved("20240203120000", false);
		InstructionsActivity gallery = gallery();
		// imageViews is set once the gallery has loaded the screenshots.
		waitUntil(() -> gallery.imageViews != null);
		assertEquals("1/2", gallery.orderText.getText().toString());
		// the first picture shows itself, not the one after it
		assertSame(gallery.bitmaps[0], ((BitmapDrawable) gallery.imageViews[0].getDrawable()).getBitmap());
		// Paths are newest first, so the 2024-02-03 screenshot is at index 0.
		assertEquals("20240203120000.jpg", new File(gallery.imagePaths.get(0)).getName());
		// The selection is moved and showImage called directly to show the second, older
		// screenshot.
		gallery.gallery.setSelection(1);
		gallery.showImage(1);
		assertEquals("2/2", gallery.orderText.getText().toString());
		// leftButton deletes after the positive confirm, so the older file goes and 1/1 remains; a
		// second delete leaves the no-screenshots text.
		gallery.leftButton.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(first.exists());
		assertEquals("1/1", gallery.orderText.getText().toString());
		gallery.leftButton.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("没有截图文件", gallery.orderText.getText().toString());
		// A new gallery with no files shows the same text after loading; once storage is removed,
		// a new gallery shows another text straight away.
		InstructionsActivity none = gallery();
		waitUntil(() -> "没有截图文件".equals(none.orderText.getText().toString()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("存储卡已拔出", gallery().orderText.getText().toString());
	}

	private static AddDeviceActivity03 wifiStep() {
		// the phone plays the step's spoken prompt
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The step is opened for a q2 camera, with the spoken prompt's media given a 1000 ms
		// length.
		Intent step = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity03.class).putExtra("type", "q2");
		return Robolectric.buildActivity(AddDeviceActivity03.class, step).setup().get();
	}

	@Test
	public void firstRunGuideCoversTheWifiStepOnceUntilTapped() {
		AddDeviceActivity03 first = wifiStep();
		assertTrue(first.overlayShown);
		first.onBackPressed(); // back takes the guide away, not the screen
		assertFalse(first.overlayShown);
		assertFalse(first.isFinishing());
		// The guide counts as shown once dismissed, so a second build of the step has none.
		assertFalse(wifiStep().overlayShown);
	}
}
