/*
 * Holds a list of picture version strings under tag 2506 and is nested inside ImgUrlReqBean.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class PicByNameItems {
    @TLVAttribute(tag = 2506)
    private ArrayList<String> picVerList;

    public ArrayList<String> getPicVerList() {
        return picVerList;
    }

    public void setPicVerList(ArrayList<String> picVerList) {
        this.picVerList = picVerList;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("picVerList=[");
        // A null list prints as empty brackets. Each entry gets a trailing semicolon, so the list
        // a, b prints as "picVerList=[a;b;]".
        for (String picVer : picVerList == null ? new ArrayList<String>() : picVerList) {
            buf.append(picVer).append(";");
        }
        buf.append("]");
        return buf.toString();
    }
}
