/*
 * Carries the result of a system-message fetch: the no-argument constructor marks failure and
 * leaves the list null, while the list constructor marks success and stores the given list
 * reference.
 */
package com.mellario.appstore.net;

import com.mellario.appstore.net.loader.resp.SystemMessageItem;

import java.util.ArrayList;

public class GetSystemMessageEvent {
	private boolean isSuccess;
	private ArrayList<SystemMessageItem> messageList;

	public GetSystemMessageEvent() {
		setSuccess(false);
	}

	public GetSystemMessageEvent(ArrayList<SystemMessageItem> messageList) {
		setSuccess(true);
		setMessageList(messageList);
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public ArrayList<SystemMessageItem> getMessageList() {
		return messageList;
	}

	public void setMessageList(ArrayList<SystemMessageItem> messageList) {
		this.messageList = messageList;
	}
}
