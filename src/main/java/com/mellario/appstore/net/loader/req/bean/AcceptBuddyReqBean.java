/*
 * Request bean for accepting a friend invitation, holding the invite ID and the friend's ID under
 * TLVAttribute tags; each setter returns the bean so calls can be chained.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 接受好友请求包
 * 
 */
public class AcceptBuddyReqBean extends BaseRequest {
	/**
	 * 邀请ID
	 */
	@TLVAttribute(tag = 50710011, description = "邀请ID")
	private int inviteId;

	/**
	 * 好友ID
	 */
	@TLVAttribute(tag = 50710002, description = "好友ID")
	private String buddyId;

	public int getInviteId() {
		return inviteId;
	}

	public AcceptBuddyReqBean setInviteId(int inviteId) {
		this.inviteId = inviteId;
		return this;
	}

	public String getBuddyId() {
		return buddyId;
	}

	public AcceptBuddyReqBean setBuddyId(String buddyId) {
		this.buddyId = buddyId;
		return this;
	}

}
