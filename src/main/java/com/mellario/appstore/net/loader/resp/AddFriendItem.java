/*
 * Holds one add-friend activity decoded from TLV: the user the activity belongs to, the users they
 * added, and a sort number. toFeedInfo turns it into a FeedAddFriendInfo for display, or null when
 * nobody was added.
 */
package com.mellario.appstore.net.loader.resp;

import android.util.Log;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.data.entity.feed.FeedAddFriendInfo;

import java.util.ArrayList;

/**
 * 添加好友回包
 * 
 */
public class AddFriendItem
{
	/** 动态生成用户信息 **/
	@TLVAttribute(tag = 700, description = "动态生成用户信息")
	private UserItem userItem;

	/** 添加的好友动态 **/
	@TLVAttribute(tag = 701, description = "添加的好友动态")
	private ArrayList<UserItem> addFriendList;

	/**
	 * Sort number sent under tag 701012 and passed through unchanged to the feed entity.
	 */
	@TLVAttribute(tag = 701012, description = "排序号")
	private Integer orderNum;

	public AddFriendItem()
	{
		super();
	}

	/**
	 * @return the orderNum
	 */
	public Integer getOrderNum()
	{
		return orderNum;
	}

	/**
	 * @param orderNum
	 *            the orderNum to set
	 */
	public void setOrderNum(Integer orderNum)
	{
		this.orderNum = orderNum;
	}

	/**
	 * @return the userItem
	 */
	public UserItem getUserItem()
	{
		return userItem;
	}

	/**
	 * @param userItem
	 *            the userItem to set
	 */
	public void setUserItem(UserItem userItem)
	{
		this.userItem = userItem;
	}

	/**
	 * @return the addFriendList
	 */
	public ArrayList<UserItem> getAddFriendList()
	{
		return addFriendList;
	}

	/**
	 * @param addFriendList
	 *            the addFriendList to set
	 */
	public void setAddFriendList(ArrayList<UserItem> addFriendList)
	{
		this.addFriendList = addFriendList;
	}

	/**
	 * @return 动态信息，没有添加的好友时为null
	 */
	public FeedAddFriendInfo toFeedInfo()
	{
		FeedAddFriendInfo addFriendInfo = null;

		// A null or empty added list makes the result null, which BaseFeedRspBean then drops from
		// its converted list.
		if ((addFriendList != null) && (addFriendList.size() != 0))
		{
			// The owner's uid, photo, nickname and creation time come from userItem, which must be
			// non-null on this path.
			addFriendInfo = new FeedAddFriendInfo(userItem.getUid(), userItem
					.getPhotoId(), userItem.getNickname(), userItem
					.getCreateTime(), orderNum, addFriendList);
		}
		else
		{

			Log.v("AddFriendItem", "no friend added");
		}

		return addFriendInfo;
	}
}
