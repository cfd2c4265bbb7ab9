/*
 * Fetches one page of the buddy list from an offset and timestamp and posts it in a
 * FriendsListLoadedEvent. The event combines the reply's total count, timestamp, buddy list and
 * newest flag with the user id given to the constructor.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.FriendsListLoadedEvent;
import com.mellario.appstore.net.loader.req.bean.GetBuddyListReqBean;
import com.mellario.appstore.net.loader.resp.FriendItem;
import com.mellario.appstore.net.loader.resp.GetBuddyListRspBean;

import java.util.ArrayList;

public class GetBuddyListReqData extends AbsReqData {

    /**
     * userId is not put into the request bean; it is only passed on to the event.
     */
    private String userId;
    private long timeStamp;
    private int offset;

    public GetBuddyListReqData(String userId,long timestamp, int offset) {
        this.userId = userId;
        this.timeStamp = timestamp;
        this.offset = offset;
    }

    @Override
    public String getProtocolUrl() {
        return Constants.getCompleteUrl("/mpgameurs/getbuddylist");
    }

    /**
     * 返回协议请求对象
     */
    @Override
    public AbsOutPacket getRequestBean() {
        return new GetBuddyListReqBean().setTimeStamp(timeStamp).setOffset(offset);
    }

    @Override
    public Class<?> getResponseClazz() {
        return GetBuddyListRspBean.class;
    }

    /**
     * 当回应ok后调用此方法。
     *
     * @param responseData 当前回复整个数据
     * @param result       返回协议的对象
     */
    @Override
    public void transactionEnd(byte[] responseData, AbsInPacket result) throws Exception {
        GetBuddyListRspBean rspBean = (GetBuddyListRspBean) result;
        ArrayList<FriendItem> buddyList = rspBean.getBuddyList();
        // The newest flag is true only when getIsNewest returns 1, and the buddy list is forwarded
        // as received, with no null or empty check.
        BusProvider.get().post(new FriendsListLoadedEvent(userId,rspBean.getTotalCount()
                ,rspBean.getTimeStamp(),buddyList,1 == rspBean.getIsNewest()));
    }
}
