/*
 * Carries one question id string, exposed both as a public field and through accessors.
 */
package com.ixlavan.education.bean;

public class CollectRefreshEB {

	public String question_id;
	
	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}
	
}
