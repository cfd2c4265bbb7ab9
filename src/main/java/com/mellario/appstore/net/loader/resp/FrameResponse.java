package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * 主框架的返回响应
 */
public class FrameResponse extends BaseResponse {

    /**
     * A primitive int; an absent tag leaves it at 0.
     */
    @TLVAttribute(tag = 1617)
    private int defaultChannel;

    @TLVAttribute(description = "框架版本", tag = 1501)
    private String frameVersion;

    /**
     * Null, not empty, when the response has no tag 1618.
     */
    @TLVAttribute(tag = 1618)
    private ArrayList<FrameResponseChannelItem> channelItems;

    public int getDefaultChannel() {
        return defaultChannel;
    }

    public void setDefaultChannel(int defaultChannel) {
        this.defaultChannel = defaultChannel;
    }

    public String getFrameVersion() {
        return frameVersion;
    }

    public void setFrameVersion(String frameVersion) {
        this.frameVersion = frameVersion;
    }

    public ArrayList<FrameResponseChannelItem> getChannelItems() {
        return channelItems;
    }

    public void setChannelItems(ArrayList<FrameResponseChannelItem> channelItems) {
        this.channelItems = channelItems;
    }

}
