package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * One self-update prompt (SelfUpdateRspBean tag 2051): where it shows (SelfUpdateInfo's NOTI_TYPE
 * values, 8 the default), its title and its HTML content.
 */
public class SelfUpdatePromptItemBean {

    @TLVAttribute(tag = 2053, description = "提示类型")
    private int type;

    @TLVAttribute(tag = 2054, description = "提示标题")
    private String title;

    @TLVAttribute(tag = 2055, description = "提示内容")
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
