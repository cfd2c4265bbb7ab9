/*
 * Plain holder for one feedback question, its answer and the feedback time, with a visibility flag
 * that starts true.
 */
package com.mellario.appstore.data.entity;

public class FeedBackBean {
	public String mQuestion;
	public CharSequence mAnswer;
	public String mFeedBackTime;
	public boolean isVisible = true;

	public FeedBackBean() {
	}

	public FeedBackBean(String question, CharSequence answer) {
		mQuestion = question;
		mAnswer = answer;
	}

	/**
	 * Joins the fields with ':'; e.g. "Q", "A" and no time give "Q:A:null".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(mQuestion);
		sb.append(":");
		sb.append(mAnswer);
		sb.append(":");
		sb.append(mFeedBackTime);
		return sb.toString();
	}

}
