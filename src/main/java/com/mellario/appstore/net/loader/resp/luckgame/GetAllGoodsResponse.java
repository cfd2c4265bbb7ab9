/*
 * Response that lists goods as GoodsInfoItem entries, together with a separately tagged total
 * count. GetGoodsResponse uses the same 50620001 tag for a single item.
 */
package com.mellario.appstore.net.loader.resp.luckgame;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.data.luckgame.GoodsInfoItem;
import com.mellario.appstore.net.loader.resp.BaseResponse;

import java.util.ArrayList;

/**
 * @explain 获得商品的回复
 */
public class GetAllGoodsResponse extends BaseResponse
{
    /** 商品信息 */
    @TLVAttribute(description = "商品信息", tag = 50620001)
    private ArrayList<GoodsInfoItem> goodsInfo;

    /** 商品总数量 */
    @TLVAttribute(description = "商品总数量", tag = 50610029)
    private long goodsInfoCount;

    public ArrayList<GoodsInfoItem> getGoodsInfo()
    {
        return goodsInfo;
    }

    public void setGoodsInfo(ArrayList<GoodsInfoItem> goodsInfo)
    {
        this.goodsInfo = goodsInfo;
    }

    /**
     * The count is read from its own tag and not computed from goodsInfo, so it can differ from
     * getGoodsInfo().size(). For example, it can be 30 while the list holds 10.
     */
    public long getGoodsInfoCount()
    {
        return goodsInfoCount;
    }

    public void setGoodsInfoCount(long goodsInfoCount)
    {
        this.goodsInfoCount = goodsInfoCount;
    }

}
