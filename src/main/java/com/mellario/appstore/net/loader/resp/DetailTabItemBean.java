/*
 * Serializable holder for one detail-page tab, filled from TLV-tagged fields: a show type byte
 * that picks the tab's kind, the tab's display name and the URL to request for its content.
 * Callers compare getShowType against BRIEF, GAME_RANK and GAME_GUIDE to decide how to treat the
 * tab.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.io.Serializable;

/**
 * Tab列表项
 */
public class DetailTabItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Expected to hold one of the three constants below; as a primitive byte it reads 0, which
     * equals BRIEF, if setShowType is never called.
     */
    @TLVAttribute(description = "0：游戏简介 1：同类上升最快 2：游戏攻略", tag = 7071003)
    private byte showType;

    /* showType为0时是 游戏简介, 1是 同类上升最快, 2是 游戏攻略 */
    public static final byte BRIEF = 0x00;
    public static final byte GAME_RANK = 0x01;
    public static final byte GAME_GUIDE = 0x02;

    @TLVAttribute(description = "Tab name", tag = 7071004)
    private String tabName;

    @TLVAttribute(description = "request url", tag = 7071005)
    private String requestUrl;

    public byte getShowType() {
        return showType;
    }

    public void setShowType(byte showType) {
        this.showType = showType;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
