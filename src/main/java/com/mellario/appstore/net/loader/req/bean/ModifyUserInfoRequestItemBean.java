package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * (用户账号)修改用户资料协议: the whole edited profile, under the tag the responses use for it.
 */
public class ModifyUserInfoRequestItemBean extends UserAccountBaseRequest {

    @TLVAttribute(tag = 5092001, description = "用户信息")
    private UserinfoBean userinfo;

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }
}
