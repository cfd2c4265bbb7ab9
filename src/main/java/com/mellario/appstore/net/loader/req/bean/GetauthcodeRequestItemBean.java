/*
 * Request body for the auth-code call. It adds a mobile number under tag 5090001 and an int auth
 * type under tag 5090016 to what UserAccountBaseRequest carries.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class GetauthcodeRequestItemBean extends UserAccountBaseRequest {

    @TLVAttribute(tag = 5090001, description = "手机号码")
    private String mobile;

    @TLVAttribute(tag = 5090016, description = "手机号码")
    private int authType; // 认证方式

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

}
