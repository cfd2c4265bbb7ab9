/*
 * Decodes the get-user-info reply: the profile under tag 5092001 lands in userinfo, which is read
 * only through getUserinfo.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;

/**
 * (用户账号)获取用户信息应答包: the caller's own profile.
 */
public class GetUserInfoResponseItemBean extends BaseResponse {

    @TLVAttribute(tag = 5092001, description = "用户信息")
    private UserinfoBean userinfo;

    public UserinfoBean getUserinfo() {
        return userinfo;
    }
}
