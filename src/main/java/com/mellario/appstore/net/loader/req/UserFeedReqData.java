/*
 * Requests one page of a given user's feed, placed by a current index, a current feed ID and a
 * direction, and turns the reply into an event on the bus. After the call, transactionEnd checks
 * the response code. On failure it posts an event that echoes the request values. On success it
 * merges the six typed feed lists through FeedUtil.buildFeedInfo, asks for the relation status of
 * some listed friends, and posts the merged list with paging bounds taken from the response.
 */
package com.mellario.appstore.net.loader.req;

import android.util.Log;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.DataException;
import com.mellario.appstore.common.FeedUtil;
import com.mellario.appstore.common.FriendUtil;
import com.mellario.appstore.data.entity.feed.FeedAddFriendInfo;
import com.mellario.appstore.data.entity.feed.FeedAuthenticationInfo;
import com.mellario.appstore.data.entity.feed.FeedFinishMissionInfo;
import com.mellario.appstore.data.entity.feed.FeedInfo;
import com.mellario.appstore.data.entity.feed.FeedInstallAppInfo;
import com.mellario.appstore.data.entity.feed.FeedRecommendationInfo;
import com.mellario.appstore.data.entity.feed.FeedSignatureInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.UserFeedLoadedEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.req.bean.UserFeedReqBean;
import com.mellario.appstore.net.loader.resp.UserFeedRspBean;
import com.mellario.appstore.net.loader.resp.UserItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取指定用户的Feed
 * 
 */
public class UserFeedReqData extends AbsReqData {

	private final String requestUserID;
	/**
	 * curPos is boxed from the int constructor argument, so it is never null, while curFeedId may
	 * be passed in as null.
	 */
	private final Integer curPos;
	private Long curFeedId;
	private final Byte direction;

	public UserFeedReqData(String requestUserID, int curPos, Long curFeedId, byte direction) {
		super();
		this.requestUserID = requestUserID;
		this.curPos = curPos;
		this.curFeedId = curFeedId;
		this.direction = direction;
	}

	@Override
	public String getProtocolUrl() {
		return Constants.getCompleteUrl("/mpgfeed/getuserfeed");
	}

	@Override
	public AbsOutPacket getRequestBean() {
		return new UserFeedReqBean().setRequestUserID(requestUserID).setCurPos(curPos)
				.setCurFeedId(curFeedId).setDirection(direction);
	}

	@Override
	public Class<?> getResponseClazz() {
		return UserFeedRspBean.class;
	}

	/**
	 * 在网络请求结束后执行
	 */
	public void transactionEnd(byte[] httpResp, AbsInPacket packetObj) throws Exception {
		UserFeedRspBean rspBean = (UserFeedRspBean) packetObj;
		// Any code other than 2000 counts as failure; the failure event carries no feed list, only
		// the request's own user ID, position, feed ID and direction.
		if (2000 != rspBean.getRespCode()) {
			Log.i("ReqData", "获取失败，请检查参数：" + "错误码[" + rspBean.getRespCode() + "]");
			BusProvider.get().post(
					new UserFeedLoadedEvent(requestUserID, curPos, curFeedId, direction));
		} else {
			ArrayList<FeedSignatureInfo> feedSignatureInfo = rspBean.getFeedSignatureInfoList();
			ArrayList<FeedRecommendationInfo> feedRecommendationInfo = rspBean
					.getFeedRecommendationInfoList();
			ArrayList<FeedAddFriendInfo> feedAddFriendInfo = rspBean.getFeedAddFriendInfoList();
			ArrayList<FeedFinishMissionInfo> feedFinishMissionInfo = rspBean
					.getFeedFinishMissionInfoList();
			ArrayList<FeedAuthenticationInfo> feedAuthenticationInfo = rspBean
					.getFeedAuthenticationInfoList();
			ArrayList<FeedInstallAppInfo> feedInstallAppInfo = rspBean.getFeedInstallAppInfoList();
			// 解析出FeedInfo
			List<FeedInfo> feedInfoList = FeedUtil.buildFeedInfo(feedSignatureInfo,
					feedRecommendationInfo, feedAddFriendInfo, feedFinishMissionInfo,
					feedAuthenticationInfo, feedInstallAppInfo);
			// A successful reply that yields no feed entries becomes a DataException, so no event
			// is posted on this path.
			if (feedInfoList == null || feedInfoList.size() == 0) {
				throw new DataException("获取动态数据为空");
			}

			// Collects the UID of every friend in add-friend feeds whose FriendUtil relationship
			// value is 3. If any are found, DataService is asked for their relation status in one
			// batch before the feed event is posted. A UID found in several feeds is added once
			// per appearance.
			if (feedAddFriendInfo != null && feedAddFriendInfo.size() != 0) {
				ArrayList<BuddyReqItems> buddyIds = new ArrayList<BuddyReqItems>();
				for (FeedAddFriendInfo feedAddFriend : feedAddFriendInfo) {
					ArrayList<UserItem> userItemArrayList = feedAddFriend.getFriendList();
					if (userItemArrayList == null || userItemArrayList.size() == 0) {
						continue;
					}
					for (UserItem userItem : userItemArrayList) {
						int relationship = FriendUtil.getRelationship(userItem.getUid());
						if (3 == relationship) {
							BuddyReqItems buddyReqItems = new BuddyReqItems();
							buddyReqItems.setBuddyId(userItem.getUid());
							buddyIds.add(buddyReqItems);
						}
					}
				}
				if (buddyIds.size() != 0) {
					DataService.getInstance().getRelationStatus(buddyIds);
				}

			}

			boolean refresh = false;
			// refresh is true only when the response carries a refresh byte equal to 1; a missing
			// value or any other value leaves it false.
			if (rspBean.getRefresh() != null && 1 == rspBean.getRefresh().byteValue()) {
				refresh = true;
			}

			// The success event carries the response's start and end positions and feed IDs, not
			// the request's, together with the request's direction.
			BusProvider.get().post(
					new UserFeedLoadedEvent(requestUserID, feedInfoList, rspBean.getStartPos(),
							rspBean.getEndPos(), rspBean.isEnd(), refresh,
							rspBean.getStartFeedId(), rspBean.getEndFeedId(), direction));
		}

	}

}
