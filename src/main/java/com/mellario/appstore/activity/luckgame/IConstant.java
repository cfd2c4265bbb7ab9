/*
 * String constants naming exchange and phone-verification fields, plus one integer message code.
 */
package com.mellario.appstore.activity.luckgame;

public interface IConstant {
    static final int MSG_PRODESS_RATE = 0;

    public static final String OPERATOR = "operator";
    public static final String MOBILE = "mobilePhoneNum";
    public static final String AUTHCODE = "authCode";
    public static final String EXCHTYPE = "exchangeType";
    public static final String EXCHVALUE = "exchangeValue";
    public static final String GOODSID = "goodsId";
}
