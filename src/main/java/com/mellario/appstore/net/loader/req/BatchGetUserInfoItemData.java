/*
 * Asks the /mpgaaa/batchuserinfo endpoint for user info on a list of user IDs and decodes the
 * reply as BatchGetUserInfoResponseItemBean. BuddyInfoReqData uses the same path with different
 * request and reply classes.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.net.loader.req.bean.BatchGetUserInfoRequestItemBean;
import com.mellario.appstore.net.loader.resp.BatchGetUserInfoResponseItemBean;

import java.util.ArrayList;

public class BatchGetUserInfoItemData extends AbsReqData {
    private ArrayList<String > userIds;
    public BatchGetUserInfoItemData(ArrayList<String > userIds) {
        this.userIds = userIds;
    }
    @Override
    public Class<?> getResponseClazz() {
        return BatchGetUserInfoResponseItemBean.class;
    }
    
    @Override
    public String getProtocolUrl() {
        return Constants.getCompleteUrl("/mpgaaa/batchuserinfo");
    }
    
    @Override
    public AbsOutPacket getRequestBean() {
        BatchGetUserInfoRequestItemBean request = new BatchGetUserInfoRequestItemBean();
        request.setUids(userIds);
        return request;
    }
    
    /**
     * Left empty: no cache write or event follows the reply, so any use of the decoded data
     * happens outside this class.
     */
    @Override
    public void transactionEnd(byte[] result, AbsInPacket obj) throws Exception {
        
    }

}
