/*
 * Sends a batch of buddy ids and posts the server's relation statuses for them. The same list
 * given to the constructor goes into the request and is handed back in the event, so the event
 * always holds the ids that were asked about.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.GetRelationStatusEvent;
import com.mellario.appstore.net.loader.req.bean.GetRelationStatusReqBean;
import com.mellario.appstore.net.loader.resp.GetRelationStatusRspBean;
import com.mellario.appstore.net.loader.resp.RelationStatusItems;

import java.util.ArrayList;

/**
 * 查询服务器，哪些id和自己是游戏内的好友关系
 */
public class GetRelationStatusReqData extends AbsReqData {

    /**
     * The caller's list is kept by reference, so changes the caller makes to it before
     * getRequestBean runs show up in the request.
     */
    ArrayList<BuddyReqItems> buddyReqItems;

    public GetRelationStatusReqData(ArrayList<BuddyReqItems> buddyReqItems) {
        this.buddyReqItems = buddyReqItems;
    }

    @Override
    public String getProtocolUrl() {
        return Constants.getCompleteUrl("/mpgameurs/getrelationstatus");
    }

    /**
     * 返回协议请求对象
     */
    @Override
    public AbsOutPacket getRequestBean() {
        return new GetRelationStatusReqBean().setBuddyReqItems(buddyReqItems);

    }

    @Override
    public Class<?> getResponseClazz() {
        return GetRelationStatusRspBean.class;
    }

    /**
     * 当回应ok后调用此方法。
     *
     * @param responseData 当前回复整个数据
     * @param result       返回协议的对象
     */
    @Override
    public void transactionEnd(byte[] responseData, AbsInPacket result) throws Exception {
        GetRelationStatusRspBean relationStatusRspBean = (GetRelationStatusRspBean) result;
        ArrayList<RelationStatusItems> relationStatusList = relationStatusRspBean.getRelationStatusList();

        // A null or empty status list posts the one-argument event with only the queried ids, so
        // listeners still learn which ids the query covered.
        if (relationStatusList != null && relationStatusList.size() != 0) {
            BusProvider.get().post(new GetRelationStatusEvent(buddyReqItems, relationStatusList));
        } else {
            BusProvider.get().post(new GetRelationStatusEvent(buddyReqItems));
        }


    }
}
