/*
 * Runs one step of the forgot-password flow against initPassword.do on a background thread and
 * picks the step from the activity's title text. Step 1 sends the login name to look up the
 * account. Step 2, under the check-question title, sends the stored uid with the first question
 * code and the user's answer. Each request carries an HMAC token over the uid value followed by
 * the step number. Results go to ForgotPasswordHandler as message codes. In step 1 this task also
 * stores the uid, both question codes and their string ids on the activity.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.SecurityQuestion;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class ForgotPasswordStepTask implements Runnable {
    final ForgotPassWordActivity activity;
    ForgotPasswordStepTask(ForgotPassWordActivity paramForgotPassWordActivity) {
        this.activity = paramForgotPassWordActivity;
    }

    public void run() {
        String currentStep;
        String str3;
        if (this.activity.titleText.getText().toString().equals(this.activity.getResources().getString(
                R.string.forgot_pass_title_1))) {
            currentStep = "1";
            // In step 1 the login name is the uid sent; a successful lookup then replaces it with
            // the server's uid for step 2.
            this.activity.pendingValue = this.activity.loginName;
            // For login name abc the token covers abc1; in step 2 with stored uid 42 it covers
            // 422.
            str3 = Sha1Util.hmacHex("YOUR_TOKEN_SECRET",
                    this.activity.loginName + "1");
        } else {
            currentStep = "2";
            str3 = Sha1Util.hmacHex("YOUR_TOKEN_SECRET",
                    this.activity.pendingValue + "2");
        }
        Map<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("uid", this.activity.pendingValue);
        localHashMap.put("step", currentStep);
        localHashMap.put("token", str3);
        // Question and answer are added only when the title shows the check-question text, i.e. in
        // step 2.
        if (this.activity.titleText.getText().toString().equals(this.activity.getResources().getString(
                R.string.psd_question_check_question))) {
            localHashMap.put("question", this.activity.currentQuestion);
            localHashMap.put("answer", this.activity.answer);
        }
        SolrinorJsonBean localSolrinorJsonBean = ServerApi.sendRequest(
                this.activity.getBaseContext(), "initPassword.do", localHashMap);

        // No response maps to -1, the handler's network-anomaly alert.
        if (localSolrinorJsonBean == null) {
            this.activity.handler.sendEmptyMessage(-1);
           
        } else if (localSolrinorJsonBean.getStatus().trim()
                .equalsIgnoreCase("OK")) {
            // The title is still unchanged here, because the handler switches it only when it
            // handles the OK code posted below; so this check still tells step 1 from step 2.
            if (this.activity.titleText.getText().toString().equals(this.activity.getResources().getString(
                    R.string.forgot_pass_title_1))) {
                // Later steps use the server's uid, not the typed login name, and it is also saved
                // as the user's phone number.
                this.activity.pendingValue = localSolrinorJsonBean.getUserInfo()
                        .getUid();
                UserInfoBean.getInstance().setPhoneNumber(
                        this.activity.pendingValue);

                // An account with no questions ends the flow at the handler's no-question tip.
                if (localSolrinorJsonBean.getUserInfo().getQuestion().size() == 0) {
                    this.activity.handler
                            .sendEmptyMessage(R.id.INITNOQUESTION);
                 
                } else {
                    // The raw codes are kept; step 2 sends firstQuestion back as the question
                    // parameter.
                    this.activity.firstQuestion = ((SecurityQuestion) localSolrinorJsonBean
                            .getUserInfo().getQuestion().get(0)).getQuestion();
                    this.activity.secondQuestion = ((SecurityQuestion) localSolrinorJsonBean
                            .getUserInfo().getQuestion().get(1)).getQuestion();
                  
					// First-question codes 1 to 6 map in order to psd_question_1_1 through 1_6, so
					// code 3 picks psd_question_1_3; any other code leaves questionIds[0]
					// unchanged.
					if (this.activity.firstQuestion
                            .equals("1")) {
                        this.activity.questionIds[0] = R.string.psd_question_1_1;
                    } else if (this.activity.firstQuestion
                            .equals("2")) {
                        this.activity.questionIds[0] = R.string.psd_question_1_2;
                    } else if (this.activity.firstQuestion
                            .equals("3")) {
                        this.activity.questionIds[0] = R.string.psd_question_1_3;
                    } else if (this.activity.firstQuestion
                            .equals("4")) {
                        this.activity.questionIds[0] = R.string.psd_question_1_4;
                    } else if (this.activity.firstQuestion
                            .equals("5")) {
                        this.activity.questionIds[0] = R.string.psd_question_1_5;
                    } else if (this.activity.firstQuestion
                            .equals("6")) {
                        this.activity.questionIds[0] = R.string.psd_question_1_6;
                    }
                    
                    // Second-question codes 7 to 12 map in order to psd_question_2_1 through 2_6,
                    // so code 9 picks psd_question_2_3; any other code leaves questionIds[1]
                    // unchanged.
                    if (this.activity.secondQuestion
                            .equals("7")) {
                        this.activity.questionIds[1] = R.string.psd_question_2_1;
                    } else if (this.activity.secondQuestion
                            .equals("8")) {
                        this.activity.questionIds[1] = R.string.psd_question_2_2;
                    } else if (this.activity.secondQuestion
                            .equals("9")) {
                        this.activity.questionIds[1] = R.string.psd_question_2_3;
                    } else if (this.activity.secondQuestion
                            .equals("10")) {
                        this.activity.questionIds[1] = R.string.psd_question_2_4;
                    } else if (this.activity.secondQuestion
                            .equals("11")) {
                        this.activity.questionIds[1] = R.string.psd_question_2_5;
                    } else if (this.activity.secondQuestion
                            .equals("12")) {
                        this.activity.questionIds[1] = R.string.psd_question_2_6;
                    }
                    // Posted only after the ids are set, so the handler can show questionIds[0].
                    this.activity.handler.sendEmptyMessage(R.id.INITPASSWORKOK);
                }
            } else if (this.activity.titleText.getText().toString().equals(this.activity.getResources()
                    .getString(R.string.psd_question_check_question))) {
                // A correct answer in step 2 reuses the OK code; the handler's title check sends
                // the user to the new-password screen.
                this.activity.handler.sendEmptyMessage(R.id.INITPASSWORKOK);
            }
        } else if (localSolrinorJsonBean.getStatus().trim()
                .equalsIgnoreCase("NOUSER")) {
            this.activity.handler.sendEmptyMessage(R.id.INITPASSWORKNOUSER);
           
        } else if (localSolrinorJsonBean.getStatus().trim()
                .equalsIgnoreCase("ERRORANSWER")) {
            this.activity.handler.sendEmptyMessage(R.id.INITPASSWORDERRORANSWER);

        } else{
        	// Any other status is reported the same way as a wrong answer.
        	this.activity.handler.sendEmptyMessage(R.id.INITPASSWORDERRORANSWER);
        }
    }
}
