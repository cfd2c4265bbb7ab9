/*
 * Response carrying user records from tag 5092001, the same tag BuddyInfoRspBean uses, but held as
 * a List with no initial value, so it stays null unless set.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;

import java.util.List;

/**
 * 批量获取用户信息应答包
 * 
 */
public class BatchGetUserInfoResponseItemBean extends BaseResponse
{
    /**
     * 用户信息
     */
    @TLVAttribute(tag = 5092001, description = "用户信息")
    private List<UserinfoBean> userinfos;

    public List<UserinfoBean> getUserinfos()
    {
        return userinfos;
    }

    public void setUserinfos(List<UserinfoBean> userinfos)
    {
        this.userinfos = userinfos;
    }
}
