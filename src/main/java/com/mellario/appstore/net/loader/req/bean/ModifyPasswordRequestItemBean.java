/*
 * Sends the old and the new password as two TLV fields, alongside the uid and token BaseRequest
 * copies from PhoneInfo when the bean is built.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * (用户账号)修改密码协议. The new password uses the password tag of FindPasswordRequestItemBean.
 */
public class ModifyPasswordRequestItemBean extends UserAccountBaseRequest {

    @TLVAttribute(tag = 5090005, description = "新密码")
    private String passwd;

    /**
     * The old password goes under 5090002 and the new one under 5090005, so the two setters must
     * not be swapped.
     */
    @TLVAttribute(tag = 5090002, description = "旧密码")
    private String oldpasswd;

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getOldpasswd() {
        return oldpasswd;
    }

    public void setOldpasswd(String oldpasswd) {
        this.oldpasswd = oldpasswd;
    }
}
