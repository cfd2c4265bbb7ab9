/*
 * Builds the request for the goods the logged-in user holds, paged by start and offset.
 * getRequestBean combines the uid, token and game account read from PhoneInfo with the paging
 * fields into a GetUserGoodsRequest. The chainable setters change the page before that call.
 */
package com.mellario.appstore.net.loader.req.luckgame;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.entity.UserInfo;
import com.mellario.appstore.net.loader.req.AbsReqData;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.net.loader.resp.luckgame.GetUserGoodsResponse;

public class GetUserGoodsReqmaker extends AbsReqData{

    /**
     * Without the setters, the request uses start 0 and offset 20.
     */
    private long start = 0;
    private int offset = 20;

    @Override
    public Class<?> getResponseClazz() {
        return GetUserGoodsResponse.class;
    }

    @Override
    public String getProtocolUrl() {
        return Constants.getCompleteUrl("/luckgame/getUserGoods");
    }
    /**
     * Returns null when PhoneInfo has no user info or that info has no bean.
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
        GetUserGoodsRequest request = new GetUserGoodsRequest();
        request.setUid(getUid());
        request.setToken(getToken());
        // Throws NumberFormatException when getGameAccount returns null or a non-numeric string,
        // which happens before the paging fields are set.
        request.setGameAccount(Long.parseLong(getGameAccount()));

        request.setStart(start);
        request.setOffset(offset);
        return request;
    }

    @Override
    public void transactionEnd(byte[] resp, AbsInPacket obj) throws Exception {

    }

    /**
     * Changes only the stored value, which the request reads the next time getRequestBean runs.
     */
    public GetUserGoodsReqmaker setStart(long start) {
        this.start = start;
        return this;
    }

    public GetUserGoodsReqmaker setOffset(int offset) {
        this.offset = offset;
        return this;
    }
}
