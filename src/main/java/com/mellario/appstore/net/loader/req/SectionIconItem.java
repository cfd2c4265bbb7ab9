package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * One list section whose icon URL is asked for in /mis/imgurl (listed in SectionIconItems).
 */
public class SectionIconItem {

    @TLVAttribute(tag = 1500, description = "资源ID")
    private int id;

    @TLVAttribute(tag = 1545, description = "栏目类型")
    private byte type;

    public void setId(int id) {
        this.id = id;
    }

    public void setType(byte type) {
        this.type = type;
    }
}
