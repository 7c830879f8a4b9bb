/*
 * Drives the settings tab's flows end to end against a CloudServer started for each test. Each
 * test logs in through UserLoginActivity, then reaches every further screen by taking the Intent
 * the app just started and building that activity with Robolectric. Because the code under test
 * does network work off the main thread, results are awaited by polling: waitUntil idles the main
 * looper and sleeps until a condition holds. Buttons in dialogs are found by their visible text.
 * The server address and the update agent's global settings are reset before each test, because
 * they outlive a single test.
 */
package com.midebex.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.util.AppConfig;
import com.umeng.fb.model.DevReply;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudServer;
import stubs.host.ProcessExit;

/**
 * The settings tab's jobs against the cloud stand-in: log out, forgotten password, security
 * questions, change password, Weixin link, help and update check, feedback, forced update at login.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * Started fresh for each test from the seed file; tests that check network failure stop it
	 * partway through.
	 */
	private CloudServer cloud;
	private Application app;

	@Before
	public void startCloud() throws Exception {
		// Port 0 is passed through to CloudServer.start, and the app is then pointed at whatever
		// baseUrl() reports.
		cloud = CloudServer.start(new File("stubs/cloud-seed.json"), 0);
		app = RuntimeEnvironment.getApplication();
		// The address is written to preferences before loadServerAddress reads it back into
		// AppConfig. Swapping these two steps would leave the app using the previous test's
		// server.
		app.getSharedPreferences(AppConfig.prefServerAddress, 0).edit().putString("TP_prefix", cloud.baseUrl()).commit();
		AppConfig.loadServerAddress(app);
		// UserInfoBean is a singleton that survives between tests, so its key is reset here.
		UserInfoBean.getInstance().setKey("");
		// These are static settings; a test that changes them would otherwise affect the ones
		// after it.
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateListener(null);
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	/**
	 * Polls at most 500 times. Each pass advances the main looper by 50 ms of virtual time and
	 * sleeps 10 ms of real time, so background threads get a chance to post results. That comes to
	 * about 25 s of looper time and 5 s of real sleep before the final assertion fails with "timed
	 * out".
	 */
	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/**
	 * Consumes the queue of started activities in order and throws away any Intent for another
	 * class. A later call therefore cannot see an Intent this call skipped.
	 */
	private Intent nextStarted(final Class<?> type) throws InterruptedException {
		// The one-element array lets the lambda record its match, since a lambda can only capture
		// effectively final locals.
		final Intent[] found = new Intent[1];
		waitUntil(() -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			// An Intent with no component becomes an empty name, which never equals a class name,
			// so implicit intents are skipped.
			if (next != null && type.getName().equals(next.getComponent() == null ? "" : next.getComponent().getClassName())) {
				found[0] = next;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The screen the app started last of this type, as Android starts it. */
	private <T extends Activity> T open(Class<T> type) throws InterruptedException {
		return Robolectric.buildActivity(type, nextStarted(type)).setup().get();
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	private static void clickButton(Dialog dialog, String text) {
		// Running pending main-thread work first gives the dialog's buttons a size; the width
		// check below would fail without it.
		shadowOf(Looper.getMainLooper()).idle(); // the dialog is laid out
		assertTrue("no button " + text, clickButton(dialog.getWindow().getDecorView(), text));
	}

	/**
	 * A depth-first search over the view tree; it clicks the first Button whose text matches
	 * exactly and returns performClick's result.
	 */
	private static boolean clickButton(View root, String text) {
		if (root instanceof Button && ((Button) root).getText().toString().equals(text)) {
			// A button with zero width has not been laid out or is hidden, so clicking it here
			// would not reflect what a user can press.
			assertTrue(text + " shows no width", root.getWidth() > 0);
			return root.performClick();
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (clickButton(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The login screen, its controls wired once it has the window's focus. */
	private static UserLoginActivity loginScreen() {
		// setup() alone leaves the login controls unwired; the window focus change is what wires
		// them.
		return Robolectric.buildActivity(UserLoginActivity.class).setup().windowFocusChanged(true).get();
	}

	private UserLoginActivity logIn(String name, String password) {
		UserLoginActivity login = loginScreen();
		type(login, R.id.userLogin_name_edit, name);
		type(login, R.id.userLogin_password_edit, password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	/** Logs in and opens the settings tab. */
	private AboutActivity settingsTab(String name, String password) throws InterruptedException {
		logIn(name, password);
		MainTabActivity tabs = open(MainTabActivity.class);
		tabs.findViewById(R.id.tab_settings).performClick();
		// The tab host shows tabs as child activities, so the settings screen is reached through
		// the local activity manager, not through a started Intent.
		return (AboutActivity) tabs.getLocalActivityManager().getCurrentActivity();
	}

	private String toast() {
		// Returns null when no toast has been shown since the last ShadowToast.reset.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void logOutReturnsToLoginWhichNoLongerLogsInByItself() throws Exception {
		AboutActivity settings = settingsTab("alice", "alice123");
		settings.findViewById(R.id.exit_btn).performClick();
		// Logging out asks for confirmation in the settings screen's own dialog, so the button is
		// looked up by its resource text.
		clickButton(settings.dialog, settings.getString(R.string.about_exit_login_btn));
		nextStarted(UserLoginActivity.class);
		// The tab host that owns the settings tab must be finishing, not only the settings child
		// activity.
		assertTrue(settings.getParent().isFinishing());
		assertTrue(cloud.lastRequest().contains("action:out"));

		// A fresh launch must route to the login screen again, not to the tabs. The saved user
		// list still keeps the name that logged out.
		Robolectric.buildActivity(MainActivity.class).setup();
		nextStarted(UserLoginActivity.class);
		UserLoginActivity login = loginScreen();
		assertEquals("alice", login.savedUsers.get(0).getName());
	}

	@Test
	public void logOutWithoutTheServerSaysSoAndStillLogsOut() throws Exception {
		AboutActivity settings = settingsTab("alice", "alice123");
		// The server goes away after login, so only the logout request fails.
		cloud.stop();
		settings.findViewById(R.id.exit_btn).performClick();
		clickButton(settings.dialog, settings.getString(R.string.about_exit_login_btn));
		nextStarted(UserLoginActivity.class);
		assertEquals(settings.getString(R.string.normal_network_anomalies), toast());
	}

	@Test
	public void forgottenPasswordIsResetThroughTheSecurityQuestion() throws Exception {
		UserLoginActivity login = loginScreen();
		login.findViewById(R.id.userLogin_forgotPass_link).performClick();
		ForgotPassWordActivity forgot = open(ForgotPassWordActivity.class);
		assertEquals(View.GONE, forgot.findViewById(R.id.forgotPass_answer_edit).getVisibility());
		// Each pair holds a name and the name of the tip string expected for it; the tip is
		// resolved with getIdentifier because the string id is given by name.
		String[][] refused = { { "nobody", "forgot_pass_name_none" }, { "13800138000", "forgot_pass_no_power" } };
		for (String[] name : refused) {
			type(forgot, R.id.forgotPass_name_edit, name[0]);
			forgot.findViewById(R.id.btn_next).performClick();
			int tip = forgot.getResources().getIdentifier(name[1], "string", forgot.getPackageName());
			// The tip appears only after the server answers, so the test waits for it.
			waitUntil(() -> forgot.getString(tip).equals(text(forgot, R.id.forgotPassTip_tv)));
		}
		type(forgot, R.id.forgotPass_name_edit, "alice");
		forgot.findViewById(R.id.btn_next).performClick();
		// The answer field, hidden until now, is shown once the server accepts the name; the
		// spinner then shows the user's stored question.
		waitUntil(() -> forgot.answerEdit.isShown());
		assertEquals(forgot.getString(R.string.psd_question_1_2), text(forgot, R.id.spinner));
		type(forgot, R.id.forgotPass_answer_edit, "London");
		forgot.findViewById(R.id.btn_next).performClick();
		waitUntil(() -> forgot.getString(R.string.psd_question_answer_error).equals(text(forgot, R.id.forgotPassTip_tv)));
		type(forgot, R.id.forgotPass_answer_edit, "Paris");
		forgot.findViewById(R.id.btn_next).performClick();

		NewPasswordActivity reset = open(NewPasswordActivity.class);
		type(reset, R.id.forgotPass_newPass_edit, "123");
		// The format check is local: the tip is asserted right away, with no wait for the server.
		reset.findViewById(R.id.btn_initPassword).performClick();
		assertEquals(reset.getString(R.string.register_pass_format), text(reset, R.id.forgot_tip_tv));
		type(reset, R.id.forgotPass_newPass_edit, "newpass1");
		reset.findViewById(R.id.btn_initPassword).performClick();
		// The dialog appears only once the server accepts the new password; logging in with it
		// below proves the change took effect.
		waitUntil(() -> reset.dialog != null && reset.dialog.isShowing());
		logIn("alice", "newpass1");
		nextStarted(MainTabActivity.class);
	}

	@Test
	public void securityQuestionsAreCheckedThenChanged() throws Exception {
		AboutActivity settings = settingsTab("alice", "alice123");
		settings.findViewById(R.id.safetyCenter).performClick();
		open(SafetyCenterActivity.class).findViewById(R.id.passQuestion).performClick();
		PsdQuestionActivity questions = open(PsdQuestionActivity.class);
		// Before the current answers are verified, the submit button is labelled as a check; once
		// they are accepted it reads as the first question's title.
		assertEquals(questions.getString(R.string.psd_question_check_question), questions.submitButton.getText().toString());
		type(questions, R.id.answer_1_edt, "London");
		type(questions, R.id.answer_2_edt, "Rex");
		questions.submitButton.performClick();
		waitUntil(() -> questions.getString(R.string.psd_question_answer_error).equals(toast()));

		type(questions, R.id.answer_1_edt, "Paris");
		questions.submitButton.performClick();
		waitUntil(() -> questions.getString(R.string.psd_question_title_1).equals(questions.submitButton.getText().toString()));
		questions.question1Layout.performClick();
		// Picking the fifth entry in the first question's dialog sets its label. After saving, the
		// user's first stored question is "5", as the last assertion shows.
		questions.question1Dialog.findViewById(R.id.question_05_tv).performClick();
		assertEquals(questions.getString(R.string.psd_question_1_5), questions.question1Label.getText().toString());
		type(questions, R.id.answer_1_edt, "Lyon");
		type(questions, R.id.answer_2_edt, "Pizza");
		questions.submitButton.performClick();
		clickButton(questions.confirmDialog, questions.getString(R.string.psd_question_confirm));
		// The screen finishes only after the server accepts the change and the confirmation is
		// pressed; the success toast is read after that.
		waitUntil(questions::isFinishing);
		assertEquals(questions.getString(R.string.psd_question_modify_succeed), toast());

		logIn("alice", "alice123");
		// A fresh login carries the user's data to the tab screen as a Serializable extra, so the
		// saved questions are read from there and not from the local singleton.
		UserInfoBean user = (UserInfoBean) nextStarted(MainTabActivity.class).getSerializableExtra("userInfoBean");
		assertEquals("5", user.getSecurityQuestionBeanList().get(0).getQuestion());
	}

	@Test
	public void aUserWithoutQuestionsSetsThem() throws Exception {
		// This user has no security questions, so the screen opens with the submit label and an
		// empty form.
		settingsTab("13800138000", "123456");
		PsdQuestionActivity questions = Robolectric.buildActivity(PsdQuestionActivity.class).setup().get();
		assertEquals(questions.getString(R.string.psd_question_commit_question), questions.submitButton.getText().toString());
		questions.submitButton.performClick();
		// Submitting an empty form is refused locally, so the toast is there at once with no wait.
		assertEquals(questions.getString(R.string.psd_answer_empty), toast());
		type(questions, R.id.answer_1_edt, "Ann");
		type(questions, R.id.answer_2_edt, "Tom");
		questions.submitButton.performClick();
		clickButton(questions.confirmDialog, questions.getString(R.string.psd_question_confirm));
		waitUntil(questions::isFinishing);
		assertEquals("7", UserInfoBean.getInstance().getSecurityQuestionBeanList().get(1).getQuestion());
	}

	@Test
	public void passwordChangeRefusesWrongInputThenSendsTheUserToLogInAgain() throws Exception {
		AboutActivity settings = settingsTab("alice", "alice123");
		settings.findViewById(R.id.safetyCenter).performClick();
		open(SafetyCenterActivity.class).findViewById(R.id.changePass).performClick();
		EditAccountActivity edit = open(EditAccountActivity.class);
		// Each row holds the current password, the new password, its repeat, and the name of the
		// expected tip string. The current password is typed into name_edit.
		String[][] refused = { { "wrongpw", "newpass1", "newpass1", "edit_account_pass_error" },
				{ "alice123", "newpass1", "newpass2", "edit_account_pass_not_same" },
				{ "alice123", "abc", "abc", "register_pass_format" } };
		for (String[] form : refused) {
			type(edit, R.id.name_edit, form[0]);
			type(edit, R.id.pass_edit, form[1]);
			type(edit, R.id.pass2_edit, form[2]);
			edit.findViewById(R.id.btn_initPassword).performClick();
			int tip = edit.getResources().getIdentifier(form[3], "string", edit.getPackageName());
			waitUntil(() -> edit.getString(tip).equals(text(edit, R.id.tip_tv)));
		}
		// The new password contains / and , which must survive the trip to the server and the
		// later login.
		type(edit, R.id.pass_edit, "new/pw,1");
		type(edit, R.id.pass2_edit, "new/pw,1");
		edit.findViewById(R.id.btn_initPassword).performClick();
		waitUntil(() -> edit.confirmDialog != null && edit.confirmDialog.isShowing());
		// ProcessExit.ends reports whether the click ended the process; pressing OK here is
		// expected to do so.
		assertTrue(ProcessExit.ends(() -> clickButton(edit.confirmDialog, edit.getString(R.string.dialgo_ok))));
		nextStarted(UserLoginActivity.class);

		UserLoginActivity login = loginScreen();
		// After the password change the saved entry keeps no password; it is stored again only
		// after the next successful login.
		assertEquals("", login.savedUsers.get(0).getPwd());
		logIn("alice", "new/pw,1");
		nextStarted(MainTabActivity.class);
		assertEquals("new/pw,1", loginScreen().savedUsers.get(0).getPwd());
	}

	@Test
	public void weixinAccountIsLinkedAndUnlinked() throws Exception {
		AboutActivity settings = settingsTab("alice", "alice123");
		settings.findViewById(R.id.social).performClick();
		SocialActivity social = open(SocialActivity.class);
		assertEquals(social.getString(R.string.about_social_status_no), text(social, R.id.wxStatus));
		social.findViewById(R.id.wxSwitch).performClick();
		// The switch sends the link request; the status text flips only when the server answers.
		waitUntil(() -> social.getString(R.string.about_social_status_ok).equals(text(social, R.id.wxStatus)));

		settings.findViewById(R.id.social).performClick();
		SocialActivity again = open(SocialActivity.class);
		// A second opening of the screen reads the link state back from the server, so bindStatus
		// 1 shows the link was kept.
		assertEquals(1, again.bindStatus);
		again.findViewById(R.id.wxSwitch).performClick();
		waitUntil(() -> again.getString(R.string.about_social_status_no).equals(text(again, R.id.wxStatus)));
		// Unlinking is sent as a request of type del.
		assertTrue(cloud.lastRequest().contains("type:del"));
	}

	@Test
	public void helpOpensItsPagesAndOffersTheNewVersion() throws Exception {
		cloud.setAppVersion("1.1", "1.0");
		AboutActivity settings = settingsTab("alice", "alice123");
		settings.findViewById(R.id.help).performClick();
		HelpActivity help = open(HelpActivity.class);
		// The version text is clickable only after the update check returns, so a click before
		// that would do nothing.
		waitUntil(() -> help.versionText.hasOnClickListeners());
		help.versionText.performClick();
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		// Accepting the update starts an activity whose data is the download path of the new
		// build.
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("update/cam-1.1.apk"));

		help.findViewById(R.id.website_ll).performClick();
		WebViewActivity page = open(WebViewActivity.class);
		assertEquals(help.getString(R.string.help_official_website_url),
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		help.findViewById(R.id.call_ll).performClick();
		// The call dialog has its own call_ll row; pressing it starts an intent with a tel: URI
		// for the help number.
		help.callDialog.findViewById(R.id.call_ll).performClick();
		assertEquals("tel:" + help.getString(R.string.help_officail_tel_number), shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void feedbackIsSentAndTheAnswerListed() throws Exception {
		AboutActivity settings = settingsTab("alice", "alice123");
		settings.findViewById(R.id.feedBack).performClick();
		ConversationActivity feedback = open(ConversationActivity.class);
		type(feedback, R.id.userReplyContentEdit, "The night view is dark");
		feedback.findViewById(R.id.btnSend).performClick();
		// The sent reply is listed right away, before the server has it.
		assertEquals(1, feedback.adapter.getCount());
		// a developer answers once the reply has reached the server
		String[] answer = new String[1];
		// devReply returns null until the user's reply has reached the server. Once it has
		// succeeded, the short-circuit on answer[0] stops further calls, so the answer is posted
		// only once.
		waitUntil(() -> answer[0] != null || (answer[0] = cloud.devReply(null, "Try the LED")) != null);

		settings.findViewById(R.id.feedBack).performClick();
		ConversationActivity later = open(ConversationActivity.class);
		// Opening the feedback screen again syncs with the server, which adds the developer's
		// answer as the second item.
		waitUntil(() -> later.adapter.getCount() == 2);
		assertTrue(later.adapter.getItem(1) instanceof DevReply);
	}

	@Test
	public void anOutdatedAppMustUpdateAtLogin() throws Exception {
		cloud.setAppVersion("1.2", "1.1");
		UserLoginActivity login = logIn("alice", "alice123");
		// With the server's version ahead of the app, login stops at an update dialog instead of
		// opening the tabs.
		waitUntil(() -> login.dialog != null && login.dialog.isShowing());
		clickButton(login.dialog, login.getString(R.string.login_update));
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The update prompt shown next names the server's newer version in its title.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("1.2"));
	}

	@Test
	public void withoutTheServerEachFormSaysTheNetworkFailed() throws Exception {
		// The server stops after login, so each form below fails at the network step and not at
		// local checks.
		AboutActivity settings = settingsTab("alice", "alice123");
		cloud.stop();
		String failed = settings.getString(R.string.normal_network_anomalies);
		settings.findViewById(R.id.social).performClick();
		waitUntil(() -> failed.equals(toast()));

		// Clearing the last toast keeps the previous form's message from satisfying the next wait.
		ShadowToast.reset();
		EditAccountActivity edit = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
		// name_edit takes the current password on this screen.
		type(edit, R.id.name_edit, "alice123");
		type(edit, R.id.pass_edit, "newpass1");
		type(edit, R.id.pass2_edit, "newpass1");
		edit.findViewById(R.id.btn_initPassword).performClick();
		waitUntil(() -> failed.equals(toast()));

		ShadowToast.reset();
		PsdQuestionActivity questions = Robolectric.buildActivity(PsdQuestionActivity.class).setup().get();
		type(questions, R.id.answer_1_edt, "Paris");
		type(questions, R.id.answer_2_edt, "Rex");
		questions.submitButton.performClick();
		waitUntil(() -> failed.equals(toast()));
	}
}
