/*
 * Asks the server whether any feed newer than a given feed id exists and posts the answer on the
 * event bus. The id passed to the constructor is the only request field; transactionEnd casts the
 * reply to the class getResponseClazz names and turns its flag into a boolean event.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ExistNewFeedEvent;
import com.mellario.appstore.net.loader.req.bean.ExistNewFeedReqBean;
import com.mellario.appstore.net.loader.resp.ExistNewFeedRspBean;

public class ExistNewFeedReqData extends AbsReqData {
    private long newestFeedId;

    public ExistNewFeedReqData(long newestFeedId) {
        this.newestFeedId = newestFeedId;
    }

    @Override
    public String getProtocolUrl() {
        return Constants.getCompleteUrl("/mpgfeed/existnewfeed");
    }

    @Override
    public AbsOutPacket getRequestBean() {
        return new ExistNewFeedReqBean().setNewestFeedId(newestFeedId);
    }

    @Override
    public Class<?> getResponseClazz() {
        return ExistNewFeedRspBean.class;
    }

    @Override
    public void transactionEnd(byte[] responseData, AbsInPacket packet) throws Exception {
        ExistNewFeedRspBean existNewFeedRspBean = (ExistNewFeedRspBean) packet;
        // Only a flag value of exactly 1 yields true; 0 or any other value posts false.
        BusProvider.get().post(new ExistNewFeedEvent(1 == existNewFeedRspBean.getExistNewFeed()));
    }
}
