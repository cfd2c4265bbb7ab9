/*
 * Reports relation statuses for a list of buddies. Both constructors keep the buddy list that was
 * asked about. Only the success constructor adds the status list, which stays null on failure.
 */
package com.mellario.appstore.eventbus.event;

import com.mellario.appstore.net.loader.req.BuddyReqItems;
import com.mellario.appstore.net.loader.resp.RelationStatusItems;

import java.util.List;

public class GetRelationStatusEvent {

    public boolean isSuccess = false;
    public List<BuddyReqItems> buddyList;
    public List<RelationStatusItems> relationStatusList;

    public GetRelationStatusEvent(List<BuddyReqItems> buddyList) {
        isSuccess = false;
        this.buddyList = buddyList;
    }

    public GetRelationStatusEvent(List<BuddyReqItems> buddyList,
            List<RelationStatusItems> relationStatusList) {
        isSuccess = true;
        this.buddyList = buddyList;
        this.relationStatusList = relationStatusList;
    }

}
