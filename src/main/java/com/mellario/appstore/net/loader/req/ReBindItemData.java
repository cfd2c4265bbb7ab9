package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;

/**
 * Request descriptor whose methods all return null or do nothing. It supplies no response class,
 * path, request body or completion handling.
 */
public class ReBindItemData extends AbsReqData {

    @Override
    public Class<?> getResponseClazz() {
        return null;
    }

    @Override
    public String getProtocolUrl() {
        return null;
    }

    @Override
    public AbsOutPacket getRequestBean() {
        return null;
    }

    @Override
    public void transactionEnd(byte[] bytes, AbsInPacket obj) throws Exception {

    }

}
