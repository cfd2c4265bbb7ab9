/*
 * Reports a finished reward mission by mission ID and operation path, along with a nickname and a
 * portrait ID. The only constructor takes all four values, so every instance has them set from the
 * start.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 完成任务请求包
 * 
 * 
 */

public class FinishRewardMissionBean extends BaseRequest {
	/**
	 * 任务的编号ID
	 */

	@TLVAttribute(tag = 5080002, description = "任务的编号ID")
	private int id;
	/**
	 * 任务的操作路径
	 */

	@TLVAttribute(tag = 5080013, description = "任务的操作路径")
	private String path;

	/**
	 * 昵称
	 */
	@TLVAttribute(tag = 5090003, description = "昵称")
	private String nickname;

	/**
	 * 用户头像ID
	 */
	@TLVAttribute(tag = 5090009, description = "用户头像")
	private Integer portraitid;

	/**
	 * aPortraitid is an Integer passed to setPortraitid(int), so a null value throws
	 * NullPointerException on unboxing.
	 */
	public FinishRewardMissionBean(int aId, String aPath, String aNick, Integer aPortraitid) {
		setId(aId);
		setPath(aPath);
		setNickname(aNick);
		setPortraitid(aPortraitid);
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Unboxes the stored Integer; because the constructor already unboxes its argument, the field
	 * holds a value whenever the object was built normally.
	 */
	public int getPortraitid() {
		return portraitid;
	}

	public void setPortraitid(int portraitid) {
		this.portraitid = portraitid;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param aId
	 *            the id to set
	 */
	public void setId(int aId) {
		this.id = aId;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path
	 *            the path to set
	 */
	public void setPath(final String path) {
		this.path = path;
	}

}
