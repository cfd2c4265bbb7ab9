/*
 * Feed-loaded event for friends' feeds that adds nothing to its parent, so subscribers can tell it
 * apart by type. Its two constructors pass straight through to the parent's failure and success
 * forms.
 */
package com.mellario.appstore.eventbus.event;

import com.mellario.appstore.data.entity.feed.FeedInfo;

import java.util.List;

public class FriendFeedLoadedEvent extends BaseFeedLoadedEvent {

    public FriendFeedLoadedEvent(int curPos, long curFeedId, int direction) {
        super(curPos, curFeedId, direction);
    }

    public FriendFeedLoadedEvent(List<FeedInfo> feedInfoList, int startPos, int endPos, boolean isEnd,
            boolean refresh, long startFeedId, long endFeedId, int direction) {
        super(feedInfoList, startPos, endPos, isEnd, refresh, startFeedId, endFeedId, direction);
    }

}
