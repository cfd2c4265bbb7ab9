/*
 * Feed entry that pairs a user with the games they installed, plus an order number. toFeedInfo
 * removes repeated games from the list in place and then builds a FeedInstallAppInfo from the user
 * fields, the order number and the remaining list.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.data.entity.feed.FeedInstallAppInfo;

import java.util.ArrayList;

public class InstallGameItem {

	@TLVAttribute(tag = 701012, description = "排序号")
	private Integer orderNum;
	
	@TLVAttribute(tag = 700, description = "动态生成用户信息")
	private UserItem userItem;
	
	@TLVAttribute(tag = 702, description = "安装游戏集合")
	private ArrayList<GameItem> gameItemList;

	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	public UserItem getUserItem() {
		return userItem;
	}

	public void setUserItem(UserItem userItem) {
		this.userItem = userItem;
	}

	public ArrayList<GameItem> getGameItemList() {
		return gameItemList;
	}

	public void setGameItemList(ArrayList<GameItem> gameItemList) {
		this.gameItemList = gameItemList;
	}
	
	/**
	 * 作用：转换成 {@link FeedInstallAppInfo}
	 * 
	 * @return {@link FeedInstallAppInfo}
	 */
	public FeedInstallAppInfo toFeedInfo(){
		// Returns null for a null or empty list; otherwise userItem must be set, because its
		// getters are called below.
		FeedInstallAppInfo info = null;
		if (gameItemList == null || gameItemList.size() == 0) {
			return info;
		}
		
		int len = gameItemList.size();
		if (len >= 2) {
			// Walks from the end and removes an entry when an earlier one matches it by == on both
			// app id and version, so the first occurrence stays. For example, [A1, B1, A1] becomes
			// [A1, B1]. Removing at i leaves lower indices unchanged.
			for (int i = len - 1; i >= 0; i--) {
				for (int j = i - 1 ; j >= 0; j--) {
					GameItem gi0 = gameItemList.get(i);
					GameItem gi1 = gameItemList.get(j);
					if (gi0.getAppId() == gi1.getAppId() 
							&& gi0.getAppVer() == gi1.getAppVer()) {
						gameItemList.remove(i);
						break;
					}
				}
			}
		}
		
		info = new FeedInstallAppInfo(userItem.getUid(), userItem.getPhotoId(),
				userItem.getNickname(), userItem.getCreateTime(), orderNum, gameItemList);
		return info;
	}

}
