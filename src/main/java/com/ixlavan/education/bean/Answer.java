package com.ixlavan.education.bean;

/**
 * One answered question: the question id and the chosen option keys joined by commas.
 * Two answers are equal when they belong to the same question.
 */
public class Answer {

	private String question_id;
	private String answer;

	public Answer(String question_id, String answer) {
		this.question_id = question_id;
		this.answer = answer;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Answer))
			return false;
		String other = ((Answer) o).question_id;
		return question_id == null ? other == null : question_id.equals(other);
	}

	@Override
	public int hashCode() {
		return question_id == null ? 0 : question_id.hashCode();
	}
}
