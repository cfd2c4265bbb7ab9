/*
 * Base record for one feed entry: who posted it (user id, photo id, nick name), when, which
 * FeedType it is, and an order number. It is Serializable so that BaseFeedList can store entries.
 * Each subclass passes its own FeedType to the constructor and adds the payload for that kind.
 * equals is not overridden here, so list deduplication falls back to object identity unless a
 * subclass defines it.
 */
package com.mellario.appstore.data.entity.feed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 动态基类
 *
 */
public abstract class FeedInfo implements Serializable {
    
    private static final long serialVersionUID = 1L;
    String userId;
    int photoId;
    String nickName;
    Date time;

    /**
     * The constructor always assigns feedType, so this default is replaced even when the argument
     * is null.
     */
    FeedType feedType = FeedType.SIGNATURE;
    int orderNum;// 不赋值的话，默认为0

    public FeedInfo(String uid, int photoId, String nickName, Date time, FeedType feedType,int orderNum) {
        super();
        this.userId = uid;
        this.photoId = photoId;
        this.nickName = nickName;
        this.time = time;
        this.feedType = feedType;
        this.orderNum = orderNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String uid) {
        this.userId = uid;
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public String getNickName() {
        // A null or empty nick name is replaced by the prefix plus the user id, and the result is
        // stored. User id "42" gives "小游42", and a null user id appends the text "null".
        if (TextUtils.isEmpty(nickName)) {
            nickName = "小游" + getUserId();
        }
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public FeedType getFeedType() {
        return feedType;
    }

    public void setFeedType(FeedType feedType) {
        this.feedType = feedType;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

}
