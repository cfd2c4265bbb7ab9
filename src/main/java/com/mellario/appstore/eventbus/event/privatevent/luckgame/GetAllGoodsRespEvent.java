/*
 * Result of a request for all goods: result, error code, count and the goods list. Only the
 * constructor writes the fields, and the getters read them back.
 */
package com.mellario.appstore.eventbus.event.privatevent.luckgame;

import com.mellario.appstore.data.luckgame.GoodsInfoItem;

import java.util.ArrayList;

public class GetAllGoodsRespEvent {
    private int result = 0;
    private int errorCode = 0;
    private int count = 0;
    private ArrayList<GoodsInfoItem> list = null;

    public GetAllGoodsRespEvent(int aResult, int aCode, int aCount, ArrayList<GoodsInfoItem> aArray) {
        result = aResult;
        errorCode = aCode;
        count = aCount;
        list = aArray;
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

    /**
     * Returns the list reference passed to the constructor. Count is stored separately and is
     * never compared with the list's size.
     */
    public ArrayList<GoodsInfoItem> getGoodsArray() {
        return list;
    }
}
