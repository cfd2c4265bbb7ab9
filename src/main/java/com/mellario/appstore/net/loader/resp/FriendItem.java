/*
 * Serializable record for one friend in a buddy list: ID, nickname, signature, photo ID,
 * friendship ID and an account type flag. getNickName supplies a generated name when none was
 * given, and isManager turns the account type into a boolean.
 */
package com.mellario.appstore.net.loader.resp;

import android.text.TextUtils;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.io.Serializable;

public class FriendItem implements Serializable {
    
    private static final long serialVersionUID = 1L;

    @TLVAttribute(description = "好友ID", tag = 50710002)
    private String buddyId;

    @TLVAttribute(description = "好友昵称", tag = 50710003)
    private String nickName;

    @TLVAttribute(description = "好友签名", tag = 50710004)
    private String signature;

    @TLVAttribute(description = "头像ID", tag = 50710013)
    private int photoId;

    @TLVAttribute(description = "好友关系ID", tag = 50710010)
    private int friendshipId;

    /**
     * 1 means an official administrator or operations account, 0 means not; isManager tests for
     * exactly 1, so any other value also reads as false.
     */
    @TLVAttribute(description = "是否官方管理员运营帐号，1：是 0：否", tag = 50710016)
    private int accountType;

    public String getBuddyId() {
        return buddyId;
    }

    public void setBuddyId(String buddyId) {
        this.buddyId = buddyId;
    }

    /**
     * When nickName is null or empty, builds "小游" plus the buddy ID and stores it back into the
     * field, so later calls return the same value; with buddy ID "1234" the result is "小游1234",
     * and a null buddy ID gives "小游null".
     */
    public String getNickName() {
        if (TextUtils.isEmpty(nickName)) {
            nickName = "小游" + this.getBuddyId();
        }
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public int getFriendshipId() {
        return friendshipId;
    }

    public void setFriendshipId(int friendshipId) {
        this.friendshipId = friendshipId;
    }

    public boolean isManager() {
        return 1 == accountType;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    
}
