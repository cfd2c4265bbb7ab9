/*
 * Device and client profile sent with a domain configuration request, built on the common
 * BaseRequest. Each field carries a TLVAttribute tag for the codec. The requested domain types
 * travel nested: tag 304 holds DomainConfigReqItems, whose tag 600 holds the list, and each
 * DomainConfigReqItem carries its type under tag 305. Apart from accessors, the class only adds a
 * reflection-based toString.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.net.loader.req.bean.BaseRequest;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class DomainConfigRequest extends BaseRequest {

    /**
     * Screen width and height are shorts under tags 54 and 55, so each can hold at most 32767.
     */
    @TLVAttribute(description = "屏幕宽", tag = 54)
    private short                   screenWidth;

    @TLVAttribute(description = "屏幕高", tag = 55)
    private short                   screenHeigh;

    /**
     * A byte under tag 56, holding -128 to 127. A density above 127 must be narrowed by the
     * caller; for example, (byte)480 gives -32.
     */
    @TLVAttribute(description = "dpi", tag = 56)
    private byte                    dpi;

    @TLVAttribute(description = "ram", tag = 57)
    private int                     ram;

    @TLVAttribute(description = "rom", tag = 58)
    private int                     rom;

    /**
     * Described as location area code, tag 62. cellID below reuses that description text under tag
     * 63.
     */
    @TLVAttribute(description = "位置区码", tag = 62)
    private short                   localCode;

    @TLVAttribute(description = "位置区码", tag = 63)
    private short                   cellID;

    /**
     * Mobile country and network codes are kept as strings under tags 64 and 65, so leading zeros
     * such as in 01 survive.
     */
    @TLVAttribute(description = "移动国家号", tag = 64)
    private String                  mcc;

    @TLVAttribute(description = "移动网号", tag = 65)
    private String                  mnc;

    /**
     * Carrier under tag 66, held as a short code rather than a name.
     */
    @TLVAttribute(description = "运营商", tag = 66)
    private short                   operator;

    /**
     * Described as the Android version and sent as an int under tag 52.
     */
    @TLVAttribute(description = "android版本", tag = 52)
    private int                     skdVersion;

    @TLVAttribute(description = "扩展平台", tag = 53)
    private short                   extPlat;

    /**
     * Store number under tag 84 and channel number under tag 83; their accessors below override
     * BaseRequest's.
     */
    @TLVAttribute(description = "商店编号", tag = 84)
    private int                     storeId;

    @TLVAttribute(description = "渠道编号", tag = 83)
    private String                  channelID;

    /**
     * Client version as an int under tag 2001; the market package name goes under tag 2003.
     */
    @TLVAttribute(description = "客户端版本", tag = 2001)
    private int                     clientVersion;

    /**
     * Network type as a short under tag 75. The network identifier below is a separate int under
     * tag 1536.
     */
    @TLVAttribute(description = "网络类型", tag = 75)
    private short                   netType;

    @TLVAttribute(description = "市场包名", tag = 2003)
    private String                  packName;

    @TLVAttribute(description = "网络标识", tag = 1536)
    private int                     netID;

    /**
     * Per its description, 1 marks the first request and 0 any later one. As a byte field, it is 0
     * when never set.
     */
    @TLVAttribute(description = "是否是初始1:初始请求,0:不是初始请求", tag = 300)
    private byte                    firstReq;

    /**
     * Manufacturer under tag 50; the model below uses tag 51.
     */
    @TLVAttribute(description = "厂商", tag = 50)
    private String                  hsman;
    // 机型
    @TLVAttribute(description = "机型", tag = 51)
    private String                  hstype;

    /**
     * Province and city are free strings under tags 77 and 78.
     */
    @TLVAttribute(description = "省份", tag = 77)
    private String                  province;

    @TLVAttribute(description = "城市", tag = 78)
    private String                  city;

    /**
     * MAC address, IMSI and IMEI, under tags 76, 59 and 60, identify the device and appear in the
     * toString output.
     */
    @TLVAttribute(description = "mac地址", tag = 76)
    private String                  clientMac;

    @TLVAttribute(description = "imsi", tag = 59)
    private String                  imsi;

    @TLVAttribute(description = "imei", tag = 60)
    private String                  imei;

    /**
     * Holds the requested domain types; it stays null until setDomainConfigItems is called.
     */
    @TLVAttribute(description = "域请求项集和", tag = 304)
    private DomainConfigReqItems    domainConfigItems;

    public String getHsman() {
        return hsman;
    }

    public void setHsman(String hsman) {
        this.hsman = hsman;
    }

    public String getHstype() {
        return hstype;
    }

    public void setHstype(String hstype) {
        this.hstype = hstype;
    }

    public int getSkdVersion() {
        return skdVersion;
    }

    public void setSkdVersion(int skdVersion) {
        this.skdVersion = skdVersion;
    }

    public short getExtPlat() {
        return extPlat;
    }

    public void setExtPlat(short extPlat) {
        this.extPlat = extPlat;
    }

    public short getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(short screenWidth) {
        this.screenWidth = screenWidth;
    }

    public short getScreenHeigh() {
        return screenHeigh;
    }

    public void setScreenHeigh(short screenHeigh) {
        this.screenHeigh = screenHeigh;
    }

    public byte getDpi() {
        return dpi;
    }

    public void setDpi(byte dpi) {
        this.dpi = dpi;
    }

    /**
     * Overrides the BaseRequest accessor so that ram is read and written through this class's own
     * tagged field. The imsi, imei, channelID and storeId accessors follow the same pattern.
     */
    @Override
    public int getRam() {
        return ram;
    }

    @Override
    public void setRam(int ram) {
        this.ram = ram;
    }

    public int getRom() {
        return rom;
    }

    public void setRom(int rom) {
        this.rom = rom;
    }

    @Override
    public String getImsi() {
        return imsi;
    }

    @Override
    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    @Override
    public String getImei() {
        return imei;
    }

    @Override
    public void setImei(String imei) {
        this.imei = imei;
    }

    public short getLocalCode() {
        return localCode;
    }

    public void setLocalCode(short localCode) {
        this.localCode = localCode;
    }

    public short getCellID() {
        return cellID;
    }

    public void setCellID(short cellID) {
        this.cellID = cellID;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public short getOperator() {
        return operator;
    }

    public void setOperator(short operator) {
        this.operator = operator;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    @Override
    public String getChannelID() {
        return channelID;
    }

    @Override
    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    @Override
    public int getStoreId() {
        return storeId;
    }

    @Override
    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public short getNetType() {
        return netType;
    }

    public void setNetType(short netType) {
        this.netType = netType;
    }

    public String getClientMac() {
        return clientMac;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setClientMac(String clientMac) {
        this.clientMac = clientMac;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public int getNetID() {
        return netID;
    }

    public void setNetID(int netID) {
        this.netID = netID;
    }

    public byte getFirstReq() {
        return firstReq;
    }

    public void setFirstReq(byte firstReq) {
        this.firstReq = firstReq;
    }

    public DomainConfigReqItems getDomainConfigItems() {
        return domainConfigItems;
    }

    public void setDomainConfigItems(DomainConfigReqItems domainConfigItems) {
        this.domainConfigItems = domainConfigItems;
    }

    /**
     * Uses Apache Commons Lang reflection to list, with the class name, every non-static,
     * non-transient field of this class and its superclasses, device identifiers included.
     */
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
    }

	

}
