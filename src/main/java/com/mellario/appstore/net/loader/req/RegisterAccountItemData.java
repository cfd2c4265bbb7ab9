package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.net.loader.req.bean.RegisterAccountRequestItemBean;
import com.mellario.appstore.net.loader.resp.RegisterAccountResponseItemBean;

/**
 * Builds the account registration request for "/mpgaaa/register" from an auth code, mobile number,
 * nickname and sex byte. It picks a portrait id from the sex value and does nothing when the
 * transaction ends.
 */
public class RegisterAccountItemData extends AbsReqData {

    private String nickName;
    private String authCode;
    private String mobile;
    private byte sex;
    private int portraitid;

    /**
     * The portrait id is 1 when sex is 2 and 0 for any other value, for example 1 gives 0. The
     * constructor's argument order (authCode, mobile, nickName, sex) differs from the field order.
     */
    public RegisterAccountItemData(String authCode, String mobile, String nickName, byte sex) {
        super();
        this.authCode = authCode;
        this.nickName = nickName;
        this.mobile = mobile;
        this.sex = sex;
        this.portraitid = 0;
        if (2 == sex) {
            portraitid = 1;
        }
    }

    @Override
    public Class<?> getResponseClazz() {
        return RegisterAccountResponseItemBean.class;
    }

    @Override
    public String getProtocolUrl() {
        return Constants.getCompleteUrl("/mpgaaa/register");
    }

    @Override
    public AbsOutPacket getRequestBean() {
        RegisterAccountRequestItemBean request = new RegisterAccountRequestItemBean();
        // The auth code and mobile are set only when non-null. Nickname, sex and portrait id are
        // always set, even when nickname is null.
        if (authCode != null) {
            request.setAuthCode(authCode);
        }
        if (mobile != null) {
            request.setMobile(mobile);
        }
        request.setSex(sex);
        request.setNickName(nickName);
        request.setHeaderId(portraitid);
        return request;
    }

    @Override
    public void transactionEnd(byte[] bytes, AbsInPacket obj) throws Exception {
    }

}
