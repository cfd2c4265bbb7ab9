/*
 * Requests an auth code for a mobile number, with an integer type that is sent as the auth type.
 * The request bean is rebuilt from the constructor values on each getRequestBean call.
 * transactionEnd does nothing, so no event is posted when the reply arrives.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.net.loader.req.bean.GetauthcodeRequestItemBean;
import com.mellario.appstore.net.loader.resp.GetauthcodeResponseItemBean;

public class GetAuthCodeItemData extends AbsReqData {

    private String mobile;
    private int type;

    public GetAuthCodeItemData(String mobile,int type) {
        this.mobile = mobile;
        this.type = type;
    }
    public Class<?> getResponseClazz() {
        return GetauthcodeResponseItemBean.class;

    }

    @Override
    public String getProtocolUrl() {
        return Constants.getCompleteUrl("/mpgaaa/getauthcode");

    }

    @Override
    public AbsOutPacket getRequestBean() {
        GetauthcodeRequestItemBean getauthcodeRequestItemBean = new GetauthcodeRequestItemBean();
        getauthcodeRequestItemBean.setMobile(mobile);
        // type is forwarded unchanged; this class does not check its range.
        getauthcodeRequestItemBean.setAuthType(type);
        return getauthcodeRequestItemBean;
    }

    @Override
    public void transactionEnd(byte[] responseData, AbsInPacket result) throws Exception {

    }
}
