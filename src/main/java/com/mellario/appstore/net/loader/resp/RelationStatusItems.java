/*
 * Plain bean pairing a buddy ID with a relationship status, each field bound to a TLV tag.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class RelationStatusItems {

	/**
	 * 用户ID
	 */
	@TLVAttribute(description = "用户ID", tag = 50710002)
	private String buddyId;
	/**
	 * 好友关系状态，1：好友 2：非好友 3：已发送邀请
	 */
	@TLVAttribute(description = "好友关系状态，1：好友 2：非好友 3：已发送邀请", tag = 50710014)
	private int relationStatus;

	public String getBuddyId() {
		return buddyId;
	}

	public void setBuddyId(String buddyId) {
		this.buddyId = buddyId;
	}

	public int getRelationStatus() {
		return relationStatus;
	}

	/**
	 * Stores the value as given with no range check, so a status outside the documented 1 to 3
	 * reaches callers unchanged.
	 */
	public void setRelationStatus(int relationStatus) {
		this.relationStatus = relationStatus;
	}
}
