/*
 * Feed entry of type AUTHENTICATION identified by a feedId. Two entries are equal when their
 * feedIds match, which BaseFeedList.add relies on to drop repeats.
 */
package com.mellario.appstore.data.entity.feed;

import java.util.Date;

/**
 * 认证类
 *
 */
public class FeedAuthenticationInfo extends FeedInfo {

    private static final long serialVersionUID = 1L;

    long feedId;

    public FeedAuthenticationInfo(long feedId, String uid, int photoId, String nickName,
                                  Date time, int orderNum) {
        super(uid, photoId, nickName, time,FeedType.AUTHENTICATION,orderNum);
        this.feedId = feedId;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    /**
     * Only feedId is compared, and user, time and order number are ignored; two entries with
     * feedId 7 from different users are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FeedAuthenticationInfo) {
            FeedAuthenticationInfo info = (FeedAuthenticationInfo) o;
            return feedId == info.feedId;
        }
        return false;
    }
}
