/*
 * Reports a load of received invites. The no-argument constructor means failure and leaves every
 * other field at its default, the list included, which stays null.
 */
package com.mellario.appstore.eventbus.event;

import com.mellario.appstore.net.loader.resp.InviteItems;

import java.util.List;

/*
 * 我收到的邀請列表
 */
public class GetInviteListEvent {
    /**
     * The type field holds whichever of these two values the success constructor is given.
     */
    public static final int TYPE_NEW = 0;
    public static final int TYPE_PAGE = 1;

    public boolean isSuccess;
    public int type;
    public int totalCount; // 未处理邀请总数
    public long time; // 服务器当前时间
    public List<InviteItems> inviteList; // 邀请列表

    public GetInviteListEvent() {
        isSuccess = false;
    }

    public GetInviteListEvent(int totalCount, long time, List<InviteItems> inviteList, int type) {
        isSuccess = true;
        this.totalCount = totalCount;
        this.time = time;
        this.inviteList = inviteList;
        this.type = type;
    }

}
