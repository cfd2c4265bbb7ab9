package com.mellario.appstore.data.entity.feed;

/**
 * One user's feed list, shown on that user's page. FeedUtil keeps one per uid in memory; the
 * paging and merging are BaseFeedList's. Unlike FriendFeedList it is no singleton, is not on the
 * event bus and is not saved to disk.
 */
public class UserFeedList extends BaseFeedList {

    private static final long serialVersionUID = 1L;
    private final String uid;

    public UserFeedList(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
