/*
 * Item describing one invited user: id, nickname, photo id and invite record id. Setters return
 * this so that calls can be chained.
 */
package com.mellario.appstore.net.loader.resp;

import android.text.TextUtils;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 邀请请求报文ITEM项
 *
 */
public class InviteItems {
	@TLVAttribute(tag = 50710002, description = "邀请用户ID")
	private String buddyId;
	
	@TLVAttribute(tag = 50710003, description = "邀请用户昵称")
	private String nickName;
	
	/**
	 * The photo and invite ids are ints, so they read 0 until set.
	 */
	@TLVAttribute(tag = 50710013, description = "发送邀请用户头像ID")
	private int buddyPhotoId;
	
	@TLVAttribute(tag = 50710011, description = "邀请记录ID")
	private int inviteId;

	public String getBuddyId() {
		return buddyId;
	}

	public InviteItems setBuddyId(String buddyId) {
		this.buddyId = buddyId;
		
		return this;
	}

	public String getNickName() {
		// An empty or null nickname is replaced by the prefix 小游 plus the buddy id and stored
		// back, so later calls return that name even if buddyId changes.
		if (TextUtils.isEmpty(nickName)) {
			nickName = "小游" + getBuddyId();
		}
		
		return nickName;
	}

	public InviteItems setNickName(String nickName) {
		this.nickName = nickName;
		return this;
	}

	public int getBuddyPhotoId() {
		return buddyPhotoId;
	}

	public InviteItems setBuddyPhotoId(int buddyPhotoId) {
		this.buddyPhotoId = buddyPhotoId;
		
		return this;
	}

	public int getInviteId() {
		return inviteId;
	}

	public InviteItems setInviteId(int inviteId) {
		this.inviteId = inviteId;
		
		return this;
	}
	
}
