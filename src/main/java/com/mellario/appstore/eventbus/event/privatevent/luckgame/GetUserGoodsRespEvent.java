/*
 * Result of a request for a user's goods: result, error code, count and the user's goods list.
 * Only the constructor writes these fields, and getters expose them.
 */
package com.mellario.appstore.eventbus.event.privatevent.luckgame;

import com.mellario.appstore.activity.luckgame.UserGoodsInfoItem;

import java.util.ArrayList;

public class GetUserGoodsRespEvent {
    private int result = 0;
    private int errorCode = 0;
    private int count = 0;
    /**
     * Final, so the list reference is fixed at construction. The other fields are not final but
     * also have no setters.
     */
    private final ArrayList<UserGoodsInfoItem> userGoodsInfo;

    public GetUserGoodsRespEvent(int aResult, int aCode, int aCount, ArrayList<UserGoodsInfoItem> aArray) {
        result = aResult;
        errorCode = aCode;
        count = aCount;
        userGoodsInfo = aArray;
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

	public ArrayList<UserGoodsInfoItem> getUserGoodsArray() {
		return userGoodsInfo;
	}

}
