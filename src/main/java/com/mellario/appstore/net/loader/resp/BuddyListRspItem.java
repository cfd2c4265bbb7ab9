/*
 * Holds one friend entry from a friend-list response: id, nickname, signature and photo id, each
 * bound to its own TLV tag.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 获取好友列表响应包
 */
public class BuddyListRspItem {


	/**
	 * 好友ID
	 */
	@TLVAttribute( tag = 50710002 ,description="好友ID")
	private String buddyId;
	

	/**
	 * 好友昵称
	 */
	@TLVAttribute( tag = 50710003,description="好友昵称" )
	private String nickname;


	/**
	 * 好友签名
	 */
	@TLVAttribute( tag = 50710004,description="好友签名" )
	private String signature;
	
	/**
	 * 头像ID
	 */
	@TLVAttribute( tag = 50710013,description="头像ID" )
	private int photoId;

	public String getBuddyId() {
		return buddyId;
	}

	public void setBuddyId(String buddyId) {
		this.buddyId = buddyId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * photoId is a primitive int, so an entry without tag 50710013 reads 0 here, while the string
	 * fields stay null instead.
	 */
	public int getPhotoId() {
		return photoId;
	}

	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}





}
