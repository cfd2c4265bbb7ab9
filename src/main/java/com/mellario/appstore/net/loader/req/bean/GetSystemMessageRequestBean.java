/*
 * Request body describing the device. The constructor reads static PhoneInfo fields once and
 * copies them into TLV-tagged fields, so a later change to PhoneInfo does not reach a bean that
 * already exists. Screen size, operator and network type are cast to short on the way in. Any
 * value can be overwritten afterwards through the setters.
 */
package com.mellario.appstore.net.loader.req.bean;

import android.text.TextUtils;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.PhoneInfo;

public class GetSystemMessageRequestBean extends BaseRequest {
    /**
     * These tags are the numbers other beans use for the same kind of data, such as 56 for dpi in
     * ImgUrlReqBean and PushGetRequest, and 75 for network type in ImgUrlReqBean.
     */
    @TLVAttribute(tag = 50, description = "厂商")
    private String hsman;
    @TLVAttribute(tag = 51, description = "机型")
    private String hstype;
    @TLVAttribute(tag = 52, description = "android版本")
    private int sdkVersion;
    @TLVAttribute(tag = 53, description = "扩展平台")
    private short extPlat;
    @TLVAttribute(tag = 54, description = "屏幕宽")
    private short screenWidth;
    @TLVAttribute(tag = 55, description = "屏幕高")
    private short screenHeigh;
    @TLVAttribute(tag = 56, description = "dpi")
    private byte dpi;
    @TLVAttribute(tag = 58, description = "rom")
    private int rom;
    @TLVAttribute(tag = 66, description = "运营商")
    private short operator;
    @TLVAttribute(tag = 75, description = "网络类型")
    private short netType;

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

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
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

    public int getRom() {
        return rom;
    }

    public void setRom(int rom) {
        this.rom = rom;
    }

    public short getOperator() {
        return operator;
    }

    public void setOperator(short operator) {
        this.operator = operator;
    }

    public short getNetType() {
        return netType;
    }

    public void setNetType(short netType) {
        this.netType = netType;
    }

    public GetSystemMessageRequestBean() {
        // Brand and model are copied only when non-empty, so a null or empty PhoneInfo value
        // leaves hsman or hstype null.
        if (!TextUtils.isEmpty(PhoneInfo.brand)) {
            this.setHsman(PhoneInfo.brand);
        }
        if (!TextUtils.isEmpty(PhoneInfo.model)) {
            this.setHstype(PhoneInfo.model);
        }
        this.setSdkVersion(PhoneInfo.sdk_version_code);
        // Extension platform is always 0 for beans built through this constructor.
        this.setExtPlat((short) 0);
        // The (short) cast keeps only the low 16 bits, so a width above 32767 comes out negative,
        // while for example 1080 stays 1080.
        this.setScreenWidth((short) PhoneInfo.width);
        this.setScreenHeigh((short) PhoneInfo.height);
        this.setDpi(PhoneInfo.density);
        this.setRam(PhoneInfo.ramSize);
        // Operator and network type are narrowed to short in the same way as the screen size.
        this.setOperator((short) PhoneInfo.businessType);
        this.setNetType((short) PhoneInfo.netType);
    }

}
