/*
 * Response carrying one GoodsInfoItem under tag 50620001, the same tag under which
 * GetAllGoodsResponse carries a list of them.
 */
package com.mellario.appstore.net.loader.resp.luckgame;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.net.loader.resp.BaseResponse;

/**
 * @explain 获得商品的回复
 */
public class GetGoodsResponse extends BaseResponse
{
    /** 奖品信息 */
    @TLVAttribute(description = "奖品信息", tag = 50620001)
    private com.mellario.appstore.data.luckgame.GoodsInfoItem goodsInfo;

    public com.mellario.appstore.data.luckgame.GoodsInfoItem getGoodsInfo()
    {
        return goodsInfo;
    }

    /**
     * A null value means the response carried no goods entry.
     */
    public void setGoodsInfo(com.mellario.appstore.data.luckgame.GoodsInfoItem goodsInfo)
    {
        this.goodsInfo = goodsInfo;
    }

}
