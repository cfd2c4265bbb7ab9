/*
 * Holds one user's profile in TLV-tagged fields, so the same type is decoded from
 * GetUserInfoResponseItemBean and encoded in ModifyUserInfoRequestItemBean. Every member is a
 * plain getter or setter with no checks. Only password lacks an annotation, which keeps it out of
 * the tag mapping.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * A user's profile as the account server sends it (tag 5092001 in the responses) and takes it
 * back in ModifyUserInfoRequestItemBean. The password is kept only on the device, for the saved
 * accounts list, and is never sent.
 */
public class UserinfoBean {

    /**
     * uid uses tag 50610002, the tag BaseRequest sends the caller's uid under and ListUserResponse
     * uses for userId.
     */
    @TLVAttribute(tag = 50610002, description = "用户标识")
    private String uid;

    /** Numeric account number, the "小游号". */
    @TLVAttribute(tag = 50610004, description = "小游号")
    private String gameaccount;

    @TLVAttribute(tag = 5090003, description = "昵称")
    private String nickname;

    /**
     * portraitid is an int id, not image data; tag 5090009 matches
     * RegisterAccountRequestItemBean.headerId and ListUserResponse.picId.
     */
    @TLVAttribute(tag = 5090009, description = "用户头像")
    private int portraitid;

    /** 1 male, 2 female. */
    @TLVAttribute(tag = 5090006, description = "性别")
    private byte sex;

    /** Bound mobile number, null when none is bound. */
    @TLVAttribute(tag = 5090001, description = "手机号码")
    private String mobile;

    @TLVAttribute(tag = 5090007, description = "签名")
    private String signature;

    /** Favourite games, comma separated. */
    @TLVAttribute(tag = 5090008, description = "爱好")
    private String hobby;

    /**
     * birthday, province, city and createtime are kept as strings in whatever form the reply
     * carries; nothing here parses or validates them.
     */
    @TLVAttribute(tag = 5090010, description = "生日")
    private String birthday;

    @TLVAttribute(tag = 5090011, description = "省份")
    private String province;

    @TLVAttribute(tag = 5090012, description = "城市")
    private String city;

    @TLVAttribute(tag = 5090013, description = "注册时间")
    private String createtime;

    /**
     * With no TLVAttribute, password stays outside the tag mapping, and setPassword is the only
     * way it gets a value.
     */
    private String password;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGameaccount() {
        return gameaccount;
    }

    public void setGameaccount(String gameaccount) {
        this.gameaccount = gameaccount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getPortraitid() {
        return portraitid;
    }

    public void setPortraitid(int portraitid) {
        this.portraitid = portraitid;
    }

    public byte getSex() {
        return sex;
    }

    /**
     * setSex accepts any byte; nothing here limits it to the 1 and 2 given in the field comment.
     */
    public void setSex(byte sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Passing null records that no mobile is bound, as the field comment describes.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
