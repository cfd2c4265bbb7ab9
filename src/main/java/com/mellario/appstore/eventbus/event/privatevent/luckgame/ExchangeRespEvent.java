/*
 * Result of an exchange request: result, error code, count and the exchanged item. Only the
 * constructor writes these fields, since the class has no setters.
 */
package com.mellario.appstore.eventbus.event.privatevent.luckgame;

import com.mellario.appstore.data.luckgame.ExchangeBean;

public class ExchangeRespEvent {
    private int result = 0;
    private int errorCode = 0;
    private int count = 0;
    /**
     * Holds whatever reference the constructor received, null included.
     */
    private ExchangeBean exchangeInfo = null;

    public ExchangeRespEvent(int aResult, int aCode, int aCount, ExchangeBean aItem) {
        result = aResult;
        errorCode = aCode;
        count = aCount;
        exchangeInfo = aItem;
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

    public ExchangeBean getExchangeBean () {
        return exchangeInfo;
    }
}
