/*
 * Request body carrying a list of buddy request items under TLV tag 50720003, on top of what
 * BaseRequest holds. The setter returns this, so calls can be chained.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.net.loader.req.BuddyReqItems;

import java.util.ArrayList;

public class GetRelationStatusReqBean extends BaseRequest {
    
    @TLVAttribute(tag=50720003, description="好友列表包装项")
    private ArrayList<BuddyReqItems> buddyReqItems;

    /**
     * @return the buddyReqItems
     */
    public ArrayList<BuddyReqItems> getBuddyReqItems() {
        return buddyReqItems;
    }

    /**
     * @param buddyReqItems the buddyReqItems to set
     */
    public GetRelationStatusReqBean setBuddyReqItems(ArrayList<BuddyReqItems> buddyReqItems) {
        // Keeps the caller's list itself rather than a copy, so later edits to that list show up
        // in this request.
        this.buddyReqItems = buddyReqItems;
        return this;
    }
}
