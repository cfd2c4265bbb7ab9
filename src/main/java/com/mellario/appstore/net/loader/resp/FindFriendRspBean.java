/*
 * Response holding the users found by a friend search, read from tag 5092001 into a list of
 * UserinfoBean.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;

import java.util.ArrayList;

public class FindFriendRspBean extends BaseResponse {
    /**
     * Starts as an empty list, so getUserInfoList returns a non-null list unless setUserInfoList
     * is passed null.
     */
    @TLVAttribute(description = "用户信息", tag = 5092001)
    private ArrayList<UserinfoBean> userInfoList = new ArrayList<UserinfoBean>();

    public ArrayList<UserinfoBean> getUserInfoList() {
        return userInfoList;
    }

    public void setUserInfoList(ArrayList<UserinfoBean> userInfoList) {
        this.userInfoList = userInfoList;
    }

}
