package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * A sub-tab of a frame channel. The tags are those of TabResponseItem.
 */
public class FrameResponseSubTabItem {

    @TLVAttribute(tag = 1516, description = "频道id")
    private int tabId;

    @TLVAttribute(tag = 1504, description = "频道名称")
    private String name;

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
