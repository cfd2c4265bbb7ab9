/*
 * Carries a manual login's account and password as TLV fields, on top of the uid and token that
 * BaseRequest copies from PhoneInfo when the bean is built.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * (用户账号)手动登录协议: account number or mobile, and password.
 */
public class LoginRequestItemBean extends UserAccountBaseRequest {

    /**
     * The account goes under tag 50610004, the same tag UserinfoBean gives its game account field.
     */
    @TLVAttribute(tag = 50610004, description = "小游号/手机号")
    private String account;

    @TLVAttribute(tag = 5090005, description = "密码")
    private String passWord;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
