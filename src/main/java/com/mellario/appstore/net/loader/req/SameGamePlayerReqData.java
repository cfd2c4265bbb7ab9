package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.FriendUtil;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.SameGamePlayerEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.req.bean.SameGamePlayerReqBean;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.net.loader.resp.SameGamePlayerRspBean;

import java.util.ArrayList;

/**
 * Asks "/mpgaaa/randomuserinfo" for a list of users. On completion it queues a relation-status
 * request for the users whose relationship code is 3, then posts the full user list on the bus.
 */
public class SameGamePlayerReqData extends AbsReqData {

    public SameGamePlayerReqData() {
    }

    @Override
    public String getProtocolUrl() {

        return Constants.getCompleteUrl("/mpgaaa/randomuserinfo");
    }

    @Override
    public AbsOutPacket getRequestBean() {

        return new SameGamePlayerReqBean();
    }

    @Override
    public Class<?> getResponseClazz() {

        return SameGamePlayerRspBean.class;
    }

    @Override
    public void transactionEnd(byte[] bytes, AbsInPacket obj) throws Exception {
        // obj is cast without a type check, so it must be a SameGamePlayerRspBean, as
        // getResponseClazz declares.
        SameGamePlayerRspBean bean = (SameGamePlayerRspBean) obj;
        ArrayList<UserinfoBean> friendList = bean.getUserInfoList();

        if (null != friendList && 0 != friendList.size()) {
            ArrayList<BuddyReqItems> list = new ArrayList<BuddyReqItems>();
            for (UserinfoBean info : friendList) {
                int releation = FriendUtil.getRelationship(info.getUid());
                // Only users whose relationship lookup returns exactly 3 are collected. For
                // example, three users with codes 3, 1 and 3 give a two-item list.
                if (3 == releation) {
                    BuddyReqItems item = new BuddyReqItems();
                    item.setBuddyId(info.getUid());
                    list.add(item);
                }
            }
            // The relation-status call is skipped when no user matched, so an empty list is never
            // sent.
            if (0 != list.size()) {
                DataService.getInstance().getRelationStatus(list);
            }

        }

        // The event is posted on every completion with the unfiltered list. That list may be null
        // or empty.
        BusProvider.get().post(new SameGamePlayerEvent(bean.getUserInfoList()));
    }

}
