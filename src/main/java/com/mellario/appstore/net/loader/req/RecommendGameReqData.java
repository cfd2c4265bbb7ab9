package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.RecommendGameEvent;
import com.mellario.appstore.net.loader.req.bean.RecommendGameReqBean;
import com.mellario.appstore.net.loader.resp.RecommendGameRspBean;

import java.util.ArrayList;

/**
 * Sends an app id, app version and friend list to the "/mpgfeed/recommendgame" endpoint. When a
 * transaction ends, it posts a success event on the bus carrying the same three values.
 */
public class RecommendGameReqData extends AbsReqData {

    private final int appId;
    private final int appVer;
    /**
     * The list reference given to the constructor is kept as is. Changing the caller's list before
     * the request is built changes what is sent and what the event reports.
     */
    private final ArrayList<String> friendList;

    public RecommendGameReqData(int appId, int appVer, ArrayList<String> friendList) {
        super();
        this.appId = appId;
        this.appVer = appVer;
        this.friendList = friendList;
    }

    @Override
    public String getProtocolUrl() {

        return Constants.getCompleteUrl("/mpgfeed/recommendgame");
    }

    @Override
    public AbsOutPacket getRequestBean() {

        return new RecommendGameReqBean().setAppId(appId)
                                         .setAppVer(appVer)
                                         .setFriendList(friendList);
    }

    @Override
    public Class<?> getResponseClazz() {

        return RecommendGameRspBean.class;
    }

    @Override
    public void transactionEnd(byte[] bytes, AbsInPacket obj) throws Exception {
        // The event's success flag is always true here. The response object is not read, and the
        // event carries only the values the request was built from.
        BusProvider.get().post(new RecommendGameEvent(true, appId, appVer, friendList));
    }

}
