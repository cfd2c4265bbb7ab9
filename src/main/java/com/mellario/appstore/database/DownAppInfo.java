/*
 * Names the apk_info table and its columns as string constants. DatabaseHelper builds its CREATE
 * and DROP statements from them, but its insert and ALTER statements spell the same names
 * literally, so renaming a constant here does not change those.
 */
package com.mellario.appstore.database;

public class DownAppInfo {
	public static final String TABLE_NAME = "apk_info";// 游戏下载信息表
	public static final String PACKAGE_NAME = "packageName";// 包名
	public static final String APK_LABEL = "appLable";// 游戏名称
	public static final String APK_PATH = "path";// 游戏文件路径
	/**
	 * Holds the app id; insertInfoUnlock fills it from AppNode.getAppid.
	 */
	public static final String ID = "aid";
	public static final String APK_SIZE = "fileSize";// 游戏文件大小
	public static final String VERSION_NAME = "versionName";// 版本名称
	public static final String APK_STATE = "state";// 游戏状态
	public static final String STARS = "stars";// 星级
	public static final String VERSION_CODE = "versionCode";// 版本号
	public static final String RUN_COUNT = "runCount";
	public static final String RUN_ORDER = "runOrder";
	public static final String IS_SELF_DOWNLOAD = "isSelfDownload";//是否为自身下载
	public static final String UPDATE_TIME = "updateTime";//下载完成时间
	public static final String REFRENCE_ID = "refrenceId";
	public static final String ORIGIN_TYPE = "originType";//来源类型
}
