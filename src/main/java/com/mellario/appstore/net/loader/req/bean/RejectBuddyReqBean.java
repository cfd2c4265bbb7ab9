package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * Rejects an invite by sending both the invite id and the buddy id. The buddy id uses the same tag
 * as in InviteBuddyReqBean.
 */
public class RejectBuddyReqBean extends BaseRequest {

    @TLVAttribute(description = "邀请ID", tag = 50710011)
    private int inviteId;
    
    @TLVAttribute(description = "好友ID", tag = 50710002)
    private String buddyId;

    /**
     * @return the inviteId
     */
    public int getInviteId() {
        return this.inviteId;
    }

    /**
     * @param inviteId the inviteId to set
     */
    public RejectBuddyReqBean setInviteId(int inviteId) {
        this.inviteId = inviteId;
        return this;
    }

    /**
     * @return the buddyId
     */
    public String getBuddyId() {
        return this.buddyId;
    }

    /**
     * @param buddyId the buddyId to set
     */
    public RejectBuddyReqBean setBuddyId(String buddyId) {
        this.buddyId = buddyId;
        return this;
    }
}
