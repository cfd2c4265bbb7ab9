/*
 * Reports recommended apps for a buddy id. The one-argument constructor means failure with a null
 * list; the two-argument one means success with the given nodes.
 */
package com.mellario.appstore.eventbus.event;

import com.mellario.appstore.data.listdata.AbsNode;

import java.util.ArrayList;

public class GetRecommendAppEvent {

    public boolean isSuccess;
    public String buddyId;
    public ArrayList<AbsNode> appNodeList;

    public GetRecommendAppEvent(String buddyId) {
        isSuccess = false;
        this.buddyId = buddyId;
        appNodeList = null;
    }

    public GetRecommendAppEvent(String buddyId, ArrayList<AbsNode> appNodeList) {
        isSuccess = true;
        this.buddyId = buddyId;
        this.appNodeList = appNodeList;
    }

}
