/*
 * Applies the forgot-password step results to the activity's screen; the step task posts them here
 * as message codes. Most result codes dismiss the request helper if present, clear busy, and post
 * 19 to tidy the alert area. The title text tells which step just finished. After the account
 * lookup, the OK code reveals the question form; after the question step, it opens the
 * new-password screen. Error codes show a red tip instead.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class ForgotPasswordHandler extends Handler {
    final ForgotPassWordActivity activity;
    ForgotPasswordHandler(ForgotPassWordActivity paramForgotPassWordActivity) {
        this.activity = paramForgotPassWordActivity;
    }

    public void handleMessage(Message paramMessage) {
        int what = paramMessage.what;
        switch (what) {
            // Posted when the server gives no response; it clears busy and shows the
            // network-anomaly alert with the error icon, but does not dismiss the request helper.
            case -1:
            	this.activity.busy = false;
            	this.activity.showAlert(this.activity.getResources()
                        .getString(R.string.normal_network_anomalies),
                        R.drawable.error, 2000L, 8);
            	break;
            // Dismisses the helper, clears busy and shows the network-error alert.
            case 3:
                if (this.activity.requestHelper != null) {
                    this.activity.requestHelper
                            .dismiss();
                }
                this.activity.busy = false;
                this.activity.showAlert(this.activity.getResources()
                        .getString(R.string.normal_network_error),
                        R.drawable.error, 2000L, 8);

                break;
            // Posted by the result cases below; since it goes through the queue, it runs after the
            // current case has finished. It hides the alert layout and progress bar and shows the
            // alert icon.
            case 19:
                this.activity.alertLayout
                        .setVisibility(View.GONE);
                this.activity.progressBar
                        .setVisibility(View.GONE);
                this.activity.alertIcon
                        .setVisibility(View.VISIBLE);
                break;
            case R.id.INITPASSWORKOK:
                if (this.activity.requestHelper != null) {
                    this.activity.requestHelper.dismiss();
                }
                this.activity.busy = false;
                this.activity.handler.sendEmptyMessage(19);
                // The title still reads the first-step text, so this OK answers the account
                // lookup. Changing the title here is what makes the next step task run as step 2
                // and send the question and answer.
                if (this.activity.titleText
                        .getText()
                        .toString()
                        .equals(this.activity
                                .getResources()
                                .getString(
                                        R.string.forgot_pass_title_1))) {
                    this.activity.tipImage
                            .setVisibility(View.INVISIBLE);
                    this.activity.tipText.setText("");
                    this.activity.titleText
                            .setText(this.activity
                                    .getResources()
                                    .getString(
                                            R.string.psd_question_check_question));
                    this.activity.nameLine
                            .setVisibility(View.VISIBLE);
                    this.activity.separatorLine
                            .setVisibility(View.VISIBLE);
                    this.activity.questionText
                            .setVisibility(View.VISIBLE);
                    this.activity.answerEdit
                            .setVisibility(View.VISIBLE);
                    this.activity.submitButton
                            .setVisibility(View.VISIBLE);
                    // questionIds[0] holds the string resource id the step task picked from the
                    // server's first question code.
                    this.activity.questionText
                            .setText(this.activity.questionIds[0]);
                    // The first question's raw code is what step 2 sends back as the question
                    // parameter.
                    this.activity.currentQuestion = this.activity.firstQuestion;

                    // The account name can no longer be edited once its questions are shown.
                    this.activity.nameEdit
                            .setEnabled(false);
                } else {
                    // Any other title means step 2 passed, so the user moves on to set a new
                    // password and this screen closes.
                    Intent localIntent1 = new Intent();
                    localIntent1
                            .setClass(this.activity,
                                    NewPasswordActivity.class);
                    this.activity
                            .startActivity(localIntent1);
                    this.activity.finish();
                }
                break;
            // The account exists but has no security questions; a red tip says so and the question
            // form is not revealed.
            case R.id.INITNOQUESTION:
                if (this.activity.requestHelper != null) {
                    this.activity.requestHelper.dismiss();
                }
                this.activity.busy = false;
                this.activity.handler.sendEmptyMessage(19);
                this.activity.tipImage
                        .setVisibility(View.VISIBLE);
                this.activity.tipText
                        .setTextColor(this.activity
                                .getResources()
                                .getColor(R.color.red));
                this.activity.tipText
                        .setText(R.string.forgot_pass_no_power);
                
                break;
            // The server reported no such user; the same red tip area shows the no-account text.
            case R.id.INITPASSWORKNOUSER:
                if (this.activity.requestHelper != null) {
                    this.activity.requestHelper
                            .dismiss();
                }
                this.activity.busy = false;
                this.activity.handler.sendEmptyMessage(19);
                this.activity.tipImage
                        .setVisibility(View.VISIBLE);
                this.activity.tipText
                        .setTextColor(this.activity
                                .getResources()
                                .getColor(R.color.red));
                this.activity.tipText
                        .setText(R.string.forgot_pass_name_none);
                
                break;
            // The step task sends this both for ERRORANSWER and for any unrecognized status.
            case R.id.INITPASSWORDERRORANSWER:
                if (this.activity.requestHelper != null) {
                    this.activity.requestHelper
                            .dismiss();
                }
                this.activity.busy = false;
                this.activity.handler.sendEmptyMessage(19);
                this.activity.tipImage
                        .setVisibility(View.VISIBLE);
                this.activity.tipText
                        .setTextColor(this.activity
                                .getResources()
                                .getColor(R.color.red));
                this.activity.tipText
                        .setText(R.string.psd_question_answer_error);
                
                break;
            // Only dismisses the request helper; busy and the alert are left unchanged.
            case 8:
            	 if (this.activity.requestHelper != null) {
                     this.activity.requestHelper.dismiss();
                 }
            	break;
        }
    }
}
