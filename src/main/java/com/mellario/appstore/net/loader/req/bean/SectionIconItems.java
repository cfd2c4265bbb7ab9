/*
 * Group of section icon items plus a byte style, nested in ImgUrlReqBean under tag 4700. The list
 * goes under tag 600 and the style under tag 1506, and the style is 0 until set.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.net.loader.req.SectionIconItem;

import java.util.ArrayList;

public class SectionIconItems {
    @TLVAttribute(tag = 600, description = "应用请求")
    private ArrayList<SectionIconItem> sectionIteList;
    @TLVAttribute(tag = 1506, description = "栏目风格")
    private byte style;

    public ArrayList<SectionIconItem> getSectionIteList() {
        return sectionIteList;
    }

    public void setSectionIteList(ArrayList<SectionIconItem> sectionIteList) {
        this.sectionIteList = sectionIteList;
    }

    public byte getStyle() {
        return style;
    }

    public void setStyle(byte style) {
        this.style = style;
    }
}
