/*
 * Main-thread handler for PsdQuestionActivity that reacts to the result codes
 * SubmitQuestionRunnable posts plus its own delayed codes 8 and 9. On success it branches on the
 * submit button's text, which serves as the screen's mode: set questions, check existing
 * questions, or change them after a check. Set and change save both chosen question indexes into
 * UserInfoBean and post 9 after 1500 ms to finish the screen; a passed check switches the screen
 * into change mode. Failure codes dismiss the loading dialog and show a toast.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.solrinor.bean.SecurityQuestion;
import com.solrinor.bean.UserInfoBean;

import java.util.ArrayList;

class PsdQuestionHandler extends Handler
{
	final PsdQuestionActivity activity;
	PsdQuestionHandler(PsdQuestionActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what){ 
			
			/*网络异常*/
			case -1:
				if(activity.loadingDialog != null){
					activity.loadingDialog.dismiss();
			    }
		    	Toast.makeText(activity.context, R.string.normal_network_anomalies, Toast.LENGTH_SHORT).show();
		    	break;
			
			// Posted 500 ms after a passed check; it dismisses the loading dialog again if one
			// exists.
			case 8:
				if(activity.loadingDialog != null){
					activity.loadingDialog.dismiss();
			    }
				break;
				
			case R.id.SETQUESTIONOK:
		    	if(activity.loadingDialog != null){
					activity.loadingDialog.dismiss();
			    }
		        // The same three texts pick the endpoint in SubmitQuestionRunnable, so the button
		        // text must still match when this reply arrives or no branch runs.
		        if(activity.submitButton.getText().toString().equals(activity.getResources().getString(R.string.psd_question_commit_question))){
		        	// Store the chosen question indexes in the user info
		        	ArrayList<SecurityQuestion> securityQuestions_send = new ArrayList<SecurityQuestion>();
		        	// Indexes are stored as strings, so questionIndex1 = 3 becomes "3", the same
		        	// form sent in the first and second request fields.
		        	SecurityQuestion question1_send = new SecurityQuestion();
		        	question1_send.setQuestion(activity.questionIndex1+"");
		        	securityQuestions_send.add(question1_send);
		        	SecurityQuestion question2_send = new SecurityQuestion();
		        	question2_send.setQuestion(activity.questionIndex2+"");
		        	securityQuestions_send.add(question2_send);
		        	UserInfoBean.getInstance().setSecurityQuestionBeanList(securityQuestions_send);
		        	// Message 9 finishes the activity 1500 ms later.
		        	activity.handler.sendEmptyMessageDelayed(9,1500);
		        } else if(activity.submitButton.getText().toString().equals(activity.getResources().getString(R.string.psd_question_check_question))){
			        // Check passed: the button text becomes psd_question_title_1, which puts the
			        // screen into change mode for the next submit, and both answers are cleared.
			        Toast.makeText(activity.context, R.string.psd_question_check_question_succeed, Toast.LENGTH_SHORT).show();
			        activity.submitButton.setText(R.string.psd_question_title_1);
			        activity.answer1Edit.setText("");
			        activity.answer2Edit.setText("");
			        // These listeners hold this handler and reach the activity through its
			        // activity field to reopen the question choosers.
			        activity.question1Layout.setOnClickListener(new ShowFirstDialogFromCheckListener(this));
			        activity.question2Layout.setOnClickListener(new ShowSecondDialogFromCheckListener(this));
			        activity.answer1Edit.setHint(R.string.psd_answer_empty);
			        activity.answer2Edit.setHint(R.string.psd_answer_empty);
			        // Show question images
			        activity.findViewById(R.id.question_1_img).setVisibility(View.VISIBLE);
			        activity.findViewById(R.id.question_2_img).setVisibility(View.VISIBLE);
			        activity.handler.sendEmptyMessageDelayed(8,500);
		        } else if(activity.submitButton.getText().toString().equals(activity.getString(R.string.psd_question_title_1))){
		        	// Store the chosen question indexes in the user info
		        	ArrayList<SecurityQuestion> securityQuestions_send = new ArrayList<SecurityQuestion>();
		        	// Change mode saves the indexes the same way as set mode, then shows a success
		        	// toast before the delayed finish.
		        	SecurityQuestion question1_send = new SecurityQuestion();
		        	question1_send.setQuestion(activity.questionIndex1+"");
		        	securityQuestions_send.add(question1_send);
		        	SecurityQuestion question2_send = new SecurityQuestion();
		        	question2_send.setQuestion(activity.questionIndex2+"");
		        	securityQuestions_send.add(question2_send);
		        	UserInfoBean.getInstance().setSecurityQuestionBeanList(securityQuestions_send);
		        	Toast.makeText(activity.context, R.string.psd_question_modify_succeed, Toast.LENGTH_SHORT).show();
		        	activity.handler.sendEmptyMessageDelayed(9,1500);
		        }
		        break;
			// Delayed close posted by the set and change branches.
			case 9:
				activity.finish();
			    break;
		    // Reached for ERROR and for any unrecognised status.
		    case R.id.SETQUESTIONFAIL:
		    	if(activity.loadingDialog != null){
					activity.loadingDialog.dismiss();
			    }
				activity.showToast(R.string.normal_network_error);
    		    break;
    	    case R.id.SETQUESTIONNOUSER:
				if(activity.loadingDialog != null){
					activity.loadingDialog.dismiss();
					activity.showToast(R.string.user_list_nonentity);
				}
    			break;
    	    // A wrong answer only dismisses loading and shows a toast; the button text, and so the
    	    // mode, stays as it was.
    	    case R.id.SETQUESTIONERRORANSWER:
		    	if(activity.loadingDialog != null){
					activity.loadingDialog.dismiss();
			    }
				activity.showToast(R.string.psd_question_answer_error);
    			break;
		}
	}

}
