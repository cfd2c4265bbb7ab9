/*
 * Builds the request that lists all luck-game goods. It copies the start and offset from the
 * GetAllGoodsBean given to the constructor into a GetAllGoodsRequest. The URL and response class
 * tell the base class where to send the request and how to decode the reply.
 */
package com.mellario.appstore.net.loader.req.luckgame;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.activity.luckgame.GetAllGoodsBean;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.net.loader.req.AbsReqData;
import com.mellario.appstore.net.loader.resp.luckgame.GetAllGoodsResponse;

public class GetAllGoodsReqmaker extends AbsReqData{
    private GetAllGoodsBean condition;
    public GetAllGoodsReqmaker(GetAllGoodsBean condition) {
        this.condition = condition;
    }

    @Override
    public Class<?> getResponseClazz() {
        return GetAllGoodsResponse.class;
    }

    @Override
    public String getProtocolUrl() {
        return Constants.getCompleteUrl("/luckgame/getAllGoods");
    }

    @Override
    public AbsOutPacket getRequestBean() {
        // The condition is read only at build time, so a null condition throws
        // NullPointerException here.
        GetAllGoodsRequest request = new GetAllGoodsRequest().setOffset(condition.getOffset()).setStart(condition.getStart());
        return request;
    }

    @Override
    public void transactionEnd(byte[] resp, AbsInPacket obj) throws Exception {

    }
}
