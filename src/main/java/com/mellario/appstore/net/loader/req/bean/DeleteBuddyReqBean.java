/*
 * Request bean for removing a friend, naming the friendship by its integer ID and the friend by an
 * ID string; each setter chains by returning this.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 删除好友
 * 
 */
public class DeleteBuddyReqBean extends BaseRequest {

	/**
	 * 好友关系ID
	 */
	@TLVAttribute(tag = 50710010, description = "好友关系ID")
	private int friendshipId;

	/**
	 * 好友ID
	 */
	@TLVAttribute(tag = 50710002, description = "好友ID")
	private String buddyId;

	public int getFriendshipId() {
		return friendshipId;
	}

	public DeleteBuddyReqBean setFriendshipId(int friendshipId) {
		this.friendshipId = friendshipId;
		return this;
	}

	public String getBuddyId() {
		return buddyId;
	}

	/**
	 * buddyId uses the same tag, 50710002, as the buddyId in AcceptBuddyReqBean.
	 */
	public DeleteBuddyReqBean setBuddyId(String buddyId) {
		this.buddyId = buddyId;
		return this;
	}

}
