/*
 * Request body for image URLs. It carries the device's sdk version, dpi and network type, plus one
 * item group per picture kind, each under its own TLV tag, and groups left null are simply unset.
 * needWebp derives from two of the scalar fields whether WebP applies. toString dumps every field
 * by reflection.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class ImgUrlReqBean extends BaseRequest {

    @TLVAttribute(tag = 52, description = "平台sdk版本")
    private int sdkVersion;
    @TLVAttribute(tag = 56, description = "dpi")
    private byte dpi;
    @TLVAttribute(tag = 75, description = "网络类型")
    private short netType;
    @TLVAttribute(tag = 4703, description = "应用预浏览图")
    private PicByNameItems prePicItem;
    /**
     * Pre-browse and push pictures share the PicByNameItems type but travel under different tags,
     * 4703 and 4705.
     */
    @TLVAttribute(tag = 4705, description = "push图")
    private PicByNameItems pushPicItem;
    @TLVAttribute(tag = 4700, description = "栏目Icon")
    private SectionIconItems sectionItems;
    @TLVAttribute(tag = 4702, description = "应用Icon")
    private ApkIconItems appIconItems;
    @TLVAttribute(tag = 4713, description = "大图")
    private BigPicItem bigPicItem;

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public byte getDpi() {
        return dpi;
    }

    public void setDpi(byte dpi) {
        this.dpi = dpi;
    }

    public short getNetType() {
        return netType;
    }

    public void setNetType(short netType) {
        this.netType = netType;
    }

    public PicByNameItems getPrePicItem() {
        return prePicItem;
    }

    public void setPrePicItem(PicByNameItems prePicItem) {
        this.prePicItem = prePicItem;
    }

    public PicByNameItems getPushPicItem() {
        return pushPicItem;
    }

    public void setPushPicItem(PicByNameItems pushPicItem) {
        this.pushPicItem = pushPicItem;
    }

    public SectionIconItems getSectionItems() {
        return sectionItems;
    }

    public void setSectionItems(SectionIconItems sectionItems) {
        this.sectionItems = sectionItems;
    }

    public ApkIconItems getAppIconItems() {
        return appIconItems;
    }

    public void setAppIconItems(ApkIconItems appIconItems) {
        this.appIconItems = appIconItems;
    }

    public BigPicItem getBigPicItem() {
        return bigPicItem;
    }

    public void setBigPicItem(BigPicItem bigPicItem) {
        this.bigPicItem = bigPicItem;
    }

    /**
     * True only when netType is exactly 1 and sdkVersion is 14 or more. For example, netType 1
     * with sdk 13 gives false, and netType 2 with sdk 21 also gives false.
     */
    public boolean needWebp() {
        return (this.netType == 0x01 && this.sdkVersion >= 14);
    }

    public String toString() {
        // Reflection output lists every field, including the nested item objects, which print
        // through their own toString.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
    }
}
