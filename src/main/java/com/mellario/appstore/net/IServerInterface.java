/*
 * Holds relative request paths for the server, grouped by feature under banner comments, plus one
 * name that is not a path. Interface fields are implicitly public static final, so any class
 * implementing the interface can use these names unqualified. Paths within a group mostly share a
 * prefix, such as /mpgaaa for account calls and /mpgameurs for buddy relations.
 */
package com.mellario.appstore.net;

public interface IServerInterface {

	/*************************** 最新协议 ****************************************************/

	public static final String APP_UPDATE_CHECK_URL = "/asLocal/checkApp"; // app更新检查
	public static final String URL_ASK_CONTENT = "/asLocal/checkAgreement"; // 查询是否下载并使用积分
	public static final String SELF_UPDATE_URL = "/asLocal/selfUpdate"; // appstore自检更新.
	/**
	 * Unlike the other paths here, it is a single segment.
	 */
	public static final String APP_ENTRY_NEW_DOWN_URL = "/apk";
	public static final String FEEDBACK_UPLOAD_URL = "/appLog/uploadFeedBack"; // 反馈文件上传
	public static final String APK_RECOMMEND_URL = "/applist/newrecommend"; // 获取推荐游戏列表
	public static final String PERSONPAGE_RECOMMEND_URL ="/applist/getsectioninfo";// 获取个人中心主题
	public static final String URL_DYNCONTENT = "/patcher/dyncontent";
	/**
	 * The three /mis paths here are a separate prefix from the /mpgamemis paths further down.
	 */
	public static final String URL_IMG = "/mis/imgurl";
	public static final String URL_APKURL = "/mis/apkUrl";// 获取AndroidStroe最新版本地址
	public static final String URL_CDN_DOMAIN = "/mis/domainConfigNew";



	/**
	 * Shares the /mpgame prefix with URL_REMIND and URL_MESSAGE further down.
	 */
	public static final String URL_GET_SYSTEM_MESSAGE = "/mpgame/userRemind";

	/**
	 * The four feed paths sit under /mpgfeed.
	 */
	public static final String FEED_FRIEND_FEED = "/mpgfeed/getfriendfeed"; // 获取自定义动态
	public static final String FEED_EXIST_NEW_FEED = "/mpgfeed/existnewfeed"; // 检测是否有新的动态(个人中心)
	public static final String FEED_USER_FEED = "/mpgfeed/getuserfeed"; // 个人中心动态
	public static final String FEED_RECOMMEND_GAME = "/mpgfeed/recommendgame";
	/**
	 * Both TLV paths sit under /applist, alongside MENU_URL's /applist/frame and the recommend and
	 * section paths above.
	 */
	public static final String TLV_LIST_URL = "/applist/tlvsection"; // 获取列表数据
	public static final String TVL_FRAME_URL = "/applist/tlvframe"; // 获取框架信息
	public static final String SEARCH_GAME_URL = "/search/game";
	public static final String GET_HOTWORD = "/search/associateWords";

	/*************************** 兼容协议 ****************************************************/
	public static final String LOGIN_BYHAND_URL = "/mpgaaa/login";// 手动登陆
	/**
	 * Login, automatic login and registration all use the /mpgaaa prefix shared by the account
	 * paths further down.
	 */
	public static final String LOGIN_AUTO_URL = "/mpgaaa/userauth";// 自动登陆
	public static final String REGISTER_ACCOUNT_URL = "/mpgaaa/register"; // 注册

	/*************************** 推送 ****************************************************/
	public static final String PUSH = "/push/push";


	/**
	 * Same /mpgamemis prefix as the recommendation, help and licence paths below.
	 */
	public static final String URL_GENREAL_CONFIG = "/mpgamemis/config"; // common config

	/*************************** 好友关系相关 ***********************************************/
	public static final String URS_DELETE_BUDDY = "/mpgameurs/deletebuddy"; // 删除好友
	public static final String URS_GET_BUDDY_LIST = "/mpgameurs/getbuddylist"; // 获取好友列表
	public static final String URS_INVITE_BUDDY = "/mpgameurs/invitebuddy"; // 发起好友邀请
	public static final String URS_ACCEPT_BUDDY = "/mpgameurs/acceptbuddy"; // 同意别人发起的好友邀请
	public static final String URS_REJECT_BUDDY = "/mpgameurs/rejectbuddy"; // 拒绝别人发起的好友邀请
	public static final String URS_GET_INVITE_LIST = "/mpgameurs/getinvitelist"; // 获取请求列表
	public static final String URS_GET_RELATION_STATUS = "/mpgameurs/getrelationstatus"; // 好友关系查询

	public static final String AAA_SEARCH_USER_INFO = "/mpgaaa/searchuserinfo"; // 通过接口获取用户个人信息
	/**
	 * Holds the same path as GET_BATCH_USERINFO_URL below, so editing one leaves the two names
	 * pointing at different endpoints.
	 */
	public static final String AAA_BATCH_USER_INFO = "/mpgaaa/batchuserinfo"; // 根据用户名或ID,查询并,返回应用和符合条件用户基本信息清单
	public static final String AAA_RANDOM_USER_INFO = "/mpgaaa/randomuserinfo"; // 随机获取应用的用户基本信息

	public static final String RECOMLISTID_URL_STRING = "/mpgamemis/reclistid"; // 自动设置款推荐游戏列表

	public static final String URL_HELP_INFO = "/mpgamemis/help"; // 获取帮助信息

	public static final String URL_LICENCE_INFO = "/mpgamemis/getstring"; // 自定义导航,自动显示下载错误码等...

	public static final String FIND_PASSWORD_URL = "/mpgaaa/resetpasswd"; // 重置密码
	public static final String BIND_AQCCOUNT_URL = "/mpgaaa/bindmobile"; // 绑定帐号
	public static final String UNBIND_ACCOUNT = "/mpgaaa/unbindmobile"; // 解除帐号绑定
	public static final String GET_USERINFO_URL = "/mpgaaa/userinfo"; // 获取用户基本信息
	/**
	 * Same path as AAA_BATCH_USER_INFO above; the two names are interchangeable while their values
	 * match.
	 */
	public static final String GET_BATCH_USERINFO_URL = "/mpgaaa/batchuserinfo"; // 获取(批量)用户信息
	public static final String MODYFY_USERINFO_URL = "/mpgaaa/setuserinfo"; // 修改用户基本信息
	/**
	 * Logging paths come in two prefixes: /mpgamelog here and /appLog for the switch and feedback
	 * paths.
	 */
	public static final String LOG_UPLOAD_URL = "/mpgamelog/clientLog";
	public static final String PATH_GET_CAL_CONTROLS = "/appLog/reqSwitch";
	public static final String FEEDBACK_DOWNLOAD_URL = "/appLog/downloadFeedback";
	public static final String SAME_RANK_URL = "/mpgapp/sameclasshottest"; // 获取同样类型排行游戏列表(越狱+最热)
	public static final String AUTH_CODE_URL = "/mpgaaa/getauthcode"; // 获取验证码
	public static final String MENU_URL = "/applist/frame"; // 频道
	public static final String MODIFY_PASSWORD = "/mpgaaa/modifypasswd"; // 修改用户密码
	public static final String DETAIL_URL = "/mpgapp/detailframe";
	public static final String URL_REMIND = "/mpgame/bootRemind";
	public static final String URL_MESSAGE = "/mpgame/imcenterMessage";

	/**
	 * Unlike its neighbours, this value has no leading slash and names no server path.
	 */
	public static final String XML_IGNORE_UPDATE_NAME = "ignore_update";

	/*************************** 任务系统 ****************************************************/
	public static final String FINISH_MISSION_REQUEST_URL = "/mpgmission/finishmission";
	/**
	 * Both mission paths sit under /mpgmission.
	 */
	public static final String GET_MISSION_LIST_REQUEST_URL = "/mpgmission/getmissionlist"; // 获取任务列表

	/*************************** 智能推荐 ****************************************************/
	public static final String MIS_SEND_INSTALL_INFO = "/mpgamemis/installinfo"; // 设备信息上报,获取推荐
	/**
	 * The three recommendation paths share /mpgamemis with the config, help and licence paths.
	 */
	public static final String MIS_GET_REC_APP = "/mpgamemis/getrecapp"; // 手动获取推荐
	public static final String MIS_SET_REC_APP = "/mpgamemis/setrecapp"; // 发送自动安装回执

	/*************************** 幸运大篷车 ****************************************************/
	public static final String URL_GETALLGOODS = "/luckgame/getAllGoods"; // 获取兑换商品列表
	/**
	 * Every path in this group, asset lookup included, sits under /luckgame.
	 */
	public static final String URL_GETGOODS_DETAIL = "/luckgame/getGoodsDetail";// 获取某件商品的详情
	public static final String URL_GETUSERGOODS = "/luckgame/getUserGoods"; // 获取某件商品的用户中心专用厂商信息
	public static final String URL_EXCHANGE = "/luckgame/exchangeGoods";// 兑换商品
	public static final String URL_GETASSET = "/luckgame/getUserAsset";// 获取用户资产
}
