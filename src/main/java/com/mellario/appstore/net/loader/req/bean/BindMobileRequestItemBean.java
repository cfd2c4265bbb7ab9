package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * (用户账号)绑定手机协议. Only the SMS code is sent; the server binds the mobile number it sent
 * that code to.
 */
public class BindMobileRequestItemBean extends UserAccountBaseRequest {

    @TLVAttribute(tag = 5090004, description = "短信验证码")
    private String authCode;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
