/*
 * Response listing the user's exchange work orders as UserGoodsInfoItem entries, with a total
 * count. The count reuses tag 50610029 from GetAllGoodsResponse.
 */
package com.mellario.appstore.net.loader.resp.luckgame;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.activity.luckgame.UserGoodsInfoItem;
import com.mellario.appstore.net.loader.resp.BaseResponse;

import java.util.ArrayList;

/**
 * @explain 获得商品的回复
 */
public class GetUserGoodsResponse extends BaseResponse
{
    /** 用户兑换商品工单信息 */
    @TLVAttribute(description = "用户兑换商品工单信息", tag = 50620002)
    private ArrayList<UserGoodsInfoItem> userGoodsInfo;

    /** 工单数量 */
    @TLVAttribute(description = "工单数量 ", tag = 50610029)
    private long goodsInfoCount;

    public ArrayList<UserGoodsInfoItem> getUserGoodsInfo()
    {
        return userGoodsInfo;
    }

    public void setUserGoodsInfo(ArrayList<UserGoodsInfoItem> userGoodsInfo)
    {
        this.userGoodsInfo = userGoodsInfo;
    }

    /**
     * Read from its own tag and not from userGoodsInfo, so it need not equal the list size.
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
