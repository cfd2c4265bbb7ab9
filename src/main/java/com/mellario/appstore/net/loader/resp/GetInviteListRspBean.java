/*
 * Response for an invitation list: invitation record wrappers, a total count and a timestamp
 * serving as a version.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class GetInviteListRspBean extends BaseResponse {

    /**
     * Shares tag 50710008 with GetBuddyListRspBean's timeStamp, and 50710012 below matches its
     * totalCount.
     */
    @TLVAttribute(description = "时间戳，版本", tag = 50710008)
    long time;

    @TLVAttribute(description = "列表项总数", tag = 50710012)
    int totalCount;

    @TLVAttribute(description = "邀请记录包装项", tag = 50720001)
    ArrayList<InviteItems> inviteItems;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public ArrayList<InviteItems> getInviteItems() {
        return inviteItems;
    }

    public void setInviteItems(ArrayList<InviteItems> inviteItems) {
        this.inviteItems = inviteItems;
    }

}
