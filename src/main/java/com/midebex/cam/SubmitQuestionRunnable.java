/*
 * Background task that sends the security question form to one of three endpoints chosen by the
 * submit button's text: setQuestion.do, checkQuestion.do or updateQuestion.do. It posts both
 * question indexes, both answers, the user ID and a token computed over the user ID, adding the
 * code saved by an earlier check when changing questions. The reply status maps to R.id result
 * codes for PsdQuestionHandler.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class SubmitQuestionRunnable implements Runnable {
	
	final PsdQuestionActivity activity;
	SubmitQuestionRunnable(PsdQuestionActivity activity){
		this.activity = activity;
	}
	
	@Override 
	public void run() {
		String uid =  UserInfoBean.getInstance().getUserID();
		String token = Sha1Util.hmacHex("TOKEN_SECRET_PLACEHOLDER", uid);
		
		String reqFest = "";
		Map<String, String> maps = new HashMap<String, String>();
		if(activity.submitButton.getText().toString().equals(activity.getResources().getString(R.string.psd_question_commit_question)))
		{
			reqFest = "setQuestion.do";
		} 
		else if(activity.submitButton.getText().toString().equals(activity.getResources().getString(R.string.psd_question_check_question)))
		{
			// In check mode the indexes come from the saved questions, so stored strings "2" and
			// "5" give questionIndex1 = 2 and questionIndex2 = 5; securityQuestions needs at least
			// two numeric entries.
			activity.questionIndex1 = Integer.parseInt(activity.securityQuestions.get(0).getQuestion());
			activity.questionIndex2 = Integer.parseInt(activity.securityQuestions.get(1).getQuestion());
			reqFest = "checkQuestion.do";
		} 
		else if(activity.submitButton.getText().toString().equals(activity.getResources().getString(R.string.psd_question_title_1)))
		{
			reqFest = "updateQuestion.do";
		}
		// Indexes go out as decimal strings, e.g. questionIndex1 = 4 becomes first = "4".
		maps.put("first", activity.questionIndex1+"");
		maps.put("firstanswer", activity.answer1Value);
		maps.put("second", activity.questionIndex2+"");
		maps.put("secondanswer", activity.answer2Value);
		maps.put("uid", uid);
		if(activity.submitButton.getText().toString().equals(activity.getResources().getString(R.string.psd_question_title_1)))
		{
			// Change mode sends the code that a passed check stored in pendingTitle below.
			maps.put("code", activity.pendingTitle);
		}
		maps.put("token", token);
		
		SolrinorJsonBean response = ServerApi.sendRequest(activity.context, reqFest, maps);
		// No response becomes -1, which PsdQuestionHandler turns into a network toast after
		// dismissing loading.
		if(response==null){
			activity.handler.sendEmptyMessage(-1);
		}else{
			if(response.getStatus().trim().equalsIgnoreCase("OK")){
				// The button text is read again after the network call; only in check mode is the
				// returned info code kept.
				if(activity.submitButton.getText().toString().equals(activity.getResources().getString(R.string.psd_question_check_question)))
				{
				    // Kept for the code field of the later updateQuestion.do request.
				    activity.pendingTitle = response.getInfo().getCode();
				}
				activity.handler.sendEmptyMessage(R.id.SETQUESTIONOK);
			}else if(response.getStatus().trim().equalsIgnoreCase("NOUSER")){
				activity.handler.sendEmptyMessage(R.id.SETQUESTIONNOUSER);
			}else if(response.getStatus().trim().equalsIgnoreCase("ERROR")){
				activity.handler.sendEmptyMessage(R.id.SETQUESTIONFAIL);
			}else if(response.getStatus().trim().equalsIgnoreCase("ERRORANSWER")){
				activity.handler.sendEmptyMessage(R.id.SETQUESTIONERRORANSWER);
			}else{
				activity.handler.sendEmptyMessage(R.id.SETQUESTIONFAIL);
			}
		}
	}
}
