/*
 * Holds one public boolean, readable directly or through its getter and setter.
 */
package com.ixlavan.education.bean;

public class ShowAnswerEB {
    public boolean showAnswer;

    public boolean isShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }
}
