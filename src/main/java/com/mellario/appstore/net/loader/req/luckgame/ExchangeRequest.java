/*
 * Carries a goods exchange request to the TLV codec, with a numeric tag on each private field. It
 * holds the user credentials, the goods ID and exchange type, and the recipient's name, address
 * and phone. The uid and token accessors override those of BaseRequest, so this class reads and
 * writes its own fields for those two values.
 */
package com.mellario.appstore.net.loader.req.luckgame;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.net.loader.req.bean.BaseRequest;

public class ExchangeRequest extends BaseRequest{

    @TLVAttribute(description = "兑换手机号", tag = 50610008)
    private String mobilePhoneNum;

    public String getMobilePhoneNum() {
        return mobilePhoneNum;
    }

    public void setMobilePhoneNum(String mobilePhoneNum) {
        this.mobilePhoneNum = mobilePhoneNum;
    }
    /**
     * This is a primitive int, so it stays 0 when unset, and 0 is neither of the documented
     * values.
     */
    @TLVAttribute(description = "兑换方式 1:M豆,2.累计话费", tag = 50610030)
    private int exchangeType;

    public int getExchangeType() {
        return exchangeType;
    }

    public void setExchangeType(int exchangeType) {
        this.exchangeType = exchangeType;
    }
    @TLVAttribute(description = "uid", tag = 50610002)
    private String uid;

    @TLVAttribute(tag = 50610003)
    private String token;

    /**
     * Primitive long, filled by ExchangeReqmaker from the parsed game account string.
     */
    @TLVAttribute(tag = 50610004)
    private long gameAccount;

    @TLVAttribute(description = "商品编号", tag = 50610016)
    private long goodsId;
    /**
     * name, address and phone describe the delivery recipient, and they are separate from
     * mobilePhoneNum above.
     */
    @TLVAttribute(description = "收货人姓名", tag = 50610038)
    private String name;
    @TLVAttribute(description = "收货人地址", tag = 50610039)
    private String address;
    @TLVAttribute(description = "收货人电话", tag = 50610040)
    private String phone;

    /**
     * Overrides BaseRequest so reads go to this class's own uid field, and the token pair below
     * works the same way.
     */
    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    public long getGameAccount() {
        return gameAccount;
    }

    public void setGameAccount(long gameAccount) {
        this.gameAccount = gameAccount;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
