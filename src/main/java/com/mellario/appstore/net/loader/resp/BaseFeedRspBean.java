/*
 * Carries one page of the activity feed as decoded from TLV: paging positions, feed id bounds, an
 * end flag, a refresh flag, and six lists of raw item types, one per kind of activity. Each
 * getFeed...InfoList method walks its raw list, asks every item for its display entity through
 * toFeedInfo, keeps the non-null results, and returns null rather than an empty list when nothing
 * survives. The raw lists have no getters in this class, so callers see the feed only through
 * these converted lists and the paging accessors.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.data.entity.feed.FeedAddFriendInfo;
import com.mellario.appstore.data.entity.feed.FeedAuthenticationInfo;
import com.mellario.appstore.data.entity.feed.FeedFinishMissionInfo;
import com.mellario.appstore.data.entity.feed.FeedInstallAppInfo;
import com.mellario.appstore.data.entity.feed.FeedRecommendationInfo;
import com.mellario.appstore.data.entity.feed.FeedSignatureInfo;

import java.util.ArrayList;

/**
 * 动态请求应
 * 
 * 
 */
public class BaseFeedRspBean extends BaseResponse
{
	/**
	 * 获取feed列表相应中，前续起始位置
	 */
	@TLVAttribute(tag = 701001, description = "列表首部编号")
	private Integer startPos;

	/**
	 * 获取feed列表相应中，后续起始位置
	 */
	@TLVAttribute(tag = 701051, description = "列表尾部编号")
	private Integer endPos;

	/**
	 * 是否已到结尾。
	 */
	@TLVAttribute(tag = 701004, description = "0:结尾 1：非结尾")
	private Byte notEnd;

	/**
	 * 是否是刷新
	 */
	@TLVAttribute(tag = 701077, description = "0:非重新刷 1：重新刷")
	private Byte refresh;

	/**
	 * 当前开始feed编号
	 */
	@TLVAttribute(tag = 701091, description = "当前开始FeedId编号")
	private Long startFeedId;

	/**
	 * 当前结束feed编号
	 */
	@TLVAttribute(tag = 701092, description = "当前结束FeedId编号")
	private Long endFeedId;

	/**
	 * 签名动态列表
	 */
	@TLVAttribute(tag = 600, description = "签名动态列表")
	private ArrayList<SignItem> signList;

	/**
	 * 推荐游戏动态列表
	 */
	@TLVAttribute(tag = 602, description = "推荐游戏动态列表")
	private ArrayList<RecommendGameItem> recommendGameList;

	/**
	 * 添加好友动态列表
	 */
	@TLVAttribute(tag = 601, description = "添加好友动态列表")
	private ArrayList<AddFriendItem> AddFriendList;

	/**
	 * 完成江湖漂漂任务列表
	 */
	@TLVAttribute(tag = 603, description = "完成江湖漂漂任务的动态列表")
	private ArrayList<FinishTaskItem> finishTaskItemList;

	/**
	 * 完成手机认证动态列表
	 */
	@TLVAttribute(tag = 604, description = "完成手机认证的动态列表")
	private ArrayList<AuthItem> authItemList;

	/**
	 * 完成安装游戏动态列表
	 */
	@TLVAttribute(tag = 605, description = "完成安装游戏的动态列表")
	private ArrayList<InstallGameItem> installGameItemList;

	/**
	 * @return the startPos
	 */
	public Integer getStartPos()
	{
		// startPos (tag 701001) and endPos (tag 701051) mark the list head and tail positions;
		// both are boxed and stay null unless set.
		return startPos;
	}

	/**
	 * @param startPos
	 *            the startPos to set
	 */
	public void setStartPos(Integer startPos)
	{
		this.startPos = startPos;
	}

	/**
	 * @return the endPos
	 */
	public Integer getEndPos()
	{
		return endPos;
	}

	/**
	 * @param endPos
	 *            the endPos to set
	 */
	public void setEndPos(Integer endPos)
	{
		this.endPos = endPos;
	}

	/**
	 * 获取notEnd
	 * 
	 * @return the notEnd
	 */
	public Byte getNotEnd()
	{
		// Raw end flag, 0 meaning the last page and 1 meaning more follow; isEnd interprets it for
		// callers.
		return notEnd;
	}

	/**
	 * 设置notEnd
	 * 
	 * @param notEnd
	 *            the notEnd to set
	 */
	public void setNotEnd(Byte notEnd)
	{
		this.notEnd = notEnd;
	}

	/**
	 * 获取refresh
	 * 
	 * @return the refresh
	 */
	public Byte getRefresh()
	{
		// Raw refresh flag from tag 701077, 0 for a normal page and 1 for a full refresh; no
		// method in this class interprets it.
		return refresh;
	}

	/**
	 * 设置refresh
	 * 
	 * @param refresh
	 *            the refresh to set
	 */
	public void setRefresh(Byte refresh)
	{
		this.refresh = refresh;
	}

	/**
	 * 获取startFeedId
	 * 
	 * @return the startFeedId
	 */
	public Long getStartFeedId()
	{
		return startFeedId;
	}

	/**
	 * 设置startFeedId
	 * 
	 * @param startFeedId
	 *            the startFeedId to set
	 */
	public void setStartFeedId(Long startFeedId)
	{
		this.startFeedId = startFeedId;
	}

	/**
	 * 获取endFeedId
	 * 
	 * @return the endFeedId
	 */
	public Long getEndFeedId()
	{
		return endFeedId;
	}

	/**
	 * 设置endFeedId
	 * 
	 * @param endFeedId
	 *            the endFeedId to set
	 */
	public void setEndFeedId(Long endFeedId)
	{
		this.endFeedId = endFeedId;
	}

	public boolean isEnd()
	{
		// Only an explicit 0 counts as the end; a missing flag (null) or 1 returns false, so a
		// response without tag 701004 is treated as having more pages.
		boolean isEnd = (notEnd != null && notEnd.byteValue() == 0x0);

		return isEnd;
	}

	/**
	 * Converts signList to display entities. Example: three items where one toFeedInfo returns
	 * null give a list of two; if all three return null, or signList is null or empty, the result
	 * is null, so callers must null-check rather than test for emptiness.
	 */
	public ArrayList<FeedSignatureInfo> getFeedSignatureInfoList()
	{
		ArrayList<FeedSignatureInfo> feedSignatureInfoList = null;

		if ((signList != null) && (signList.size() != 0))
		{
			feedSignatureInfoList = new ArrayList<FeedSignatureInfo>();

			for (SignItem signItem : signList)
			{
				FeedSignatureInfo feedSignatureInfo = signItem.toFeedInfo();
				// Items whose conversion yields null are dropped without any log or error.
				if (feedSignatureInfo != null)
					feedSignatureInfoList.add(feedSignatureInfo);
			}

			// Collapsing an empty result to null gives a single meaning for nothing to show.
			if (feedSignatureInfoList.size() == 0)
			{
				feedSignatureInfoList = null;
			}
		}

		return feedSignatureInfoList;
	}

	/**
	 * Same filter-and-collapse steps as getFeedSignatureInfoList, applied to recommendGameList
	 * (tag 602).
	 */
	public ArrayList<FeedRecommendationInfo> getFeedRecommendationInfoList()
	{
		ArrayList<FeedRecommendationInfo> feedRecommendationInfoList = null;

		if ((recommendGameList != null) && (recommendGameList.size() != 0))
		{
			feedRecommendationInfoList = new ArrayList<FeedRecommendationInfo>();

			for (RecommendGameItem recItem : recommendGameList)
			{
				FeedRecommendationInfo recommendationInfo = recItem.toFeedInfo();
				if (recommendationInfo != null)
					feedRecommendationInfoList.add(recommendationInfo);
			}

			if (feedRecommendationInfoList.size() == 0)
			{
				feedRecommendationInfoList = null;
			}
		}

		return feedRecommendationInfoList;
	}

	/**
	 * Uses the AddFriendItem list (tag 601); AddFriendItem.toFeedInfo returns null for an entry
	 * with no added friends, so such entries vanish here, and a page holding only such entries
	 * yields null.
	 */
	public ArrayList<FeedAddFriendInfo> getFeedAddFriendInfoList()
	{
		ArrayList<FeedAddFriendInfo> feedAddFriendInfoList = null;

		if ((AddFriendList != null) && (AddFriendList.size() != 0))
		{
			feedAddFriendInfoList = new ArrayList<FeedAddFriendInfo>();

			for (AddFriendItem addFriendItem : AddFriendList)
			{
				FeedAddFriendInfo feedAddFriendInfo = addFriendItem.toFeedInfo();
				if (feedAddFriendInfo != null)
					feedAddFriendInfoList.add(feedAddFriendInfo);
			}

			if (feedAddFriendInfoList.size() == 0)
			{
				feedAddFriendInfoList = null;
			}
		}

		return feedAddFriendInfoList;
	}

	/**
	 * Same steps over finishTaskItemList (tag 603).
	 */
	public ArrayList<FeedFinishMissionInfo> getFeedFinishMissionInfoList()
	{
		ArrayList<FeedFinishMissionInfo> feedFinishMissionInfoList = null;

		if ((finishTaskItemList != null) && (finishTaskItemList.size() != 0))
		{
			feedFinishMissionInfoList = new ArrayList<FeedFinishMissionInfo>();

			for (FinishTaskItem recItem : finishTaskItemList)
			{
				FeedFinishMissionInfo missionInfo = recItem.toFeedInfo();
				if (missionInfo != null)
					feedFinishMissionInfoList.add(missionInfo);
			}

			if (feedFinishMissionInfoList.size() == 0)
			{
				feedFinishMissionInfoList = null;
			}
		}

		return feedFinishMissionInfoList;
	}

	/**
	 * Same steps over authItemList (tag 604), returning authentication entries.
	 */
	public ArrayList<FeedAuthenticationInfo> getFeedAuthenticationInfoList()
	{
		ArrayList<FeedAuthenticationInfo> feedSignatureInfoList = null;

		if ((authItemList != null) && (authItemList.size() != 0))
		{
			feedSignatureInfoList = new ArrayList<FeedAuthenticationInfo>();

			for (AuthItem authItem : authItemList)
			{
				FeedAuthenticationInfo authInfo = authItem.toFeedInfo();
				if (authInfo != null)
					feedSignatureInfoList.add(authInfo);
			}

			if (feedSignatureInfoList.size() == 0)
			{
				feedSignatureInfoList = null;
			}
		}

		return feedSignatureInfoList;
	}

	/**
	 * Same steps over installGameItemList (tag 605).
	 */
	public ArrayList<FeedInstallAppInfo> getFeedInstallAppInfoList()
	{
		ArrayList<FeedInstallAppInfo> feedInstallInfoList = null;

		if ((installGameItemList != null) && (installGameItemList.size() != 0))
		{
			feedInstallInfoList = new ArrayList<FeedInstallAppInfo>();

			for (InstallGameItem recItem : installGameItemList)
			{
				FeedInstallAppInfo gameInfo = recItem.toFeedInfo();
				if (gameInfo != null)
					feedInstallInfoList.add(gameInfo);
			}

			if (feedInstallInfoList.size() == 0)
			{
				feedInstallInfoList = null;
			}
		}

		return feedInstallInfoList;
	}
}
