/*
 * Reports a friends list load. The five-argument constructor means success and carries the count,
 * list and newest flag. The three-argument one means failure and records the user id, timestamp
 * and offset of the attempt.
 */
package com.mellario.appstore.eventbus.event;

import com.mellario.appstore.net.loader.resp.FriendItem;

import java.util.List;

public class FriendsListLoadedEvent {
    public boolean isSuccess = false;
    public int friendCount = 0;
    public long timeStamp = 0;
    public List<FriendItem> buddyList = null;
    public String userId;
    public boolean isNewest;
    /**
     * Only the failure constructor sets offset; success events keep 0.
     */
    public int offset = 0;

    public FriendsListLoadedEvent(String userId, int friendCount,
            long timeStamp, List<FriendItem> buddyList, boolean isNewest) {
        isSuccess = true;
        this.userId = userId;
        this.friendCount = friendCount;
        this.timeStamp = timeStamp;
        this.buddyList = buddyList;
        this.isNewest = isNewest;
    }

    public FriendsListLoadedEvent(String userId, long timeStamp, int offset) {
        isSuccess = false;
        this.userId = userId;
        this.timeStamp = timeStamp;
        this.offset = offset;
    }
}
