/*
 * Sends a mobile number, its auth code and the new password to the password-reset endpoint. The
 * request bean is rebuilt from the three constructor values on every getRequestBean call.
 * transactionEnd does nothing, so a successful reply produces no event or side effect here.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.net.loader.req.bean.FindPasswordRequestItemBean;
import com.mellario.appstore.net.loader.resp.FindPasswordResponseItemBean;

public class FindPasswordItemData extends AbsReqData {

    private String authCode;
    private String mobile;
    private String passWord;


    /**
     * Arguments come in the order auth code, mobile, password; the third is stored as passWord and
     * sent through setPasswd.
     */
    public FindPasswordItemData(String authCode,String mobile,String passwd) {
        this.authCode = authCode;
        this.mobile = mobile;
        this.passWord = passwd;
    }
    public Class<?> getResponseClazz() {
        return FindPasswordResponseItemBean.class;

    }

    @Override
    public String getProtocolUrl() {
        return Constants.getCompleteUrl("/mpgaaa/resetpasswd");
    }

    @Override
    public AbsOutPacket getRequestBean() {
        FindPasswordRequestItemBean requestItemBean = new FindPasswordRequestItemBean();
        requestItemBean.setAuthcode(authCode);
        requestItemBean.setPasswd(passWord);
        requestItemBean.setMobile(mobile);
        return requestItemBean;
    }

    @Override
    public void transactionEnd(byte[] responseData, AbsInPacket result) throws Exception {

    }


}
