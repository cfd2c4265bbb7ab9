/*
 * Carries one reward mission as a TLV-tagged bean: identity, icon, status, type, reward amount and
 * unit, time window, condition, title, and the app details used by download missions. The status
 * and type fields hold raw codes that callers compare with the byte constants declared here. Apart
 * from toString and clone, the methods are plain accessors. clone builds a separate bean through
 * the setters, so the copy can be changed without touching the source.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 
 * <p>
 * Description: 奖励任务，可获取的别一项<br>
 * </p>
 */

@TLVAttribute(tag = 5081001)
public class RewardsMissionItemBean implements Cloneable, Serializable {

	/**
	 * Fixed serialization ID, which Java serialization checks when it reads a serialized instance
	 * back, so changing it makes previously serialized data unreadable.
	 */
	private static final long serialVersionUID = 1L;
	// 正常
	public final static byte MISSION_STATUS_NORMAL = 0;
	// 完成
	public final static byte MISSION_STATUS_FINISH = 1;
	// 待领取
	public final static byte MISSION_STATUS_CAN_GET = 2;
	// 待处理
	public final static byte MISSION_STATUS_PENDING_DOING = 3;
	// 奖励待获取
	public final static byte MISSION_STATUS_PENDING_GETTING = 4;

	/**
	 * Mission type codes matched against the type field; they run from 1 to 7 with no zero code,
	 * so a null type or any value outside 1 to 7 matches none of them.
	 */
	public final static byte MISSION_TYPE_REG_ACCOUNT = 1;
	public final static byte MISSION_TYPE_REG_PHONE = 2;
	public final static byte MISSION_TYPE_ADD_FRIENDS = 3;
	public final static byte MISSION_TYPE_SHARE_APP = 4;
	public final static byte MISSION_TYPE_DOWNLOAD_APP = 5;
	public final static byte MISSION_TYPE_INSTALL_APP = 6;
	public final static byte MISSION_TYPE_LUCKGAME = 7;

	/**
	 * 任务编号 ID
	 */
	@TLVAttribute(description = "任务编号 ID", tag = 5080002)
	private int id;
	/**
	 * 任务的icon
	 */
	@TLVAttribute(description = "任务的icon", tag = 5080003)
	private String icon;
	/**
	 * 任务的状态
	 */
	@TLVAttribute(description = "任务的状态", tag = 5080004)
	private byte state;
	/**
	 * 任务的类型
	 */
	@TLVAttribute(description = "任务的类型", tag = 5080005)
	private Byte type;
	/**
	 * 任务的子类型
	 */
	@TLVAttribute(description = "任务的子类型", tag = 5080006)
	private Byte subtype;
	/**
	 * 任务的说明
	 */
	@TLVAttribute(description = "任务的说明", tag = 5080007)
	private String details;

	/**
	 * 下载apk任务需要提供
	 */
	@TLVAttribute(description = "下载apk任务需要提供", tag = 2000)
	private Integer downloadAppId;

	/**
	 * 下载apk任务需要提供(为空表示最新版本)
	 */
	@TLVAttribute(description = "下载apk任务需要提供(为空表示最新版本)", tag = 2001)
	private Integer downloadAppVer;

	/**
	 * 下载apk任务需要提供 应用别名
	 */
	@TLVAttribute(description = "下载apk任务需要提供 应用别名", tag = 5080014)
	private String downloadAppAlias;

	/**
	 * Uses tag 2003, the same tag SameRankItemBean gives its package name.
	 */
	@TLVAttribute(description = "下载apk任务需要提供 应用包名", tag = 2003)
	private String downloadAppPackage;

	/**
	 * 按钮提示文字
	 */
	@TLVAttribute(description = "按钮提示文字", tag = 5080008)
	private String tips;

	/**
	 * 任务完成时的奖励
	 */
	@TLVAttribute(description = "任务完成时的奖励", tag = 5080009)
	private int reward;

	/**
	 * 任务完成时的奖励单位
	 */
	@TLVAttribute(description = "任务完成时的奖励单位", tag = 5080010)
	private String rewardUnit;

	/**
	 * 任务开始时间
	 */
	@TLVAttribute(description = "任务开始时间", tag = 5080011)
	private int begintime;

	/**
	 * 任务过期时间
	 */
	@TLVAttribute(description = "任务过期时间", tag = 5080012)
	private int endtime;

	/**
	 * 任务满足条件
	 */
	@TLVAttribute(description = "任务满足条件", tag = 5080015)
	private Integer condition;
	
	/**
	 * 任务标题
	 */
	@TLVAttribute(description = "任务标题", tag = 5080016)
	private String title;

	/**
	 * Reflection lists every instance field by name after the simple class name only, as in
	 * RewardsMissionItemBean[id=3,icon=...].
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Returns the raw status byte; it is one of the MISSION_STATUS codes only if the sender
	 * supplied one, because nothing here checks the value.
	 */
	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	/**
	 * Returns null when no subtype was set, since the field is a boxed Byte.
	 */
	public Byte getSubtype() {
		return subtype;
	}

	public void setSubtype(Byte subtype) {
		this.subtype = subtype;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	/**
	 * Null when not set; a caller that unboxes it into an int gets a NullPointerException.
	 */
	public Integer getDownloadAppId() {
		return downloadAppId;
	}

	public void setDownloadAppId(Integer downloadAppId) {
		this.downloadAppId = downloadAppId;
	}

	public Integer getDownloadAppVer() {
		return downloadAppVer;
	}

	public void setDownloadAppVer(Integer downloadAppVer) {
		this.downloadAppVer = downloadAppVer;
	}

	public String getDownloadAppAlias() {
		return downloadAppAlias;
	}

	public void setDownloadAppAlias(String downloadAppAlias) {
		this.downloadAppAlias = downloadAppAlias;
	}

	public void setDownloadAppPackage(String downloadAppPackage) {
		this.downloadAppPackage = downloadAppPackage;
	}

	public String getDownloadAppPackage() {
		return downloadAppPackage;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	/**
	 * Returns 0, the int default, when no reward was set; the unit comes separately from
	 * getRewardUnit.
	 */
	public int getReward() {
		return reward;
	}

	public void setReward(int reward) {
		this.reward = reward;
	}

	public String getRewardUnit() {
		return rewardUnit;
	}

	public void setRewardUnit(String rewardUnit) {
		this.rewardUnit = rewardUnit;
	}

	public int getBegintime() {
		return begintime;
	}

	public void setBegintime(int begintime) {
		this.begintime = begintime;
	}

	public int getEndtime() {
		return endtime;
	}

	public void setEndtime(int endtime) {
		this.endtime = endtime;
	}

	public Integer getCondition() {
		return condition;
	}

	public void setCondition(Integer condition) {
		this.condition = condition;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String aTitle) {
		this.title = aTitle;
	}

	/**
	 * Builds a new bean through setters instead of calling super.clone(), so no
	 * CloneNotSupportedException can arise. A field not copied below keeps its default
	 * in the copy.
	 */
	@Override
	public RewardsMissionItemBean clone() {
		// Every instance field declared in the class is copied, seventeen in all. Strings and
		// boxed numbers are shared by reference, which is harmless because those types are
		// immutable.
		RewardsMissionItemBean aBean = new RewardsMissionItemBean();
		aBean.setBegintime(this.getBegintime());
		aBean.setCondition(this.getCondition());
		aBean.setDetails(this.getDetails());
		aBean.setDownloadAppAlias(this.getDownloadAppAlias());
		aBean.setDownloadAppPackage(this.getDownloadAppPackage());
		aBean.setDownloadAppId(this.getDownloadAppId());
		aBean.setDownloadAppVer(this.getDownloadAppVer());
		aBean.setEndtime(this.getEndtime());
		aBean.setIcon(this.getIcon());
		aBean.setId(this.getId());
		aBean.setReward(this.getReward());
		aBean.setState(this.getState());
		aBean.setSubtype(this.getSubtype());
		aBean.setTips(this.getTips());
		// The class declares no accessor for type, so the field is copied directly; this compiles
		// because clone runs inside the class.
		aBean.type = this.type;
		aBean.setRewardUnit(this.getRewardUnit());
		aBean.setTitle(this.getTitle());
		return aBean;
	}

}
