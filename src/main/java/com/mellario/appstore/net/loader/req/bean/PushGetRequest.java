/*
 * Request body for fetching push content, carrying a version code, an ID, screen density, show
 * type, priority, and a manufacturer code and type. Tags 56, 50 and 51 are the numbers
 * GetSystemMessageRequestBean uses for dpi, maker and model. Here, though, the maker and model are
 * raw byte arrays rather than strings.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class PushGetRequest extends BaseRequest {

    @TLVAttribute(tag = 82)
    private int versionCode;
    @TLVAttribute(tag = 90)
    private byte[] id;
    @TLVAttribute(tag = 56)
    private byte density;
    @TLVAttribute(tag = 11209)
    private byte showType;
    @TLVAttribute(tag = 11210)
    private byte priority;
    @TLVAttribute(tag = 50)
    private byte[] manufacturerCode;
    @TLVAttribute(tag = 51)
    private byte[] manufacturerType;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public byte[] getId() {
        return id;
    }

    /**
     * The byte-array setters and getters hand over the array itself, so changing its contents
     * later changes this request's value.
     */
    public void setId(byte[] id) {
        this.id = id;
    }

    public byte getDensity() {
        return density;
    }

    public void setDensity(byte density) {
        this.density = density;
    }

    public byte getShowType() {
        return showType;
    }

    public void setShowType(byte showType) {
        this.showType = showType;
    }

    public byte getPriority() {
        return priority;
    }

    public void setPriority(byte priority) {
        this.priority = priority;
    }

    public byte[] getManufacturerCode() {
        return manufacturerCode;
    }

    public void setManufacturerCode(byte[] manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }

    public byte[] getManufacturerType() {
        return manufacturerType;
    }

    public void setManufacturerType(byte[] manufacturerType) {
        this.manufacturerType = manufacturerType;
    }
}
