package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * (用户账号)批量获取用户信息协议. All user IDs go out under one tag, as in BuddyInfoReqBean.
 */
public class BatchGetUserInfoRequestItemBean extends UserAccountBaseRequest {

    @TLVAttribute(tag = 5090017, description = "指定用户的UID")
    private ArrayList<String> uids;

    public void setUids(ArrayList<String> uids) {
        this.uids = uids;
    }
}
