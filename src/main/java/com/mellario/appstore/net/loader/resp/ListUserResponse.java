package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * One player shown under an app in a list (ListApkResponse.users). The tags are those of the
 * same fields in UserinfoBean.
 */
public class ListUserResponse {

    @TLVAttribute(tag = 50610002, description = "用户标识")
    private String userId;

    @TLVAttribute(tag = 5090003, description = "昵称")
    private String nickName;

    @TLVAttribute(tag = 5090009, description = "用户头像")
    private int picId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }
}
