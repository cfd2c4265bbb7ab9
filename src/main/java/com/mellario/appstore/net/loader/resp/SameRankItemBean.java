/*
 * Describes one game in a ranking list: name, package, icon URL, app ID, version code and display
 * string, category, size, download count and star rating, each bound to a TLV tag. The accessors
 * only read and write the fields; no method checks or converts a value.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class SameRankItemBean {
	
	/**游戏名称*/
	@TLVAttribute(description = "游戏名称",tag = 2013)
	private String			gameName;
	
	/**游戏包名*/
	@TLVAttribute(description = "游戏包名",tag = 2003)
	private String			packageName;
	
	/**游戏Icon*/
	@TLVAttribute(description = "游戏Icon",tag = 2556)
	private String			gamePicUrl;
	
	/**应用编号*/
	@TLVAttribute(description = "应用编号",tag = 2000)
	private Integer			appID;
	
	/**版本*/
	@TLVAttribute(description = "版本",tag = 2001)
	private Integer			version;
	
	/**显示版本*/
	@TLVAttribute(description = "显示版本",tag = 2002)
	private String			showVersion;
	
	/**游戏分类*/
	@TLVAttribute(description = "游戏分类",tag = 2052)
	private String			gameCategory;
	
	/**游戏大小*/
	@TLVAttribute(description = "游戏大小",tag = 2004)
	private Integer			gameSize;
	
	/**游戏下载次数*/
	@TLVAttribute(description = "游戏下载次数",tag = 2006)
	private Integer			gameDownTimes;
	
	/**游戏星级*/
	@TLVAttribute(description = "游戏星级",tag = 2008)
	private Byte			gameStar;

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	/**
	 * Boxed like the other numeric fields, so null means the value was never set; a caller that
	 * unboxes it must check for null first.
	 */
	public Integer getGameSize() {
		return gameSize;
	}

	public void setGameSize(Integer gameSize) {
		this.gameSize = gameSize;
	}

	public String getGameCategory() {
		return gameCategory;
	}

	public void setGameCategory(String gameCategory) {
		this.gameCategory = gameCategory;
	}

	public Integer getGameDownTimes() {
		return gameDownTimes;
	}

	public void setGameDownTimes(Integer gameDownTimes) {
		this.gameDownTimes = gameDownTimes;
	}

	public String getGamePicUrl() {
		return gamePicUrl;
	}

	public void setGamePicUrl(String gamePicUrl) {
		this.gamePicUrl = gamePicUrl;
	}

	/**
	 * Returns null when unset; otherwise it can be any value from -128 to 127, because nothing
	 * here limits the rating.
	 */
	public Byte getGameStar() {
		return gameStar;
	}

	public void setGameStar(Byte gameStar) {
		this.gameStar = gameStar;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getShowVersion() {
		return showVersion;
	}

	public void setShowVersion(String showVersion) {
		this.showVersion = showVersion;
	}

	/**
	 * App ID and version use tags 2000 and 2001, the same tags RewardsMissionItemBean uses for its
	 * download app ID and version.
	 */
	public Integer getAppID() {
		return appID;
	}

	public void setAppID(Integer appID) {
		this.appID = appID;
	}

}
