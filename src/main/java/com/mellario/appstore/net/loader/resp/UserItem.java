package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.io.Serializable;
import java.util.Date;

/**
 * The user a feed entry is about (tag 700 in the feed items), or one friend in an add-friend
 * entry. Kept in the cached feed lists, hence Serializable.
 */
public class UserItem implements Serializable {
    private static final long serialVersionUID = 1L;

    @TLVAttribute(description = "动态ID", tag = 701192)
    private long feedId;

    @TLVAttribute(description = "用户ID", tag = 50610002)
    private String uid;

    @TLVAttribute(description = "用户昵称", tag = 50610100)
    private String nickname;

    @TLVAttribute(description = "用户头像ID", tag = 50610101)
    private int photoId;

    /** Milliseconds since 1970, sent as a long. */
    @TLVAttribute(description = "动态生成时间", tag = 701005)
    private long createTime;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public Date getCreateTime() {
        return new Date(createTime);
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Equal when the feed ids match, as GameItem: FeedUtil uses it to drop friends already shown
     * when feed pages are merged.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof UserItem) && feedId == ((UserItem) o).feedId;
    }
}
