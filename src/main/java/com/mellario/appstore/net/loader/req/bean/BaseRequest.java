package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.PhoneInfo;

/**
 * Base of the TLV request beans. Every request carries the logged-in user's uid and token, taken
 * from PhoneInfo when the bean is built, so the server can tell who asks. The device fields are
 * sent only when a request sets them; the tags are those of the raw device requests.
 */
public class BaseRequest extends AbsOutPacket {

    @TLVAttribute(tag = 50610002, description = "用户标识")
    private String uid;

    @TLVAttribute(tag = 50610003, description = "token")
    private String token;

    @TLVAttribute(tag = 57, description = "ram")
    private int ram;

    @TLVAttribute(tag = 59, description = "imsi")
    private String imsi;

    @TLVAttribute(tag = 60, description = "imei")
    private String imei;

    @TLVAttribute(tag = 83, description = "渠道编号")
    private String channelID;

    @TLVAttribute(tag = 84, description = "商店编号")
    private int storeId;

    /**
     * Goes through the setters, so a subclass that keeps uid and token in its own fields (see
     * ExchangeRequest) gets them there and the base fields stay empty instead of doubling the tags.
     */
    public BaseRequest() {
        setUid(PhoneInfo.uid);
        setToken(PhoneInfo.token);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getRam() {
        return ram;
    }

    public void setRam(int ram) {
        this.ram = ram;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
