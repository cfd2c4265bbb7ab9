/*
 * Request body carrying an app ID and version, a list of friend strings and a game category, with
 * the class tagged 1471003. Most setters return this for chaining, but setGameCategory returns
 * void and has to be called as its own statement. toString prints all fields by reflection.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 推荐游戏请求Bean
 * 
 *
 */
@TLVAttribute(tag = 1471003)
public class RecommendGameReqBean extends BaseRequest {
	@TLVAttribute(tag = 2000, description="应用ID")
	private int appId;
	
	@TLVAttribute(tag = 2001, description="应用版本号")
	private int appVer;

	@TLVAttribute(tag = 2510, description="推荐的朋友列表")
	private ArrayList<String> friendList;
	
	@TLVAttribute(tag = 7071001, description="游戏分类")
    private String gameCategory;

	public int getAppId() {
		return appId;
	}

	public RecommendGameReqBean setAppId(int appId) {
		this.appId = appId;
		return this;
	}

	public int getAppVer() {
		return appVer;
	}
	
	public String getGameCategory() {
        return gameCategory;
    }

    public void setGameCategory(String gameCategory) {
        this.gameCategory = gameCategory;
    }

	public RecommendGameReqBean setAppVer(int appVer) {
		this.appVer = appVer;
		return this;
	}

	public ArrayList<String> getFriendList() {
		return friendList;
	}

	/**
	 * The list is stored as given, so later edits to it change this request.
	 */
	public RecommendGameReqBean setFriendList(ArrayList<String> friendList) {
		this.friendList = friendList;
		return this;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}
	
}
