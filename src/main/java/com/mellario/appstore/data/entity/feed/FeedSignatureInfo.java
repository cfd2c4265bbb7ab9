/*
 * Feed entry of type SIGNATURE carrying the new signature text and a feedId; only the feedId
 * decides equality.
 */
package com.mellario.appstore.data.entity.feed;

import java.util.Date;

/**
 * 更改签名类
 *
 */
public class FeedSignatureInfo extends FeedInfo {

    private static final long serialVersionUID = 1L;
    long feedId;
    String signature;

    public FeedSignatureInfo(long feedId, String uid, int photoId, String nickName,
            Date time,int orderNum,String signature) {
        super(uid, photoId, nickName, time,FeedType.SIGNATURE,orderNum);
        this.feedId = feedId;
        this.signature = signature;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * The signature text is not compared, so an entry with the same feedId but new text still
     * counts as a duplicate for BaseFeedList.add and is not added.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FeedSignatureInfo) {
            FeedSignatureInfo info = (FeedSignatureInfo) o;
            return feedId == info.feedId;
        }
        return false;
    }
}
