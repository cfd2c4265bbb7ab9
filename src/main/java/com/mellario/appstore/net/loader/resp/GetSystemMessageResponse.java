/*
 * Response body for the system-message request; it adds one tagged list of SystemMessageItem
 * entries to what BaseResponse carries.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class GetSystemMessageResponse extends BaseResponse{
	@TLVAttribute(tag=50320002 , description = "消息包装项")
	private ArrayList<SystemMessageItem> messageList;

	public ArrayList<SystemMessageItem> getMessageList() {
		return messageList;
	}

	public void setMessageList(ArrayList<SystemMessageItem> messageList) {
		this.messageList = messageList;
	}
}
