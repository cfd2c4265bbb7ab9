/*
 * Result of a goods detail request: result, error code, count and one goods item. Only the
 * constructor writes these fields, and each has a getter.
 */
package com.mellario.appstore.eventbus.event.privatevent.luckgame;

import com.mellario.appstore.data.luckgame.GoodsInfoItem;

public class GetGoodsDetailRespEvent {
    private int result = 0;
    private int errorCode = 0;
    private int count = 0;
    private GoodsInfoItem goodsInfo = null;

    public GetGoodsDetailRespEvent(int aResult, int aCode, int aCount, GoodsInfoItem aItem) {
        result = aResult;
        errorCode = aCode;
        count = aCount;
        goodsInfo = aItem;
    }

    public int getResult() {
        return result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getCount() {
        return count;
    }

    public GoodsInfoItem getGoodsItem() {
        return goodsInfo;
    }
}
