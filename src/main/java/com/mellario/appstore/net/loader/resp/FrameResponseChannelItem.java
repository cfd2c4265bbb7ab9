package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * A top tab of the store frame (FrameResponse tag 1618). The id, name and sub-tab tags are those
 * of TabResponseItem. type must always be sent: "1" marks a ranking tab, anything else a normal
 * one, and TabNode.setType throws on null.
 */
public class FrameResponseChannelItem {

    @TLVAttribute(tag = 1516, description = "频道id")
    private int channelId;

    @TLVAttribute(tag = 1504, description = "频道名称")
    private String name;

    @TLVAttribute(tag = 1607, description = "频道类型")
    private String type;

    @TLVAttribute(tag = 1505, description = "子tab列表")
    private ArrayList<FrameResponseSubTabItem> subTabItems;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<FrameResponseSubTabItem> getSubTabItems() {
        return subTabItems;
    }

    public void setSubTabItems(ArrayList<FrameResponseSubTabItem> subTabItems) {
        this.subTabItems = subTabItems;
    }
}
