/*
 * Builds the luck-game goods exchange call. The caller supplies an ExchangeBean, and
 * getRequestBean combines it into an ExchangeRequest with the logged-in user's uid, token and game
 * account read from PhoneInfo. getProtocolUrl and getResponseClazz tell the base class where to
 * send the request and which type to decode the reply into. transactionEnd does nothing.
 */
package com.mellario.appstore.net.loader.req.luckgame;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.entity.UserInfo;
import com.mellario.appstore.data.luckgame.ExchangeBean;
import com.mellario.appstore.net.loader.req.AbsReqData;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.net.loader.resp.luckgame.ExchangeResponse;

//兑换
public class ExchangeReqmaker extends AbsReqData{
    /**
     * This field is read only in getRequestBean, so changes made to the bean before that call are
     * the ones sent.
     */
    ExchangeBean exchangeBean;
    public ExchangeReqmaker(ExchangeBean exchangeBean){
        this.exchangeBean = exchangeBean;
    }

    @Override
    public void transactionEnd(byte[] resp, AbsInPacket obj) throws Exception {

    }

    @Override
    public String getProtocolUrl() {
        return Constants.getCompleteUrl("/luckgame/exchangeGoods");
    }
    /**
     * Returns null rather than throwing when PhoneInfo has no user info or that info has no bean;
     * getGameAccount follows the same path.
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
        ExchangeRequest request = new ExchangeRequest();
        request.setUid(getUid());
        request.setToken(getToken());
        // Long.parseLong throws NumberFormatException when getGameAccount returns null or a
        // non-numeric string. Building this request therefore needs a logged-in user with a
        // numeric game account.
        request.setGameAccount(Long.parseLong(getGameAccount()));
        request.setGoodsId(exchangeBean.getGoodsId());
        // The bean's exchange ID fills the exchange type, whose description gives 1 for M beans
        // and 2 for accumulated phone credit.
        request.setExchangeType(exchangeBean.getExchangeId());
        request.setMobilePhoneNum(exchangeBean.getMobilePhoneNum());
        request.setName(exchangeBean.getName());
        request.setAddress(exchangeBean.getAddress());
        request.setPhone(exchangeBean.getPhone());
        return request;
    }

    @Override
    public Class<?> getResponseClazz() {
        return ExchangeResponse.class;
    }
}
