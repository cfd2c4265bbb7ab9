/*
 * Holds one invite from a buddy, built from an InviteItems response or through chained setters
 * that each return this. It carries no OrmLite annotations, so no table stores it.
 */
package com.mellario.appstore.database;

import android.text.TextUtils;

import com.mellario.appstore.net.loader.resp.InviteItems;

import java.io.Serializable;

public class InviteMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int inviteId;

	private String buddyId;

	private int buddyPhotoId;

	private String nickName;

	public int getInviteId() {
		return inviteId;
	}

	public InviteMessage setInviteId(int inviteId) {
		this.inviteId = inviteId;
		return this;
	}

	public String getBuddyId() {
		return buddyId;
	}

	public InviteMessage setBuddyId(String buddyId) {
		this.buddyId = buddyId;
		return this;
	}

	public String getNickName() {
		// A null or empty nickname is replaced by a fixed prefix plus the buddy id and stored, so
		// later calls return the same text. A buddy id "42" gives the prefix followed by 42, and a
		// null buddy id gives the prefix followed by "null".
		if (TextUtils.isEmpty(nickName)) {
			nickName = "小游" + getBuddyId();
		}
		return nickName;
	}

	public InviteMessage setNickName(String nickName) {
		this.nickName = nickName;
		return this;
	}

	public int getBuddyPhotoId() {
		return buddyPhotoId;
	}

	public InviteMessage setBuddyPhotoId(int buddyPhotoId) {
		this.buddyPhotoId = buddyPhotoId;
		return this;
	}

	public InviteMessage() {
	}

	public InviteMessage(InviteItems item) {
		setBuddyId(item.getBuddyId()).setBuddyPhotoId(item.getBuddyPhotoId())
				.setInviteId(item.getInviteId())
				.setNickName(item.getNickName());
	}
}
