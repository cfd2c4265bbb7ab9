/*
 * Sends an auth code inside a BindMobileRequestItemBean to the /mpgaaa/bindmobile endpoint and
 * decodes the reply as BindMobileResponseItemBean.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.net.loader.req.bean.BindMobileRequestItemBean;
import com.mellario.appstore.net.loader.resp.BindMobileResponseItemBean;

public class BindAccountItemData extends AbsReqData {
    private String authCode;
    public BindAccountItemData(String authCode) {
        this.authCode = authCode;
    }
    @Override
    public Class<?> getResponseClazz() {
        return BindMobileResponseItemBean.class;
    }
    
    @Override
    public String getProtocolUrl() {
        return Constants.getCompleteUrl("/mpgaaa/bindmobile");
    }
    
    @Override
    public AbsOutPacket getRequestBean() {
        BindMobileRequestItemBean request = new BindMobileRequestItemBean();
        request.setAuthCode(authCode);
        return request;
    }
    
    /**
     * Does nothing after the reply is decoded. Unlike the buddy requests, it posts no event, and
     * unlike the cached requests, it stores nothing in ByteCache.
     */
    @Override
    public void transactionEnd(byte[] result, AbsInPacket obj) throws Exception {
        
    }

}
