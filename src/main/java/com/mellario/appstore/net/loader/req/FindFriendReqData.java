/*
 * Searches users by keyword from a given offset and posts the result on the event bus. Before
 * posting, it looks up each returned user's locally known relationship and batches those with
 * relationship value 3 into one relation-status request through DataService. The FindFriendEvent
 * carries the full user list, not just the batched users.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.FriendUtil;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.FindFriendEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.req.bean.FindFriendReqBean;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.net.loader.resp.FindFriendRspBean;

import java.util.ArrayList;

public class FindFriendReqData extends AbsReqData {
    private int offset;
    private String keyWord;


    public FindFriendReqData(int offset, String keyWord) {
        this.offset = offset;
        this.keyWord = keyWord;
    }

    @Override
    public String getProtocolUrl() {
        return Constants.getCompleteUrl("/mpgaaa/searchuserinfo");
    }

    /**
     * 返回协议请求对象
     */
    @Override
    public AbsOutPacket getRequestBean() {
        // The same keyword fills both the keyword and the game-account fields, so the server
        // receives one search string in both.
        return new FindFriendReqBean().
                setOffset(offset).setKeyWord(keyWord).setGameAccount(keyWord);
    }

    @Override
    public Class<?> getResponseClazz() {
        return FindFriendRspBean.class;
    }

    /**
     * 当回应ok后调用此方法。
     *
     * @param responseData 当前回复整个数据
     * @param result       返回协议的对象
     */
    @Override
    public void transactionEnd(byte[] responseData, AbsInPacket result) throws Exception {
        FindFriendRspBean rspBean = (FindFriendRspBean) result;

        ArrayList<UserinfoBean> userInfoList = rspBean.getUserInfoList();
        // A null or empty user list skips the relationship pass but still reaches the event post
        // below, which then carries that null or empty list.
        if (userInfoList != null && userInfoList.size() != 0) {
            ArrayList<BuddyReqItems> buddyReqItems = new ArrayList<BuddyReqItems>();
            for (UserinfoBean userinfoBean : userInfoList) {
                // Users are looked up one at a time; with three users of which two return 3, the
                // batch holds two items.
                int relationship = FriendUtil.getRelationship(userinfoBean.getUid());
                if (3 == relationship) {
                    BuddyReqItems buddyReqItem = new BuddyReqItems();
                    buddyReqItem.setBuddyId(userinfoBean.getUid());
                    buddyReqItems.add(buddyReqItem);
                }
            }
            // An empty batch sends nothing, so a search in which no user returns 3 causes no extra
            // request.
            if (buddyReqItems.size() != 0) {
                //将本地找不到关系的用户，放到统一的请求列表发送给服务器
                DataService.getInstance().getRelationStatus(buddyReqItems);
            }
        }

        BusProvider.get().post(new FindFriendEvent(rspBean.getUserInfoList()));
    }
}
