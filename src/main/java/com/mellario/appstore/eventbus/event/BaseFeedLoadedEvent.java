/*
 * Reports a feed load in one of two shapes. The failure constructor records only the position,
 * feed id and direction that were asked for, and sets isSuccess to false. The success constructor
 * fills the list, position range, end flag, refresh flag and boundary feed ids, and sets isSuccess
 * to true.
 */
package com.mellario.appstore.eventbus.event;

import com.mellario.appstore.data.entity.feed.FeedInfo;

import java.util.List;

public class BaseFeedLoadedEvent {
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = 2;
    
    public int curPos = 0;
    public int startPos = 0;
    public int endPos = 0;
    public List<FeedInfo> feedInfoList;
    public boolean isEnd = false;
    public boolean refresh;
    public long startFeedId;
    public long endFeedId;
    public boolean isSuccess;
    public long curFeedId;
    /**
     * Both constructors overwrite this default with their direction argument.
     */
    public int direction = DIRECTION_UP;
    

    /**
     * Failure case: feedInfoList stays null, and the range fields and boundary ids stay 0.
     */
    public BaseFeedLoadedEvent(int curPos, long curFeedId, int direction){
        isSuccess = false;
        this.curPos = curPos;
        this.curFeedId = curFeedId;
        this.direction = direction;
    }

    public BaseFeedLoadedEvent(List<FeedInfo> feedInfoList, int startPos, int endPos, boolean isEnd,
            boolean refresh, long startFeedId, long endFeedId, int direction) {
        isSuccess = true;
        this.feedInfoList = feedInfoList;
        this.startPos = startPos;
        this.endPos = endPos;
        this.isEnd = isEnd;
        this.refresh = refresh;
        this.startFeedId = startFeedId;
        this.endFeedId = endFeedId;
        this.direction = direction;
    }


}
