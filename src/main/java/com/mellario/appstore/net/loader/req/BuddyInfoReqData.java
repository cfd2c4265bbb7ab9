/*
 * Fetches user info for a list of buddy IDs from /mpgaaa/batchuserinfo and turns the reply into a
 * single BuddyInfoEvent on the event bus.
 */
package com.mellario.appstore.net.loader.req;

import android.util.Log;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.BuddyInfoEvent;
import com.mellario.appstore.net.loader.req.bean.BuddyInfoReqBean;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.net.loader.resp.BuddyInfoRspBean;

import java.util.ArrayList;

public class BuddyInfoReqData extends AbsReqData {
    private String          path;
    private ArrayList<String> buddyIdList;

    public BuddyInfoReqData(ArrayList<String> buddyIdList) {
        this.buddyIdList = buddyIdList;
    }

    @Override
    public String getProtocolUrl() {
        return Constants.getCompleteUrl("/mpgaaa/batchuserinfo");
    }

    @Override
    public AbsOutPacket getRequestBean() {
        return new BuddyInfoReqBean().setBuddyIdList(buddyIdList).setPath(path);
    }

    @Override
    public Class<?> getResponseClazz() {
        return BuddyInfoRspBean.class;
    }

    @Override
    public void transactionEnd(byte[] result, AbsInPacket obj) throws Exception {
        Log.v("get user info", "success");
        // The cast sits outside the try, so a reply of any other type throws to the caller and no
        // event is posted.
        BuddyInfoRspBean bean = (BuddyInfoRspBean)obj;
        try {
        	// Only the first entry of the reply list is published. An empty list
        	// (IndexOutOfBoundsException) or a null list (NullPointerException) lands in the
        	// catch, which posts an argument-free BuddyInfoEvent instead, so listeners get exactly
        	// one event either way.
        	UserinfoBean userinfoBean = bean.getUserInfoList().get(0);
        	BusProvider.get().post(new BuddyInfoEvent(userinfoBean));
        }catch (Exception e) {
			BusProvider.get().post(new BuddyInfoEvent());
		}
    }

}
