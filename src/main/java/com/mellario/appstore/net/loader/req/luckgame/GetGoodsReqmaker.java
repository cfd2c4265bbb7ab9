/*
 * Builds the goods detail request for one goods ID. The ID is set through the chainable setGoodsId
 * before the request is built.
 */
package com.mellario.appstore.net.loader.req.luckgame;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.net.loader.req.AbsReqData;
import com.mellario.appstore.net.loader.resp.luckgame.GetGoodsResponse;

//商品详情
public class GetGoodsReqmaker extends AbsReqData{
    /**
     * If setGoodsId is never called, this stays 0 and 0 is sent as the goods ID.
     */
    private long goodsId;
    @Override
    public Class<?> getResponseClazz() {
        return GetGoodsResponse.class;
    }

    @Override
    public String getProtocolUrl() {
        return Constants.getCompleteUrl("/luckgame/getGoodsDetail");
    }

    @Override
    public AbsOutPacket getRequestBean() {
        GetGoodsRequest request = new GetGoodsRequest();
        request.setGoodsId(goodsId);
        return request;
    }

    @Override
    public void transactionEnd(byte[] resp, AbsInPacket obj) throws Exception {

    }

    /**
     * Returns this so the call can follow the constructor directly, as in new
     * GetGoodsReqmaker().setGoodsId(id).
     */
    public GetGoodsReqmaker setGoodsId(long goodsId){
        this.goodsId = goodsId;
        return this;
    }
}
