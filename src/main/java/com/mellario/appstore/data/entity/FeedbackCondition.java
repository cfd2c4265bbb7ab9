/*
 * Feedback request condition holding a question and connection type, typed
 * CONDITION_TYPE_FEEDBACK_TEXT on construction.
 */
package com.mellario.appstore.data.entity;

public class FeedbackCondition extends Condition{
	public String mQuestion;
	public String mConnType;
	private static final long serialVersionUID = 1L;

	public FeedbackCondition() {
	    mType = CONDITION_TYPE_FEEDBACK_TEXT;
	}
	
}
