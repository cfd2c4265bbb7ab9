/*
 * Stores one message record through OrmLite in the message table, with id as primary key and each
 * annotated field as a column. An instance can be filled from a network SystemMessageItem. Its
 * setters return this, so calls chain as that constructor does. Equality and hashing use only id,
 * so two instances with the same id match in sets and maps whatever their other fields hold.
 */
package com.mellario.appstore.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mellario.appstore.net.loader.resp.SystemMessageItem;

import java.io.Serializable;

@DatabaseTable(tableName = "message")
public class GameMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 对象标识 */
	@DatabaseField(id = true)
	private long id;

	@DatabaseField
	private int type;

	/** 展示类型 */
	@DatabaseField
	private int showType;

	@DatabaseField
	private String title;

	@DatabaseField
	private String imageUrl;
	/**
	 * 有效终止时间
	 */
	@DatabaseField
	private long validEnd;
	@DatabaseField
	private boolean isInMessageCenter;

	/** 通知展示的对象ID */
	@DatabaseField
	private int appid;

	/** 通知展示的对象versionCode */
	@DatabaseField
	private int appver;

	/** 通知展示的对象packageName */
	@DatabaseField
	private String packageName;

	@DatabaseField
	private String versionName;

	/** 通知展示的对象名称 */
	@DatabaseField
	private String appName;

	/** 最后一次展示的时间 */
	@DatabaseField
	private long lastShowTime;

	/** 生效起始时间 */
	@DatabaseField
	private long validBegin;

	/**
	 * The no-argument constructor sets this true, but the SystemMessageItem constructor sets it
	 * false.
	 */
	@DatabaseField
	private boolean isActivte;

	/** 动作,1-安装,2-推荐应用详情,3-分类,4-专题包,5-游戏设置,6-软件别表 */
	@DatabaseField
	private int action;

	@DatabaseField
	private String params;

	@DatabaseField
	private long activeBegin;

	@DatabaseField
	private long activeEnd;

	@DatabaseField
	private String showBegin;

	@DatabaseField
	private String showEnd;

	@DatabaseField
	private String content;

	/**
	 * Defaults to false, but messages built from a SystemMessageItem start as read.
	 */
	@DatabaseField
	private boolean isRead;

	/**
	 * Values for type; the ACTION_TYPE_ constants below are values for action.
	 */
	public static final int MESSAGE_TYPE_ANNOUNCEMENT = 1;// 通知

	public static final int MESSAGE_TYPE_NOTICE = 2;// 提示

	public static final int MESSAGE_TYPE_PROGRAMS = 3;// 节目

	public static final int MESSAGE_TYPE_GOOD_NEWS = 4;// 推荐

	public static final int MESSAGE_TYPE_REMIND_START = 5;// 开机提醒

	public static final int MESSAGE_TYPE_REMIND_EXIT = 6;// 退出提醒

	public static final int ACTION_TYPE_NONE = 0;

	public static final int ACTION_TYPE_INSTALL = 1;// 安装

	public static final int ACTION_TYPE_APPDETAIL = 2;// 推荐应用详情

	public static final int ACTION_TYPE_CATEGORY = 3;// 分类

	public static final int ACTION_TYPE_SPECIAL_TOPIC = 4;// 专题包

	public static final int ACTION_TYPE_SET = 5;// 游戏设置

	public static final int ACTION_TYPE_CONTENT = 6;// 软件别表

	/**
	 * OrmLite also uses this constructor when loading rows, then overwrites the fields from the
	 * columns. Title and content start as empty strings so a bare instance never returns null for
	 * them.
	 */
	public GameMessage() {
		this.isActivte = true;
		this.title = "";
		this.content = "";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		// Comparing classes rather than using instanceof means a subclass instance never equals a
		// plain GameMessage.
		if (getClass() != o.getClass())
			return false;
		GameMessage oo = (GameMessage) o;
		if (oo.id != this.id)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int by XOR-ing its high half into its low half. For example,
		// id 4294967301 (2^32 + 5) gives 5 ^ 1 = 4.
		return (int) (id ^ (id >>> 32));
	}

	@Override
	public String toString() {
		// Only id, title, content and isActivte are printed; the other fields are left out.
		StringBuilder sb = new StringBuilder();
		sb.append("message:id=" + id).append(" title=" + title)
				.append(" messageId=" + id + " content=" + content
						+ " isActivite=" + isActivte);
		return sb.toString();
	}

	/**
	 * Only fields with a matching item getter are copied. Params, versionName and lastShowTime
	 * keep their defaults of null, null and 0.
	 */
	public GameMessage(SystemMessageItem systemMessage) {
		setAction(systemMessage.getOperate())
				.setActiveBegin(systemMessage.getActiveStartTime())
				.setActiveEnd(systemMessage.getActiveEndTime())
				.setAppid(systemMessage.getAppid())
				.setAppName(systemMessage.getAppName())
				.setAppver(systemMessage.getAppVer())
				.setContent(systemMessage.getContent()).setId(systemMessage.getId())
				.setImageUrl(systemMessage.getImgUrl())
				.setPackageName(systemMessage.getAppPackageName()).setRead(true)
				.setShowBegin(systemMessage.getStartDayTime())
				.setShowEnd(systemMessage.getEndDayTime())
				.setShowType(systemMessage.getShowType())
				.setTitle(systemMessage.getTitle()).setType(systemMessage.getType())
				.setValidBegin(systemMessage.getStartTime())
				.setValidEnd(systemMessage.getEndTime())
				.setContent(systemMessage.getContent())
				.setActivte(false).setInMessageCenter(true);
	}

	public String getTitle() {
		return title;
	}

	public GameMessage setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getContent() {
		return content;
	}

	public GameMessage setContent(String content) {
		this.content = content;
		return this;
	}

	public int getAction() {
		return action;
	}

	public GameMessage setAction(int action) {
		this.action = action;
		return this;
	}

	public String getParams() {
		return params;
	}

	public GameMessage setParams(String params) {
		this.params = params;
		return this;
	}

	public long getActiveBegin() {
		return activeBegin;
	}

	public GameMessage setActiveBegin(long activeBegin) {
		this.activeBegin = activeBegin;
		return this;
	}

	public long getActiveEnd() {
		return activeEnd;
	}

	public GameMessage setActiveEnd(long activeEnd) {
		this.activeEnd = activeEnd;
		return this;
	}

	public String getShowBegin() {
		return showBegin;
	}

	public GameMessage setShowBegin(String showBegin) {
		this.showBegin = showBegin;
		return this;
	}

	public String getShowEnd() {
		return showEnd;
	}

	public GameMessage setShowEnd(String showEnd) {
		this.showEnd = showEnd;
		return this;
	}

	public boolean isActivte() {
		return isActivte;
	}

	public GameMessage setActivte(boolean isActivte) {
		this.isActivte = isActivte;
		return this;
	}

	public boolean isRead() {
		return isRead;
	}

	public GameMessage setRead(boolean isRead) {
		this.isRead = isRead;
		return this;
	}

	public boolean isInMessageCenter() {
		return isInMessageCenter;
	}

	public GameMessage setInMessageCenter(boolean isInMessageCenter) {
		this.isInMessageCenter = isInMessageCenter;
		return this;
	}

	public int getType() {
		return type;
	}

	public GameMessage setType(int type) {
		this.type = type;
		return this;
	}

	public int getShowType() {
		return showType;
	}

	public GameMessage setShowType(int showType) {
		this.showType = showType;
		return this;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public GameMessage setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		return this;
	}

	public long getId() {
		return id;
	}

	public GameMessage setId(long id) {
		this.id = id;
		return this;
	}

	public int getAppid() {
		return appid;
	}

	public GameMessage setAppid(int appid) {
		this.appid = appid;
		return this;
	}

	public int getAppver() {
		return appver;
	}

	public GameMessage setAppver(int appver) {
		this.appver = appver;
		return this;
	}

	public String getPackageName() {
		return packageName;
	}

	public GameMessage setPackageName(String packageName) {
		this.packageName = packageName;
		return this;
	}

	public String getAppName() {
		return appName;
	}

	public GameMessage setAppName(String appName) {
		this.appName = appName;
		return this;
	}

	public long getLastShowTime() {
		return lastShowTime;
	}

	public GameMessage setLastShowTime(long lastShowTime) {
		this.lastShowTime = lastShowTime;
		return this;
	}

	public long getValidBegin() {
		return validBegin;
	}

	public GameMessage setValidBegin(long validBegin) {
		this.validBegin = validBegin;
		return this;
	}

	public long getValidEnd() {
		return validEnd;
	}

	public GameMessage setValidEnd(long validEnd) {
		this.validEnd = validEnd;
		return this;
	}

	public String getVersionName() {
		return versionName;
	}

	public GameMessage setVersionName(String versionName) {
		this.versionName = versionName;
		return this;
	}
}
