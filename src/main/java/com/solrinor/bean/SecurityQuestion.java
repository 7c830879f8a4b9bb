/*
 * Serializable, so a list of these, as UserJsonBean holds, serializes with it; only the question
 * text is stored.
 */
package com.solrinor.bean;

import java.io.Serializable;

/**
 * One security question, by its id.
 */
public class SecurityQuestion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String question;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}
}
