/*
 * Asks for one goods item by its id, along with the uid and token BaseRequest copies from
 * PhoneInfo when the bean is built.
 */
package com.mellario.appstore.net.loader.req.luckgame;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.net.loader.req.bean.BaseRequest;

/**
 * Asks for the details of one goods item.
 */
public class GetGoodsRequest extends BaseRequest {

    @TLVAttribute(tag = 50610016, description = "商品编号")
    private long goodsId;

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }
}
