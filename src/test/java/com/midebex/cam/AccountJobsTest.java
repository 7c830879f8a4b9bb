/*
 * Robolectric tests that drive the login, auto-login, remembered-account and register screens
 * against a local CloudServer started from a seed file. Each test first starts the server, saves
 * its base URL as the server setting and loads it into AppConfig, then clears the user key. The
 * app does its network work on its own threads, so the tests wait by alternating looper idling
 * with real sleeps. They find started screens by consuming the application's queue of started
 * intents.
 */
package com.midebex.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudServer;

/** The start and account jobs: auto-login, log in, remembered accounts and register, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private CloudServer cloud;
	private Application app;

	@Before
	public void startCloud() throws Exception {
		cloud = CloudServer.start(new File("stubs/cloud-seed.json"), 0);
		app = RuntimeEnvironment.getApplication();
		// The setting must be written before loadServerAddress runs, because that method reads it.
		app.getSharedPreferences(AppConfig.prefServerAddress, 0).edit().putString("TP_prefix", cloud.baseUrl()).commit();
		AppConfig.loadServerAddress(app);
		// The user object is shared between tests, so a key left over from an earlier login would
		// skew auto-login.
		UserInfoBean.getInstance().setKey("");
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	/** Lets the app's threads and delayed messages run until the condition holds. */
	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds, each advancing the main looper 50 ms and sleeping 10 ms in real time:
		// about 25 s of looper time and at least 5 s of real time before the assertion fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	private Intent nextStarted(final Class<?> type) throws InterruptedException {
		final Intent[] found = new Intent[1];
		waitUntil(() -> {
			// getNextStartedActivity removes each intent it returns, so intents for other screens
			// are dropped and cannot be found later.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent().getClassName().equals(type.getName())) {
				found[0] = next;
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static UserLoginActivity loginScreen() {
		ActivityController<UserLoginActivity> controller = Robolectric.buildActivity(UserLoginActivity.class).setup();
		// setup() does not deliver window focus, so it is given separately.
		controller.windowFocusChanged(true);
		return controller.get();
	}

	private static void logIn(UserLoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.userLogin_name_edit)).setText(name);
		((EditText) login.findViewById(R.id.userLogin_password_edit)).setText(password);
		// The click only starts the login; its reply arrives on other threads, which is why
		// callers wait afterwards.
		login.findViewById(R.id.btn_login).performClick();
	}

	private static void clickButton(View root, String text) {
		// The whole tree is searched and every button with matching text is clicked, not just the
		// first.
		if (root instanceof Button && ((Button) root).getText().toString().equals(text)) {
			root.performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				clickButton(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	@Test
	public void freshInstallOpensLoginAndTheNextStartLogsInByItself() throws Exception {
		// With no saved login, the start screen goes to the login screen.
		Robolectric.buildActivity(MainActivity.class).setup();
		nextStarted(UserLoginActivity.class);

		UserLoginActivity login = loginScreen();
		logIn(login, "alice", "alice123");
		Intent tabs = nextStarted(MainTabActivity.class);
		assertNotNull(tabs.getExtras().getSerializable("serverInfoBean"));
		assertTrue(login.isFinishing());

		// The second start follows the saved login and goes straight to the tabs, with no login
		// screen.
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent again = nextStarted(MainTabActivity.class);
		UserInfoBean user = (UserInfoBean) again.getExtras().getSerializable("userInfoBean");
		assertEquals("alice", user.getPhoneNumber());
		// The seeded account owns two devices.
		assertEquals(2, user.getDeviceInfoBeanList().size());
		Robolectric.buildActivity(MainTabActivity.class, again).setup();
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongCredentials() throws Exception {
		UserLoginActivity login = loginScreen();
		// Empty fields are checked without a request, so the toast can be read immediately.
		logIn(login, "", "x");
		assertEquals(login.getString(R.string.login_name_empty), ShadowToast.getTextOfLatestToast());
		logIn(login, "alice", "");
		assertEquals(login.getString(R.string.login_pass_empty), ShadowToast.getTextOfLatestToast());

		logIn(login, "alice", "wrong1");
		// A wrong password is known only after the server replies, so this waits.
		waitUntil(() -> login.getString(R.string.login_pass_error).equals(ShadowToast.getTextOfLatestToast()));

		logIn(login, "nobody", "secret1");
		// An unknown name brings up a dialog instead of a toast.
		waitUntil(() -> login.dialog != null && login.dialog.isShowing());
		// the offer to register opens the register screen
		clickButton(login.dialog.getWindow().getDecorView(), login.getString(R.string.login_register));
		assertEquals(ProvingActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rememberedAccountsFillAndClearTheFields() throws Exception {
		UserLoginActivity first = loginScreen();
		// Two accounts log in one after the other, so both are remembered, the second one being
		// the most recent.
		logIn(first, "13800138000", "123456");
		nextStarted(MainTabActivity.class);
		UserLoginActivity second = loginScreen();
		logIn(second, "alice", "alice123");
		nextStarted(MainTabActivity.class);

		UserLoginActivity login = loginScreen();
		EditText name = (EditText) login.findViewById(R.id.userLogin_name_edit);
		EditText password = (EditText) login.findViewById(R.id.userLogin_password_edit);
		// the last account used comes first
		assertEquals("alice", name.getText().toString());
		ListView list = (ListView) login.dropdownPopup.getContentView().findViewById(R.id.list);
		// Position 1 is the older of the two remembered accounts.
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.item_text).performClick();
		// Idling runs the work the click posted before the fields are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13800138000", name.getText().toString());
		assertEquals("123456", password.getText().toString());

		// deleting the shown account clears the fields and forgets it
		list.getAdapter().getView(1, null, list).findViewById(R.id.delImage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", name.getText().toString());
		// A fresh login screen reloads the remembered list, which now holds one entry.
		assertEquals(1, loginScreen().savedUsers.size());
	}

	@Test
	public void registerChecksTheNameAndReturnsTheNewAccountToTheLoginScreen() throws Exception {
		UserLoginActivity login = loginScreen();
		login.findViewById(R.id.userLogin_bind_link).performClick();
		Intent opened = shadowOf(login).getNextStartedActivity();
		ProvingActivity register = Robolectric.buildActivity(ProvingActivity.class, opened).setup().get();
		EditText name = (EditText) register.findViewById(R.id.signUp_name_edit);
		TextView tip = (TextView) register.findViewById(R.id.signUptip_tv);
		// leaving the name field checks it with the server
		name.setText("alice");
		// The listener is called directly because the test does not move focus itself.
		register.nameEdit.getOnFocusChangeListener().onFocusChange(name, false);
		waitUntil(() -> register.getString(R.string.register_name_already_use).equals(tip.getText().toString()));

		name.setText("bob");
		register.findViewById(R.id.btn_register).performClick();
		// The format check refuses the name before any request, so no wait is needed.
		assertEquals(register.getString(R.string.register_name_format), tip.getText().toString());

		name.setText("bobby");
		((EditText) register.findViewById(R.id.signUp_user_edit02)).setText("bobby");
		((EditText) register.findViewById(R.id.signUp_pass_edit)).setText("123");
		register.findViewById(R.id.btn_register).performClick();
		// A too-short password is refused locally in the same way.
		assertEquals(register.getString(R.string.register_pass_format), tip.getText().toString());

		((EditText) register.findViewById(R.id.signUp_pass_edit)).setText("bobby123");
		register.findViewById(R.id.btn_register).performClick();
		// A successful register shows a confirm dialog, which closes the screen with RESULT_OK.
		waitUntil(() -> register.confirmDialog != null && register.confirmDialog.isShowing());
		clickButton(register.confirmDialog.getWindow().getDecorView(), register.getString(R.string.dialgo_ok));
		assertTrue(register.isFinishing());
		Intent result = shadowOf(register).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

		// The result goes back to the login screen, which fills in the new name and can log in
		// with it.
		shadowOf(login).receiveResult(opened, Activity.RESULT_OK, result);
		assertEquals("bobby", ((EditText) login.findViewById(R.id.userLogin_name_edit)).getText().toString());
		logIn(login, "bobby", "bobby123");
		nextStarted(MainTabActivity.class);
	}
}
