/*
 * Keeps one shared collection of answers: getInstance lazily creates a process-wide object on
 * first call. Callers then add, look up or remove answers by question id, and getJsonArrayAnswer
 * turns the list into JSON text. clean drops the shared reference, so the next getInstance starts
 * over with an empty list.
 */
package com.ixlavan.education.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SubjectBean {

	public String paperid;

	public String type;

	public String reapet;

	public List<Answer> answerList = new ArrayList<Answer>();

	public static SubjectBean instance = null;

	public static SubjectBean getInstance() {
		if (instance == null) {
			instance = new SubjectBean();
		}
		return instance;
	}

	public String getPaperid() {
		return paperid;
	}

	public void setPaperid(String paperid) {
		this.paperid = paperid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<Answer> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<Answer> answerList) {
		this.answerList = answerList;
	}

	public String getReapet() {
		return reapet;
	}

	public void setReapet(String reapet) {
		this.reapet = reapet;
	}

	public void addAnswer(Answer answer) {
		// indexOf matches through Answer.equals. When a match exists, only its answer text is
		// overwritten, so the stored object and its list position stay the same. Otherwise the new
		// answer is appended.
		int index = answerList.indexOf(answer);
		if (index != -1) {
			Answer oldanswer = answerList.get(index);
			oldanswer.setAnswer(answer.getAnswer());
		} else {
			answerList.add(answer);
		}
	}

	/**
	 * 
	 * 获取小题答案
	 * 
	 * @param question_id
	 */
	public Answer getAnswer(String question_id) {
		// Builds a probe Answer with an empty answer just so indexOf can search the list. A result
		// is found only if Answer.equals treats entries with this question id as equal; otherwise
		// the method returns null.
		Answer answer = new Answer(question_id, "");
		int index = answerList.indexOf(answer);
		if (index != -1) {
			return answerList.get(index);
		}
		return null;
	}

	/**
	 * 
	 * 删除一道题答案
	 * 
	 * @param question_id
	 */
	public boolean removeAnswer(String question_id) {
		Answer answer = new Answer(question_id, "");
		int index = answerList.indexOf(answer);
		if (index != -1) {
			answerList.remove(index);
			return true;
		}
		return false;
	}

	public String getJsonArrayAnswer() {
		// Gson serializes the whole list as a JSON array string; an empty list gives "[]".
		return new Gson().toJsonTree(answerList,
				new TypeToken<List<Answer>>() {
				}.getType()).getAsJsonArray().toString();
	}

	public void clean() {
		// Clears only the static reference. The object itself and its list remain usable by anyone
		// still holding them.
		instance = null;
	}

}
