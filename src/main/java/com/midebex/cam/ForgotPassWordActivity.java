/*
 * Two-step password recovery screen: step one asks for a login name and step two for the answer to
 * a security question. onClick tells the steps apart by comparing the title text with the step-one
 * title string. Each step checks that its field is not empty, sets busy, shows a waiting alert
 * with a progress bar, and starts checkTask on a new thread. showAlert and the handler share
 * message 19, which is queued after an alert's timeout. The submit button switches the question
 * shown between two entries.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrinor.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class ForgotPassWordActivity extends Activity implements View.OnClickListener {

	private static final String TAG = ForgotPassWordActivity.class
			.getSimpleName();

	private Context context = null;

	private View backButton;
	private Button nextButton;
	TextView titleText;
	TextView questionText;
	TextView tipText;
	ImageView tipImage;
	View separatorLine;
	View nameLine;
	Button submitButton;
	EditText nameEdit;
	EditText answerEdit;
	String loginName;
	String answer;
	String pendingValue;
	private View nextContainer;
	String firstQuestion;
	String secondQuestion;
	String currentQuestion;
	private ArrayAdapter<String> spinnerAdapter;
	private ArrayList<String> questions = new ArrayList<String>();

	LoadingDialog requestHelper;

	private TextView alertText;
	ImageView alertIcon;
	ProgressBar progressBar;
	LinearLayout alertLayout;

	int[] questionIds = new int[] { 0, 1 };

	// type 0 shows the progress bar, any other type shows the given icon;
	// a timeout of -1 keeps the alert visible
	final void showAlert(String text, int resId, long timeout, int type) {
		// Drops any message 19 still pending from an earlier alert, so only the latest alert's
		// timeout stays queued.
		handler.removeMessages(19);
		alertText.setText(text);
		if (type == 0) {
			alertIcon.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			alertIcon.setImageResource(resId);
			alertIcon.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
		alertLayout.setVisibility(View.VISIBLE);
		// With -1 no message is queued, so the alert stays until other code hides it;
		// showAlert(text, id, 2000, 1) shows the icon and queues message 19 two seconds later.
		if (timeout != -1)
			handler.sendEmptyMessageDelayed(19, timeout);
	}

	/**
	 * Set true just before a check thread starts; while it is true, onClick skips the
	 * next-container branch.
	 */
	boolean busy = false;

	/**
	 * Starts false, so the first submit press shows the second question and sets currentQuestion
	 * to secondQuestion.
	 */
	private boolean showingSecond = false;

	/**
	 * One shared task is used for both steps; each valid click runs it on a fresh Thread, so it
	 * must tell the steps apart by itself.
	 */
	Runnable checkTask = new ForgotPasswordStepTask(this);

	Handler handler = new ForgotPasswordHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_pass_word);
		context = this;
		PushAgent.getInstance(context).onAppStart();

		// 初始化标题
		titleText = (TextView) findViewById(R.id.Titletext);
		titleText.setText(R.string.forgot_pass_title_1);
		questionText = (TextView) findViewById(R.id.spinner);

		questionText.setEnabled(false);
		tipText = (TextView) findViewById(R.id.forgotPassTip_tv);
		tipImage = (ImageView) findViewById(R.id.forgotPassTip_image);
		separatorLine = findViewById(R.id.line2);
		nameLine = findViewById(R.id.name_line);
		nameEdit = (EditText) findViewById(R.id.forgotPass_name_edit);
		answerEdit = (EditText) findViewById(R.id.forgotPass_answer_edit);
		submitButton = (Button) findViewById(R.id.submit);

		alertLayout = (LinearLayout) findViewById(R.id.voice_rcd_hint_alert);
		alertText = (TextView) findViewById(R.id.tvAlert);
		alertIcon = (ImageView) findViewById(R.id.imageAlert);
		progressBar = (ProgressBar) findViewById(R.id.prgreBarAlert);
		backButton = findViewById(R.id.back);
		nextContainer = findViewById(R.id.btn_next);
		nextButton = (Button) findViewById(R.id.next);
		nextButton.setText(R.string.normal_next);
		nextButton.setVisibility(View.GONE);

		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		nextContainer.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// There is no return after finish(), so the later checks still run, but none of them match
		// the back view.
		if (v == backButton) {
			this.finish();
		}
		if (v == submitButton) {
			// Toggle trace: showingSecond false shows questionIds[1] and then becomes true; the
			// next press shows questionIds[0] and sets it back to false.
			if (showingSecond) {
				questionText.setText(questionIds[0]);
				currentQuestion = firstQuestion;
			} else {
				questionText.setText(questionIds[1]);
				currentQuestion = secondQuestion;
			}
			showingSecond = !showingSecond;
		}
		if (!busy) {
			if (v == nextContainer) {
				tipImage.setVisibility(View.INVISIBLE);
				tipText.setTextColor(getResources().getColor(R.color.red));
				tipText.setText("");
				// 隐藏键盘
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						nextContainer.getWindowToken(), 0);
				// The title decides the step: while it still reads the step-one title, the name is
				// checked, and any other title means the answer is checked.
				if (titleText.getText().toString()
						.equals(getResources().getString(R.string.forgot_pass_title_1))) {
					loginName = nameEdit.getText().toString().trim();
					if (loginName.equals("")) {
						tipImage.setVisibility(View.VISIBLE);
						tipText.setTextColor(getResources()
								.getColor(R.color.red));
						tipText.setText(R.string.login_name_empty);
						return;
					}
					// Set before the thread starts, so a second tap while the check runs is
					// ignored rather than starting a parallel check.
					busy = true;
					// Type 0 shows the progress bar and ignores the drawable; timeout -1 queues no
					// message.
					showAlert(getString(R.string.normal_wait), R.drawable.error,
							-1, 0);
					new Thread(checkTask).start();
				} else {
					// Second step: the trimmed answer is kept in a field before the thread starts,
					// so checkTask can read it.
					answer = answerEdit.getText().toString().trim();
					if (answer.equals("")) {
						tipImage.setVisibility(View.VISIBLE);
						tipText.setTextColor(getResources()
								.getColor(R.color.red));
						tipText.setText(R.string.forgot_pass_answer_tip);
						return;
					}
					busy = true;
					showAlert(getResources().getString(
							R.string.psd_question_check_question),
							R.drawable.error, -1, 0);

					new Thread(checkTask).start();
				}

			}
		}

	}

}
