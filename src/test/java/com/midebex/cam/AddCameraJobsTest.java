package com.midebex.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinor.audio.TonePlayer;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.util.AppConfig;
import com.solrinor.util.CipherUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudServer;
import stubs.host.NewCamera;
import stubs.host.PhoneHardware;

/**
 * Adding a camera against the cloud stand-in: the add screens and the Wi-Fi list, sending the Wi-Fi by sound wave
 * or QR code to a new camera (NewCamera) that joins, each bind reply, the admin's verification, the work mode's
 * sound wave; and the rules under them (the tones of a payload).
 */
@RunWith(RobolectricTestRunner.class)
public class AddCameraJobsTest {

	private CloudServer cloud;
	private Application app;
	private final NewCamera camera = new NewCamera();

	@Before
	public void startCloud() throws Exception {
		cloud = CloudServer.start(new File("stubs/cloud-seed.json"), 0);
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(AppConfig.prefServerAddress, 0).edit().putString("TP_prefix", cloud.baseUrl()).commit();
		AppConfig.loadServerAddress(app);
		UserInfoBean.getInstance().setKey("");
		AppConfig.deviceListChanged = false;
		PhoneHardware.setUp(app);
		ShadowAudioTrack.addAudioDataListener(camera);
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	/** Lets the app's threads (real time) and delayed messages (the looper's clock) run until the condition holds. */
	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	private Intent nextStarted(final Class<?> type) throws InterruptedException {
		final Intent[] found = new Intent[1];
		waitUntil(() -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && type.getName().equals(next.getComponent() == null ? "" : next.getComponent().getClassName())) {
				found[0] = next;
			}
			return found[0] != null;
		});
		return found[0];
	}

	private <T extends Activity> T open(Class<T> type) throws InterruptedException {
		return Robolectric.buildActivity(type, nextStarted(type)).setup().get();
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	private void logIn() throws InterruptedException {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().windowFocusChanged(true).get();
		type(login, R.id.userLogin_name_edit, "alice");
		type(login, R.id.userLogin_password_edit, "alice123");
		login.findViewById(R.id.btn_login).performClick();
		nextStarted(MainTabActivity.class);
	}

	/** From the device list's add button (as DeviceListActivity starts it) to the Wi-Fi form, for a Q2 camera. */
	private AddDeviceActivity03 wifiForm() throws InterruptedException {
		AddDeviceActivity01 first = Robolectric.buildActivity(AddDeviceActivity01.class,
				new Intent(app, AddDeviceActivity01.class)).setup().get();
		first.findViewById(R.id.connectBtn).performClick();
		open(SelectDeviceActivity.class).findViewById(R.id.q2_ll).performClick();
		open(AddDeviceActivity02.class).findViewById(R.id.okBtn).performClick();
		return open(AddDeviceActivity03.class);
	}

	/** Logs in, fills the form (the phone is on HomeWiFi) and opens the sending screen. */
	private BindDeviceNewActivity sendingScreen(String password, String name) throws InterruptedException {
		logIn();
		AddDeviceActivity03 form = wifiForm();
		type(form, R.id.addDevice_password_edit, password);
		type(form, R.id.addDevice_devName_edit, name);
		form.findViewById(R.id.btn_initDevVoice).performClick();
		return open(BindDeviceNewActivity.class);
	}

	private DeviceInfoBean listed(String sid) throws InterruptedException {
		Robolectric.buildActivity(MainActivity.class).setup();
		UserInfoBean user = (UserInfoBean) nextStarted(MainTabActivity.class).getExtras().getSerializable("userInfoBean");
		for (DeviceInfoBean device : user.getDeviceInfoBeanList()) {
			if (device.getSid().equals(sid)) {
				return device;
			}
		}
		return null;
	}

	@Test
	public void soundWaveSendsTheWifiAndTheCameraThatJoinsIsListed() throws Exception {
		// a network that an earlier bind saved
		app.getSharedPreferences("wifi_info", 0).edit()
				.putString("wifi_info", CipherUtil.encrypt("CHANGE_ME_KEY", "Cafe/cafe1/true")).commit();
		BindDeviceNewActivity bind = sendingScreen("secret99", "Porch");
		bind.findViewById(R.id.imagV_play).performClick();
		String sent = "HomeWiFi\u0001secret99\u0001" + UserInfoBean.getInstance().getProvingNumber() + "1";
		waitUntil(() -> sent.equals(camera.lastSoundWave()));
		assertEquals(sent, camera.join(cloud, bind, "CAM0100"));

		BindDeviceActivity done = open(BindDeviceActivity.class);
		waitUntil(done::isFinishing);
		assertEquals(done.getString(R.string.bind_device_succeed), ShadowToast.getTextOfLatestToast());
		assertTrue(bind.isFinishing() && AppConfig.deviceListChanged);
		assertEquals("Porch", listed("CAM0100").getName());
		AddDeviceActivity03 form = wifiForm();
		assertEquals("secret99", text(form, R.id.addDevice_password_edit));
		form.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("WifiName", "Cafe"));
		assertEquals("cafe1", text(form, R.id.addDevice_password_edit));
	}

	@Test
	public void qrCodeSendsTheWifiAndBackAsksWhetherToCancel() throws Exception {
		BindDeviceNewActivity bind = sendingScreen("secret99", "Porch");
		bind.findViewById(R.id.switchVoiceLL).performClick();
		String code = UserInfoBean.getInstance().getProvingNumber();
		assertEquals("solrinorQrCode:HomeWiFi###secret99###alice###" + code + "###Porch", camera.join(cloud, bind, "CAM0101"));

		BindDeviceActivity done = open(BindDeviceActivity.class);
		assertEquals("1", done.getIntent().getStringExtra("bindMode"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		done.onBackPressed();
		assertTrue(done.exitDialog.isShowing());
		done.exitDialog.findViewById(R.id.btnNo).performClick();
		assertTrue(done.isFinishing() && bind.isFinishing());
		assertEquals("Porch", listed("CAM0101").getName());
	}

	@Test
	public void aCameraThatAnotherUserAdministersNeedsTheAdminsCode() throws Exception {
		BindDeviceNewActivity bind = sendingScreen("secret99", "Lobby");
		bind.findViewById(R.id.switchVoiceLL).performClick();
		camera.join(cloud, bind, "DEMO0001");
		open(BindDeviceActivity.class);
		ProvingAdminActivity proving = open(ProvingAdminActivity.class);
		assertTrue(text(proving, R.id.admin_tip_label).contains("138****8000"));
		proving.findViewById(R.id.pAdmin_provingNumber_button).performClick();
		waitUntil(() -> cloud.smsCode("13800138000") != null);
		type(proving, R.id.pAdmin_provingNumber_edit, "000000".equals(cloud.smsCode("13800138000")) ? "111111" : "000000");
		proving.findViewById(R.id.next).performClick();
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(proving, R.id.pAdmin_provingNumber_edit, cloud.smsCode("13800138000"));
		proving.findViewById(R.id.next).performClick();
		waitUntil(proving::isFinishing);
		assertTrue(bind.isFinishing() && AppConfig.deviceListChanged);
		assertEquals("Demo lobby", listed("DEMO0001").getName());
	}

	@Test
	public void eachBindReplyHasItsPath() throws Exception {
		BindDeviceNewActivity bind = sendingScreen("secret99", "Porch");
		bind.findViewById(R.id.switchVoiceLL).performClick();
		camera.join(cloud, bind, "CAM0001");
		BindDeviceActivity repeat = open(BindDeviceActivity.class);
		waitUntil(repeat::isFinishing);
		assertTrue(bind.isFinishing() && AppConfig.deviceListChanged);

		int[][] failures = { { R.id.BIND_FAIL, R.string.normal_network_error }, { R.id.BIND_OUTMAX, R.string.user_list_add_limit } };
		for (int[] reply : failures) {
			bind.handler.sendEmptyMessage(reply[0]);
			BindDeviceActivity done = open(BindDeviceActivity.class);
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(done.getString(reply[1]), shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitUntil(done::isFinishing);
			ShadowAlertDialog.reset();
		}
		bind.handler.sendEmptyMessage(R.id.BIND_BINDED);
		open(BindDeviceActivity.class);
		nextStarted(ProvingAdminActivity.class);
	}

	@Test
	public void wifiFormTipsEachEmptyFieldAndPicksAScannedNetwork() throws Exception {
		logIn();
		AddDeviceActivity03 form = wifiForm();
		assertEquals("HomeWiFi", text(form, R.id.addDevice_netname_edit));
		String[][] steps = { { "", "", "add_device_select_wifi" }, { "HomeWiFi", "", "add_device_input_pass" },
				{ "HomeWiFi", "secret99", "add_device_name" } };
		for (String[] step : steps) {
			type(form, R.id.addDevice_netname_edit, step[0]);
			type(form, R.id.addDevice_password_edit, step[1]);
			form.findViewById(R.id.btn_initDevVoice).performClick();
			int tip = form.getResources().getIdentifier(step[2], "string", form.getPackageName());
			assertEquals(form.getString(tip), text(form, R.id.addDeviceTip_tv));
			assertTrue(form.findViewById(R.id.addDeviceTip_tv).isShown());
		}
		form.findViewById(R.id.ckPublicWIFI).performClick();
		assertFalse(form.findViewById(R.id.addDevice_password_edit).isShown());

		form.findViewById(R.id.selectWIFI_button).performClick();
		WifiManagersActivity wifi = open(WifiManagersActivity.class);
		ListView list = wifi.findViewById(R.id.wifiResult);
		shadowOf(list).populateItems();
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Cafe", ((TextView) list.getChildAt(1).findViewById(R.id.ssidTxt)).getText().toString());
		assertTrue(((TextView) list.getChildAt(2).findViewById(R.id.ssidTxt)).getText().toString().startsWith("Office_5G("));
		shadowOf(list).performItemClick(2);
		assertEquals(wifi.getString(R.string.wifi_manager_not_support_to_camer), ShadowToast.getTextOfLatestToast());
		shadowOf(list).performItemClick(1);
		assertTrue(wifi.isFinishing());
		form.onActivityResult(0, Activity.RESULT_OK, shadowOf(wifi).getResultIntent());
		assertEquals("Cafe", text(form, R.id.addDevice_netname_edit));

		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
		WifiManagersActivity empty = Robolectric.buildActivity(WifiManagersActivity.class).setup().get();
		empty.findViewById(R.id.next).performClick();
		assertEquals(1, empty.wifiItems.size());
		assertEquals(empty.getString(R.string.wifi_managers_no_wifi), empty.wifiItems.get(0).get("SSID"));
	}

	@Test
	public void workModeTurnsOfflineModeOffBySoundWave() throws Exception {
		Bundle extras = new Bundle();
		extras.putString("sid", "CAM0001");
		extras.putString("type", "i1");
		extras.putString("definition", "1");
		extras.putString("status", "1");
		WorkModeActivity mode = Robolectric.buildActivity(WorkModeActivity.class,
				new Intent(app, WorkModeActivity.class).putExtras(extras)).setup().get();
		mode.findViewById(R.id.networingMode).performClick();
		SoundWaveActivity wave = open(SoundWaveActivity.class);
		wave.findViewById(R.id.imagV_play).performClick();
		waitUntil(() -> "\u0002".equals(camera.lastSoundWave()));
		wave.onBackPressed();
		mode.onActivityResult(0, Activity.RESULT_OK, shadowOf(wave).getResultIntent());
		assertTrue(mode.isFinishing());
		assertEquals("CloseOffline", shadowOf(mode).getResultIntent().getStringExtra("CloseOffline"));
	}

	@Test
	public void tonesCarryTheLowByteOfEachCharAndAChecksum() throws Exception {
		Handler handler = new Handler(Looper.getMainLooper());
		new TonePlayer("Wi\u0011\u0001\u00e9x", handler).run();
		assertEquals("Wi\u0011\u0001\u00e9x", camera.lastSoundWave());
		new TonePlayer("\u0141b", handler).run();
		assertEquals("Ab", camera.lastSoundWave());
	}
}
