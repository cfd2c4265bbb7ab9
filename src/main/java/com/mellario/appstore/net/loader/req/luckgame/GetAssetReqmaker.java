/*
 * Builds the request that queries the logged-in user's assets. getRequestBean fills a
 * GetAssetRequest with the uid, token and game account read from PhoneInfo. The URL and response
 * class tell the base class where to send the request and how to decode the reply. No fields are
 * kept, so each call reads the current login state.
 */
package com.mellario.appstore.net.loader.req.luckgame;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.entity.UserInfo;
import com.mellario.appstore.net.loader.req.AbsReqData;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.net.loader.resp.luckgame.GetAssetResponse;

//查询用户资产
public class GetAssetReqmaker extends AbsReqData{


    @Override
    public void transactionEnd(byte[] resp, AbsInPacket obj) throws Exception {

    }

    @Override
    public String getProtocolUrl() {
        return Constants.getCompleteUrl("/luckgame/getUserAsset");
    }
    /**
     * Yields null when PhoneInfo has no user info or that info has no bean, and getGameAccount
     * follows the same path.
     */
    private String getUid(){
        UserInfo aInfo = PhoneInfo.userInfo;
        if(aInfo!=null){
            UserinfoBean aBean = aInfo.getUserinfoBean();
            if(aBean!=null){
                return aBean.getUid();
            }
        }
        return null;
    }
    private String getToken(){
        return PhoneInfo.token;
    }
    private String getGameAccount(){
        UserInfo aInfo = PhoneInfo.userInfo;
        if(aInfo!=null){
            UserinfoBean aBean = aInfo.getUserinfoBean();
            if(aBean!=null){
                return aBean.getGameaccount();
            }
        }
        return null;
    }
    @Override
    public AbsOutPacket getRequestBean() {
        GetAssetRequest request = new GetAssetRequest();
        request.setUid(getUid());
        request.setToken(getToken());
        // Throws NumberFormatException if no user is logged in, since getGameAccount then returns
        // null.
        request.setGameAccount(Long.parseLong(getGameAccount()));
        return request;
    }

    @Override
    public Class<?> getResponseClazz() {
        return GetAssetResponse.class;
    }
}
