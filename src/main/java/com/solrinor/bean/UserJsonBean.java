/*
 * Reply fields for one account: its uid and its list of security questions. question stays null
 * until set.
 */
package com.solrinor.bean;

import java.util.List;

/**
 * The account part of a server reply.
 */
public class UserJsonBean {

	private String uid;
	private List<SecurityQuestion> question;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public List<SecurityQuestion> getQuestion() {
		return question;
	}

	public void setQuestion(List<SecurityQuestion> question) {
		this.question = question;
	}
}
