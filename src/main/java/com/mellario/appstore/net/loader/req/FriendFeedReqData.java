/*
 * Loads a page of friend feed entries around a position and feed id in a given direction. It
 * rebuilds typed FeedInfo items from six per-type lists and posts them on the event bus. Before
 * posting, it gathers users whose relationship needs resolving, including friends named inside
 * add-friend entries, into one relation-status request. A reply code other than 2000 instead posts
 * a failure event built from the request's own position, feed id and direction.
 */
package com.mellario.appstore.net.loader.req;

import android.util.Log;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.DataException;
import com.mellario.appstore.common.FeedUtil;
import com.mellario.appstore.common.FriendUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.feed.FeedAddFriendInfo;
import com.mellario.appstore.data.entity.feed.FeedAuthenticationInfo;
import com.mellario.appstore.data.entity.feed.FeedFinishMissionInfo;
import com.mellario.appstore.data.entity.feed.FeedInfo;
import com.mellario.appstore.data.entity.feed.FeedInstallAppInfo;
import com.mellario.appstore.data.entity.feed.FeedRecommendationInfo;
import com.mellario.appstore.data.entity.feed.FeedSignatureInfo;
import com.mellario.appstore.data.entity.feed.FeedType;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.FriendFeedLoadedEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.req.bean.FriendFeedReqBean;
import com.mellario.appstore.net.loader.resp.FriendFeedRspBean;
import com.mellario.appstore.net.loader.resp.UserItem;

import java.util.ArrayList;
import java.util.List;

public class FriendFeedReqData extends AbsReqData {
    /**
     * curPos and direction go into both the success and the failure event; curFeedId is a boxed
     * Long, so the constructor accepts null for it.
     */
    private final Integer curPos;
    private Long curFeedId;
    private final Byte direction;

    public FriendFeedReqData(int curPos, Long curFeedId, byte direction) {
        this.curPos = curPos;
        this.curFeedId = curFeedId;
        this.direction = direction;
    }

    @Override
    public String getProtocolUrl() {
        return Constants.getCompleteUrl("/mpgfeed/getfriendfeed");
    }

    /**
     * 返回协议请求对象
     */
    @Override
    public AbsOutPacket getRequestBean() {
        return new FriendFeedReqBean().setCurPos(curPos).setCurFeedId(curFeedId).setDirection(direction);
    }

    @Override
    public Class<?> getResponseClazz() {
        return FriendFeedRspBean.class;
    }

    @Override
    public void transactionEnd(byte[] responseData, AbsInPacket result) throws Exception {
        FriendFeedRspBean data = (FriendFeedRspBean) result;

        // For any code other than 2000 the code is logged and the failure event is posted; the
        // feed lists are not read at all.
        if (2000 != data.getRespCode()) {
            Log.i("ReqData", "获取失败，请检查参数：错误码[" + data.getRespCode() + "]");
            BusProvider.get().post(new FriendFeedLoadedEvent(curPos, curFeedId, direction));
        } else {
            // 还原获取到的动态数据
            ArrayList<FeedSignatureInfo> feedSignatureInfoList = data.getFeedSignatureInfoList();
            ArrayList<FeedRecommendationInfo> feedRecommendationInfoList = data.getFeedRecommendationInfoList();
            ArrayList<FeedAddFriendInfo> feedAddFriendInfoList = data.getFeedAddFriendInfoList();
            ArrayList<FeedFinishMissionInfo> feedFinishMissionInfoList = data.getFeedFinishMissionInfoList();
            ArrayList<FeedAuthenticationInfo> feedAuthenticationInfoList = data.getFeedAuthenticationInfoList();
            ArrayList<FeedInstallAppInfo> feedInstallAppInfoList = data.getFeedInstallAppInfoList();

            // FeedUtil combines the six typed lists into a single FeedInfo list.
            List<FeedInfo> infoList = FeedUtil.buildFeedInfo(feedSignatureInfoList, feedRecommendationInfoList,
                    feedAddFriendInfoList, feedFinishMissionInfoList, feedAuthenticationInfoList, feedInstallAppInfoList);
            // An empty result with a 2000 code throws DataException, so this method then posts no
            // event and sends no relation query.
            if (infoList == null || infoList.size() == 0) {
                throw new DataException("获取动态数据为空");
            }

            ArrayList<BuddyReqItems> buddyReqItems = new ArrayList<BuddyReqItems>();
            if (infoList != null && infoList.size() != 0) {
                for (FeedInfo feedInfo : infoList) {
                    int relationship = FriendUtil.getRelationship(feedInfo.getUserId());
                    // A feed author is queued when their relationship is 3, or when it is 4 and
                    // the entry is an add-friend feed. Any other value, or 4 on another feed type,
                    // is skipped: an add-friend entry whose author returns 4 is queued, while a
                    // signature entry with 4 is not.
                    if (3 == relationship ||
                            ((FeedType.ADDFRIEND == feedInfo.getFeedType()) && (4 == relationship))) {
                        VLog.i("dev.user", "--getRelation:" + feedInfo.getNickName());
                        BuddyReqItems buddyReqItem = new BuddyReqItems();
                        buddyReqItem.setBuddyId(feedInfo.getUserId());
                        buddyReqItems.add(buddyReqItem);
                    }
                }
                // The friends listed inside each add-friend entry are checked separately, and here
                // only value 3 queues them.
                if (feedAddFriendInfoList != null && feedAddFriendInfoList.size() != 0) {
                    for (FeedAddFriendInfo feedAddFriendInfo : feedAddFriendInfoList) {
                        ArrayList<UserItem> userItems = feedAddFriendInfo.getFriendList();
                        if (userItems != null && userItems.size() != 0) {
                            // A uid is queued once for each place it appears with a matching
                            // relationship; nothing here merges repeated ids.
                            for (UserItem userItem : userItems) {
                                int relationship = FriendUtil.getRelationship(userItem.getUid());
                                if (3 == relationship) {
                                    BuddyReqItems buddyReqItem = new BuddyReqItems();
                                    buddyReqItem.setBuddyId(userItem.getUid());
                                    buddyReqItems.add(buddyReqItem);
                                }
                            }
                        }
                    }
                }
            }
            if (buddyReqItems.size() != 0) {
                //将本地找不到关系的用户，放到统一的请求列表发送给服务器
                DataService.getInstance().getRelationStatus(buddyReqItems);
            }

            // A null refresh flag counts as false; only the value 1 marks the page as entirely
            // new.
            boolean isTotalNewFlag = data.getRefresh() != null && 1 == data.getRefresh();

            // The event carries the server's start and end positions and feed ids, its end flag,
            // the new-page flag and the request's direction.
            BusProvider.get().post(new FriendFeedLoadedEvent(infoList, data.getStartPos(), data.getEndPos(),
                    data.isEnd(), isTotalNewFlag, data.getStartFeedId(), data.getEndFeedId(), direction));
        }
    }
}
