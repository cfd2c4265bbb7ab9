/*
 * Response for a friend list request: the friend entries, a flag telling whether the client's data
 * is already current, a timestamp serving as a version and the total friend count.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class GetBuddyListRspBean extends BaseResponse {

    @TLVAttribute(description = "好友列表包装项", tag = 50720002)
    ArrayList<FriendItem> buddyList;

    /**
     * 1 means the data is already the newest, 0 means not; kept as a raw int with no boolean
     * accessor.
     */
    @TLVAttribute(description = "是否已是最新数据， 1：是 0：否", tag = 50710015)
    private int isNewest;

    /**
     * Timestamp that doubles as the list's version, held as a long.
     */
    @TLVAttribute(description = "时间戳，版本", tag = 50710008)
    long timeStamp;

    @TLVAttribute(description = "好友总数", tag = 50710012)
    int totalCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public ArrayList<FriendItem> getBuddyList() {
        return buddyList;
    }

    public void setBuddyList(ArrayList<FriendItem> buddyList) {
        this.buddyList = buddyList;
    }

    public int getIsNewest() {
        return isNewest;
    }

    public void setIsNewest(int isNewest) {
        this.isNewest = isNewest;
    }

}
