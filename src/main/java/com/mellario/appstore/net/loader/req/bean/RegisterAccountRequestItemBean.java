/*
 * Collects a new account's profile fields and the optional phone data as TLV fields, on top of the
 * uid and token BaseRequest copies from PhoneInfo when the bean is built.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * (用户账号)注册协议. authCode and mobile are left unset for a registration without a phone.
 * The tags are those of the same fields in UserinfoBean and FindPasswordRequestItemBean.
 */
public class RegisterAccountRequestItemBean extends UserAccountBaseRequest {

    @TLVAttribute(tag = 5090004, description = "短信验证码")
    private String authCode;

    @TLVAttribute(tag = 5090001, description = "手机号码")
    private String mobile;

    /**
     * sex and headerId are primitives, so when unset they hold 0 rather than null; UserinfoBean's
     * sex comment gives 1 for male and 2 for female.
     */
    @TLVAttribute(tag = 5090006, description = "性别")
    private byte sex;

    @TLVAttribute(tag = 5090003, description = "昵称")
    private String nickName;

    /**
     * headerId shares tag 5090009 with UserinfoBean.portraitid and ListUserResponse.picId.
     */
    @TLVAttribute(tag = 5090009, description = "用户头像")
    private int headerId;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public byte getSex() {
        return sex;
    }

    public void setSex(byte sex) {
        this.sex = sex;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }
}
