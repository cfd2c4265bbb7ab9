/*
 * Request body for unbinding an account, carrying the gameAccount, mobile and passWord strings on
 * top of UserAccountBaseRequest. The mobile tag 5090001 is the same one GetauthcodeRequestItemBean
 * uses. Setters return void and check nothing, so null values are stored as passed.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * (用户账号)解绑账号协议
 * 
 */
public class UnbindAccountRequestItemBean extends UserAccountBaseRequest {

    @TLVAttribute(tag = 50610004, description = "小游号")
    private String gameAccount; // 小游号

    @TLVAttribute(tag = 5090001, description = "手机号码")
    private String mobile;

    @TLVAttribute(tag = 5090005, description = "手机密码")
    private String passWord;

    public String getGameAccount() {
        return gameAccount;
    }

    public void setGameAccount(String gameAccount) {
        this.gameAccount = gameAccount;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

}
