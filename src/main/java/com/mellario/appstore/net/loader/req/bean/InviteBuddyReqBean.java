/*
 * Request body for inviting one buddy, carrying only the buddy ID under tag 50710002. setBuddyId
 * returns this for chaining.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class InviteBuddyReqBean extends BaseRequest {

    @TLVAttribute(description = "好友ID", tag = 50710002)
    private String buddyId;

    /**
     * @return the buddyId
     */
    public String getBuddyId() {
        return buddyId;
    }

    /**
     * @param buddyId
     *            the buddyId to set
     */
    public InviteBuddyReqBean setBuddyId(String buddyId) {
        this.buddyId = buddyId;
        return this;
    }
}
