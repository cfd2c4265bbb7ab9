package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * A message node in a list page (ListCompositeNodeResponse tag 1623), shown as a MessageNode.
 */
public class ListMessageResponse {

    @TLVAttribute(tag = 1500, description = "消息ID")
    private int messageId;

    @TLVAttribute(tag = 1628, description = "消息标题")
    private String title;

    public int getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }
}
