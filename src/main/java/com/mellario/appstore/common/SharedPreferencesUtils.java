/*
 * Holds key names for values in the app's default preferences. It hands out that preferences
 * instance through SettingData, so both classes share one cached object. SettingData reads several
 * of these keys itself: the auto download setting, last run version, invite and system request
 * times and the app-name upload time. Its feedback key uses the same literal text as FEEDBACK_KEY.
 */
package com.mellario.appstore.common;

import android.content.SharedPreferences;

public class SharedPreferencesUtils {

	public static final String ANNOUNCEMENT_LAST_SHOW = "announcement_last_show";
	// 预下载询问日期
	public static final String PRE_DOWNLOAD_ASK_DATE = "pre_dl_ask_date";
	public static final String KEY_EXCHANGE_NAME = "key_exchange_name";
	public static final String KEY_EXCHANGE_PHONE = "key_exchange_phone";
	public static final String KEY_EXCHANGE_ADDRESS = "key_exchange_address";
	public static final String MYGAMES_RECOMMEND_LIST_ID = "mygames_recommend_list_id";

	// 自动下载启动方式
	public static final String AUTO_DOWNLOAD_SETTING = "auto_down_sets";
	// 非自动下载模式下，选择是否要启动下载
	public static final String AUTO_DOWNLOAD_ASK = "auto_down_ask";
	public static final String NET_ASK = "netask";

	// 系统请求的时间
	public static final String SYSTEM_REQ_TIME = "mopogame_system_req_time";
	// 邀请请求的时间
	public static final String INVITE_REQ_TIME = "mopogame_invite_req_time";
	// 上次运行版本
	public static final String LAST_RUN_VERSION = "last_rum_version";
	public static final String A_PLUS_B_SWITCH = "a_plus_b_switch";
	// 启动状态提示通知开关
	public static final String RUN_NOTIFY_SWITCH = "run_notify_switch";
	public static final String SUP_SWITCH = "sup_switch_";

	// 服务器推送通知 开关
	public static final String NOTIFICATION_BAR_SWITCH = "notification_bar_switch";

	// 用户账户和密码
	public static final String USER_ACCOUNT = "useraccount";
	public static final String USER_PASSWORD = "userpassword";

	// 上传安装程序名称的时间戳
	public static final String UPLOAD_APPSNAME_KEY = "upload_appsname_key";

	// 反馈内容key
	public static final String FEEDBACK_KEY = "feedback_key";
	// 公告最后展示时间
	public static final String NOTICE_LAST_SHOW = "notice_last_show";
	public static final String MESSAGE_LAST_LOADED_TIME = "message_last_loaded_time";
	public static final String MESSAGE_VERSION = "message_version";
	// CDN域名
	public static final String CND_DNS_NAME_KEY = "cdn_dns_name_key";

	/************** 提醒升级、下载配置存储开始 **************/
	// 快捷方式
	public static final String SHORTCUT_MYGAMES = "shortcut_mygames";
	public static final String SHORTCUT_ASK = "shortcut_ask";
	// 新版本更新通知日期
	public static final String UPDATE_NOTIFY_DATE = "update_notify_";
	// 提醒升级上次显示时间
	public static final String START_REMIND_LAST_SHOW = "start_remind_last_show";

	/************** 提醒升级、下载配置存储结束 **************/

	// 帮助页面的数据包当前checksum信息
	public static final String HELP_INFO_CHECKSUM = "help_info_checksum";
	// 帮助页面的数据包当前版本信息
	public static final String HELP_INFO_VERSION = "help_info_version";
	// 版权信息的数据包当前checksum信息
	public static final String LICENCE_INFO_CHECKSUM = "licence_info_checksum";
	// 版权信息的数据包当前版本信息
	public static final String LICENCE_INFO_VERSION = "licence_info_version";
	public static final String ENVIRONMENT_KEY = "_Environment_";

	/**
	 * Creates the shared instance on first use, which needs StoreInfo.getContext() to return a
	 * context.
	 */
	public static SharedPreferences getDefaultSharedPreferences() {
		return SettingData.getDefaultSharedPreferences();
	}

}
