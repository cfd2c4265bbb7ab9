/*
 * Carries one buddy ID, marked for the TLV codec with tag 50710002 and the description friend ID.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class BuddyReqItems {
    @TLVAttribute(description = "好友ID", tag = 50710002)
    private String buddyId;

    public String getBuddyId() {
        return buddyId;
    }

    public void setBuddyId(String buddyId) {
        this.buddyId = buddyId;
    }
}
