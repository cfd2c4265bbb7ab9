/*
 * Integer codes that name business requests, passed as bizCode to the BizEventListener callbacks.
 */
package com.mellario.appstore.activity.luckgame;

/**
 * AbsBaseAdapter gives BIZEVENT_GETITEMIMAGE special handling: its success and error callbacks are
 * ignored. It treats every other code as a page of list items. The values are plain ints shared by
 * every implementer through BizEventListener, so a new code must not reuse an existing value.
 */
public interface BizEventCode {
	/**
	 * 注册
	 */
	public static final int BIZEVENT_REGISTER = 0;
	/**
	 * 登录
	 */
	public static final int BIZEVENT_LOGIN = 1;
	/**
	 * 获取资产
	 */
	public static final int BIZEVENT_GET_ASSET = 2;
	/**
	 * 创建验证码
	 */
	public static final int BIZEVENT_CREATE_AUTHCODE = 3;
	/**
	 * 校验验证码
	 */
	public static final int BIZEVENT_VERIFY_AUTHCODE = 5;
	/**
	 * 检测软件升级信息
	 */
	public static final int BIZEVENT_UPGRADE = 6;

	/**
	 * 获取APK下载地址
	 */
	public static final int BIZEVENT_GETAPKURL = 7;
	/**
	 * 下载APK
	 */
	public static final int BIZEVENT_DOWNLOADAPK = 8;
	/**
	 * 获取免费次数
	 */
	public static final int BIZEVENT_GETEFREECOUNT = 9;

	/**
	 * 扭蛋抽奖
	 */
	public static final int BIZEVENT_EGG_LOTTERY = 10;

	/**
	 * 获取行李箱物品
	 */
	public static final int BIZEVENT_GETBAGGAGEPRIZE = 11;

	/**
	 * 获取帮助说明
	 */
	public static final int BIZEVENT_GET_HLEP = 12;

	/**
	 * 摩豆商城商品列表
	 */
	public static final int BIZEVENT_GET_ALLGOODS = 13;

	/**
	 * 中奖列表
	 */
	public static final int BIZEVENT_GET_GOODS = 14;

	/**
	 * 发送兑换信息到server
	 */
	public static final int BIZEVENT_EXCHANGE = 15;

	/**
	 * 拉取商品的image
	 */
	public static final int BIZEVENT_GETITEMIMAGE = 16;
	/**
	 * 摩豆游戏更新查询
	 */
	public static final int BIZEVENT_CHECK_MOPOGAME_UPDATE = 17;

	/**
	 * 摩豆游戏下载apk
	 */
	public static final int BIZEVENT_MOPOGAME_DOWNLOADAPK = 18;

	/**
	 * 摩豆游戏下载apk进度
	 */
	public static final int BIZEVENT_MOPOGAME_DOWNLOADING = 19;

	/**
	 * 使用奖品
	 */
	public static final int BIZEVENT_USEPRIZE = 20;
	
	/**
	 * 获取奖品列表
	 */
	public static final int BIZEVENT_GETPRIZELIST = 21;

	/**
	 * 获取升级信息列表
	 */
	public static final int BIZEVENT_GETUPGRADEREMIND = 22;

	/**
	 * 快速注册
	 */
	public static final int BIZEVENT_FASTREGISTER = 23;

	/**
	 * 用户登录
	 */
	public static final int BIZEVENT_USERLOGIN = 24;
	/**
	 * 设置密码
	 */
	public static final int BIZEVENT_SETPASSWD = 25;

	/**
	 * 修改密码
	 */
	public static final int BIZEVENT_MDFPASSWD = 26;

	/**
	 * 获取重置密码验证码
	 */
	public static final int BIZEVENT_GETAUTHCODE_FORRESETPASSWD = 27;

	/**
	 * 重置密码
	 */
	public static final int BIZEVENT_RESETPASSWD = 28;

}
