/*
 * Screen that sets or checks the user's two security questions. onCreate reads the stored list
 * from UserInfoBean and sets the submit button's text. onClick later compares that text against
 * string resources to pick a branch. In commit mode, the two question rows open choosers filled by
 * setupQuestionDialog, and a pick updates questionIndex1 or questionIndex2. The check runs
 * submitTask on a new thread behind a loading dialog. The other modes go through a confirm dialog,
 * whose listener classes continue the work with this activity's fields.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrinor.activity.base.OperatingInstructionsDialog;
import com.solrinor.activity.view.ContentDialog;
import com.solrinor.bean.SecurityQuestion;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The two security questions, opened from the safety center. The submit button's text is the
 * mode: without stored questions the user picks two and commits them; with stored ones the user
 * first answers them (check), and a passed check lets new questions and answers be set (modify).
 * Question ids 1-6 are the first set, 7-12 the second.
 */
public class PsdQuestionActivity extends Activity implements View.OnClickListener {

	/**
	 * Question strings by position: FIRST_SET[i] is question id i+1, and SECOND_SET[i] is id i+7.
	 */
	private static final int[] FIRST_SET = { R.string.psd_question_1_1, R.string.psd_question_1_2,
			R.string.psd_question_1_3, R.string.psd_question_1_4, R.string.psd_question_1_5, R.string.psd_question_1_6 };
	private static final int[] SECOND_SET = { R.string.psd_question_2_1, R.string.psd_question_2_2,
			R.string.psd_question_2_3, R.string.psd_question_2_4, R.string.psd_question_2_5, R.string.psd_question_2_6 };
	/**
	 * View ids of the six rows in the chooser layout, in the same order as the two question sets.
	 */
	private static final int[] CHOICES = { R.id.question_01_tv, R.id.question_02_tv, R.id.question_03_tv,
			R.id.question_04_tv, R.id.question_05_tv, R.id.question_06_tv };

	Context context;
	Handler handler = new PsdQuestionHandler(this);
	Runnable submitTask = new SubmitQuestionRunnable(this);
	LoadingDialog loadingDialog;
	OperatingInstructionsDialog confirmDialog;
	Button submitButton;
	EditText answer1Edit;
	EditText answer2Edit;
	String answer1Value;
	String answer2Value;
	/**
	 * Ids of the chosen questions. The defaults 1 and 7 match the first entries shown on the
	 * labels before any pick.
	 */
	int questionIndex1 = 1;
	int questionIndex2 = 7;
	List<SecurityQuestion> securityQuestions;
	/** The code a passed check returns, sent with the update. */
	String pendingTitle;
	View question1Layout;
	View question2Layout;
	TextView question1Label;
	TextView question2Label;
	ContentDialog question1Dialog;
	ContentDialog question2Dialog;
	Window dialog1Window;
	Window dialog2Window;
	boolean answered = true;
	View questionView;
	View switchText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_psd_question);
		((TextView) findViewById(R.id.Titletext)).setText(R.string.psd_question_title_2);
		findViewById(R.id.back).setOnClickListener(this);
		questionView = findViewById(R.id.question_view);
		switchText = findViewById(R.id.switchTv);
		switchText.setOnClickListener(new ToggleSwitchListener(this));
		question1Layout = findViewById(R.id.question_1_LL);
		question2Layout = findViewById(R.id.question_2_LL);
		question1Label = (TextView) findViewById(R.id.question_1_tv);
		question2Label = (TextView) findViewById(R.id.question_2_tv);
		answer1Edit = (EditText) findViewById(R.id.answer_1_edt);
		answer2Edit = (EditText) findViewById(R.id.answer_2_edt);
		submitButton = (Button) findViewById(R.id.btnQuestSubmit);
		submitButton.setOnClickListener(this);
		question1Dialog = new ContentDialog(context, R.style.MyDialog, R.layout.question_list);
		question2Dialog = new ContentDialog(context, R.style.MyDialog, R.layout.question_list);
		dialog1Window = question1Dialog.getWindow();
		dialog2Window = question2Dialog.getWindow();

		securityQuestions = UserInfoBean.getInstance().getSecurityQuestionBeanList();
		// Fewer than two stored questions counts as none. The list is replaced by an empty one and
		// the user picks new questions.
		if (securityQuestions == null || securityQuestions.size() < 2) {
			securityQuestions = new ArrayList<SecurityQuestion>();
			submitButton.setText(R.string.psd_question_commit_question);
			question1Label.setText(FIRST_SET[0]);
			question2Label.setText(SECOND_SET[0]);
			question1Layout.setOnClickListener(new ShowFirstDialogListener(this));
			question2Layout.setOnClickListener(new ShowSecondDialogListener(this));
		} else {
			submitButton.setText(R.string.psd_question_check_question);
			// Stored questions are shown read-only: the arrow images are hidden and no chooser
			// listener is attached to the rows.
			question1Label.setText(questionText(securityQuestions.get(0).getQuestion()));
			question2Label.setText(questionText(securityQuestions.get(1).getQuestion()));
			findViewById(R.id.question_1_img).setVisibility(View.GONE);
			findViewById(R.id.question_2_img).setVisibility(View.GONE);
		}
	}

	/** The text of a question id, 1 to 12. */
	private String questionText(String id) {
		// Example: id "9" gives n = 9, which is above 6, so SECOND_SET[2] is used. An id that is
		// not a number, or lies outside 1 to 12, throws.
		int n = Integer.parseInt(id);
		return getString(n <= 6 ? FIRST_SET[n - 1] : SECOND_SET[n - 7]);
	}

	/** Fills the chooser with its set of questions; a pick shows on the label and becomes the question. */
	void setupQuestionDialog(final ContentDialog dialog, Window window, final TextView label) {
		// The set is chosen by identity with question1Dialog, so any other dialog gets the second
		// set.
		final boolean first = dialog == question1Dialog;
		for (int i = 0; i < CHOICES.length; i++) {
			// The index is copied into a final local so that each row's listener keeps its own
			// value.
			final int choice = i;
			TextView item = (TextView) window.findViewById(CHOICES[i]);
			item.setText(first ? FIRST_SET[i] : SECOND_SET[i]);
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					label.setText(first ? FIRST_SET[choice] : SECOND_SET[choice]);
					if (first) {
						questionIndex1 = choice + 1;
					} else {
						// Second-set ids start at 7, so picking the third row stores 9.
						questionIndex2 = choice + 7;
					}
					dialog.dismiss();
				}
			});
		}
		window.findViewById(R.id.cancel).setOnClickListener(new DismissDialogListener(this, dialog));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		// Both answers are trimmed and kept in fields before the mode is read. Blank or space-only
		// answers stop here with a toast.
		answer1Value = answer1Edit.getText().toString().trim();
		answer2Value = answer2Edit.getText().toString().trim();
		if (answer1Value.equals("") || answer2Value.equals("")) {
			showToast(R.string.psd_answer_empty);
			return;
		}
		// The mode is the button's current text. Any text other than the check and commit strings
		// falls to the last branch.
		String mode = submitButton.getText().toString();
		if (mode.equals(getString(R.string.psd_question_check_question))) {
			showLoading("", 0);
			new Thread(submitTask).start();
		} else if (mode.equals(getString(R.string.psd_question_commit_question))) {
			showConfirm(new DismissPopupListener(this), new ConfirmQuestionListener(this));
		} else {
			showConfirm(new DismissQuestionPopupListener(this), new SubmitQuestionListener(this));
		}
	}

	/**
	 * A new dialog is built on every call and kept in confirmDialog. Only the two button listeners
	 * differ between modes.
	 */
	private void showConfirm(View.OnClickListener cancel, View.OnClickListener confirm) {
		confirmDialog = new OperatingInstructionsDialog(context, R.style.MyDialog, getString(R.string.dialog_tip),
				getString(R.string.psd_qestion_tip), getString(R.string.normal_cancel),
				getString(R.string.psd_question_confirm), cancel, confirm);
		confirmDialog.show();
	}

	void showLoading(String message, int type) {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.show();
		loadingDialog.setType(type);
		loadingDialog.setMessage(message);
		// Touches outside do not close the loading dialog while the work runs.
		loadingDialog.setCanceledOnTouchOutside(false);
	}

	void showToast(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
