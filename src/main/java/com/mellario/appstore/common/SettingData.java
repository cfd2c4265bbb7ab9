/*
 * Keeps the app's settings in static fields. initPreferences loads them from the default
 * SharedPreferences, and the field getters then return only those in-memory copies. Timestamps and
 * first-run markers are instead read straight from preferences. Boolean settings are saved as the
 * strings "1" and "0", and any other stored text reads as off. Some setters change only memory
 * while others also commit, so a change that must survive a restart has to go through a committing
 * method.
 */
package com.mellario.appstore.common;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.download.DownloadHelper;

import java.util.HashMap;

/**
 * 设置数据
 */
public class SettingData {

	/** 任务变更监听 */
	public interface OnTaskCountListener {
		/** 任务个数改变 */
		void onTaskChanged(int count);

	}

	/** 默认停止 */
	public static final String AUTO_DOWNLOAD_STOP = "0";
	/** 默认任务 */
	public static final String AUTO_DOWNLOAD_DEFAULT = "1";
	/** 启动WI-FI下载 */
	public static final String AUTO_DOWNLOAD_START_WIFI = "2";
	/** 启动所有任务 */
	public static final String AUTO_DOWNLOAD_START_ALL = "3";

	/** 首页列表的版本存储Key */
	private static final String mMainPageListVersionKey = "MainPageListVersion";

	/** 首页列表的版本 */
	private static String mMainPageListVersion = "";
	// 下载队列长度
	private static int downloadTaskCount;
	/**
	 * The single listener called by setDownloadTaskCount; setTaskListener replaces any earlier
	 * one, and null turns notification off.
	 */
	private static OnTaskCountListener taskListener;
	private static SharedPreferences mDefaultPreferences;

	// 下载位置
	public static final String DOWN_LOCATION_KEY = "down_location";

	// 免流量开关
	public static final String FREE_STREAM_SWITCH_KEY = "free_steam_switch";

	// 手机
	public static final String LOCATION_PHONE = "手机";
	// SD卡
	public static final String LOCATION_SDCARD = "SD卡";
	// 升级公用的key
	private static final String UPDATE_NOTE_KEY = "selfupdate_note";
	// 升级通知间隔4个小时
	private static final long UPDATE_NOTE_TIME = 4 * 60 * 60 * 1000;
	// 夜间模式
	public static boolean isNightMode;
	// 锁定竖屏
	public static boolean isPortraitLock;

	/**
	 * 反馈内容
	 */
	private static String feedback_connect;

	/**
	 * Keys of settings stored as "1" or "0"; initPreferences parses each with equals("1") against
	 * its own default.
	 */
	public static final String PREF_ONLY_DOWNLOAD_WITH_WIFI = "isOnlyDownloadWithWifi";
	public static final String PREF_AUTO_DOWNLOAD_WITH_WIFI = "isAutoDownloadWithWifi";
	public static final String PREF_NOTIFY_UPDATES = "isNotifyUpdates";
	public static final String PREF_NOTIFY_FINISH_MISSION = "isNotifyFinishMission";
	public static final String PREF_PUSH_SWITCH = "isPush";

	public static final String PREF_DELETE_APK_AFTER_INSTALL = "isDeleteApkAfterInstall";

	// 夜间模式、锁定竖屏
	public static final String PREF_NIGHT_MODE = "isNightMode";
	public static final String PREF_PORTRAIT_LOCK = "isPortraitLock";

	
	/**
	 * initPreferences reads the same literal "taskCountSet" directly; its value is a decimal
	 * number string with default "2".
	 */
	public static final String PREF_TASK_COUNT_SET = "taskCountSet";
	
	/**
	 * Unlike the flag keys above, the last check time is stored as a long, the first-check marker
	 * as a boolean and the image mode as a plain string.
	 */
	public static final String PREF_CHECK_UPDATE_PUGINS_LASTTIME = "checkUpdatePuginsLasttime";
	public static final String PREF_IMAGE_DISPLAY_MODE = "imageDisplayMode";
	public static final String PREF_CHECK_UPDATE_PUGINS_FIRST = "checkUpdatePuginsFirst";
	// 下载完成通知
	public static boolean isNotifyFinishMission;

	public static String imageDisplayMode = "0";

	// 当前开关状态
	public static boolean isNotifyUpdates;
	public static boolean isPush;
	/**
	 * Cleared by initPreferences on every load; no method here sets it to true.
	 */
	public static boolean canupdate;
	public static boolean isFreeloadWithWifi;

	public static boolean isFirstUpdate01;

	// 当前下载开关状态
	public static boolean isOnlyDownloadWithWifi;
	public static boolean isDeleteApkAfterInstall;
	// 当前自动下载开关状态
	public static boolean isAutoDownloadWithWifi;

	// 当前下载位置
	public static String downLocation;
	// 当前下载配置
	public static String downloadSetting;


	/**
	 * The first call needs StoreInfo.getContext() to return a context; later calls return the
	 * cached instance.
	 */
	public static SharedPreferences getDefaultSharedPreferences() {
		if (mDefaultPreferences == null) {
			mDefaultPreferences = PreferenceManager.getDefaultSharedPreferences(StoreInfo.getContext());
		}
		return mDefaultPreferences;
	}

	public static boolean isOnlyDownloadWithWifi() {
		return isOnlyDownloadWithWifi;
	}

	public static boolean isAutoDownloadWithWifi() {
		return isAutoDownloadWithWifi;
	}

	public static boolean isNotifyUpdates() {
		return isNotifyUpdates;
	}

	/**
	 * Changes only the in-memory flag and commits nothing, so the next initPreferences restores
	 * the stored value.
	 */
	public static void setIsNotifyUpdates (boolean flag) {
		isNotifyUpdates = flag;
	}

	public static boolean isNotifyFinishMission() {
		return isNotifyFinishMission;
	}

	public static void setIsNotifyFinishMission(boolean flag) {
		isNotifyFinishMission = flag;
	}

	public static String getImageDisplayMode() {
		return imageDisplayMode;
	}

	public static void setImageDisplayMode(String mode) {
		imageDisplayMode = mode;
	}

	/**
	 * Allows an update notice at most once per four hours (14,400,000 ms). With no saved time it
	 * saves now and returns true. Under four hours since the saved time it returns false and
	 * leaves the old time, so repeated calls do not push the window back. Example: saved at T, a
	 * call at T+3h gives false, and a call at T+5h gives true and saves T+5h.
	 */
	public static boolean isNotifyUpdate() {
		boolean needNotify = true; // 默认为true
		SharedPreferences sp = getDefaultSharedPreferences();
		long before_time = sp.getLong(UPDATE_NOTE_KEY, -1);
		if (before_time == -1) {
			Editor mEditor = sp.edit();
			mEditor.putLong(UPDATE_NOTE_KEY, System.currentTimeMillis());
			mEditor.commit();
		} else {
			long increase_time = System.currentTimeMillis() - before_time;
			if (increase_time < UPDATE_NOTE_TIME) {
				needNotify = false;
			} else {
				Editor mEditor = sp.edit();
				mEditor.putLong(UPDATE_NOTE_KEY, System.currentTimeMillis());
				mEditor.commit();
			}
		}

		return needNotify;
	}


	/**
	 * The stop-all intent goes out only when the restriction is turned on while
	 * HttpUtil.connectState is not 2. Turning it off restarts nothing, and the flag itself is not
	 * committed.
	 */
	public static void setOnlyDownloadWithWifi(boolean isOnly) {
		isOnlyDownloadWithWifi = isOnly;
		// 非WI-FI连接时停止所有下载
		if (isOnlyDownloadWithWifi && HttpUtil.connectState != 2) {
			StoreInfo.getContext().startService(DownloadHelper.newStopAllDownloadIntent());
		}
	}

	public static void setAutoDownloadWithWifi(boolean isOnly) {
		isAutoDownloadWithWifi = isOnly;
	}

	/**
	 * Commits "0" so the next initPreferences, whose default is "1", keeps Constants.isFirstStart
	 * false, and clears the flag now for the running process.
	 */
	public static void setIsNotFirstStart() {
		SharedPreferences sp = getDefaultSharedPreferences();
		Editor editor = sp.edit();
		editor.putString("isFirstStart", "0");
		editor.commit();
		Constants.isFirstStart = false;
	}
	public static void setIsNotFirstUpdate01() {
		SharedPreferences sp = getDefaultSharedPreferences();
		Editor editor = sp.edit();
		editor.putString("isFirstUpdate01", "0");
		editor.commit();
		isFirstUpdate01 = false;
	}



	/**
	 * Must run before the field getters are used, since until then the fields keep their declared
	 * defaults. Defaults when a key is missing: two download tasks; night mode, portrait lock,
	 * WiFi-only download and free stream off; update notices, finish notices, push, APK deletion
	 * and WiFi auto download on; image mode "0"; download setting "1". It also sets
	 * Constants.DOMAIN_COMMPROTOCOL.
	 */
	public static void initPreferences() {
		SharedPreferences sp = getDefaultSharedPreferences();
		// Parsed straight into the field, bypassing setDownloadTaskCount. A stored "0" stays 0,
		// the listener is not called, and non-numeric text makes Integer.valueOf throw
		// NumberFormatException.
		downloadTaskCount = Integer.valueOf(sp.getString("taskCountSet", "2"));
		downLocation = sp.getString(DOWN_LOCATION_KEY, "");
		// With no stored location, "1" is chosen when the location map has two or more entries and
		// "0" otherwise; a map with one entry, or a null map, gives "0".
		if (TextUtils.isEmpty(downLocation)) {
			HashMap<String, String> locationMap = GlobalData.getDownLocationMap();
			downLocation = (locationMap != null && locationMap.size() >= 2) ? "1" : "0";
		} else {
			// 保存的位置已不可用时改回默认位置
			HashMap<String, String> locationMap = GlobalData.getDownLocationMap();
			// A stored key that the current location map no longer holds falls back to "0"; the
			// fallback is not committed.
			if (locationMap.get(downLocation) == null) {
				downLocation = "0";
			}

		}

		isNightMode = sp.getString(PREF_NIGHT_MODE, "0").equals("1");
		isPortraitLock = sp.getString(PREF_PORTRAIT_LOCK, "0").equals("1");

		isNotifyUpdates = sp.getString(PREF_NOTIFY_UPDATES, "1").equals("1");

		isNotifyFinishMission = sp.getString(PREF_NOTIFY_FINISH_MISSION,
				"1").equals("1");

		isPush = sp.getString(PREF_PUSH_SWITCH, "1").equals("1");
		
		isDeleteApkAfterInstall = sp.getString(PREF_DELETE_APK_AFTER_INSTALL, "1").equals("1");
		
		mMainPageListVersion = sp.getString(mMainPageListVersionKey, "");

		isOnlyDownloadWithWifi = sp.getString(SettingData.PREF_ONLY_DOWNLOAD_WITH_WIFI, "0").equals("1");
		isAutoDownloadWithWifi = sp.getString(SettingData.PREF_AUTO_DOWNLOAD_WITH_WIFI, "1").equals("1");
		isFreeloadWithWifi = sp.getString(SettingData.FREE_STREAM_SWITCH_KEY, "0").equals("1");
		imageDisplayMode = sp.getString(SettingData.PREF_IMAGE_DISPLAY_MODE, "0");
		Constants.isFirstStart = sp.getString("isFirstStart", "1").equals("1");
		isFirstUpdate01 = sp.getString("isFirstUpdate01", "1").equals("1");

		Constants.DOMAIN_COMMPROTOCOL = AppUtil
				.getDomainFromPeer(Constants.PEER_COMMPROTOCOL);
		feedback_connect = sp.getString("feedback_key", "");
		
		// 下载配置项
		downloadSetting = sp.getString(SharedPreferencesUtils.AUTO_DOWNLOAD_SETTING, "1");

		canupdate = false;
	}

	private SettingData() {
	}

	public static void setMainPageListVersion(String aVersion) {
		mMainPageListVersion = aVersion;
		SharedPreferences sp = getDefaultSharedPreferences();
		Editor mEditor = sp.edit();
		mEditor.putString(mMainPageListVersionKey, aVersion);
		mEditor.commit();
	}

	public static String getMainPageListVersion() {
		return mMainPageListVersion;
	}

	public static String getFeedBackValue() {
		return feedback_connect;
	}

	/**
	 * A null value is ignored and an unchanged value causes no write; otherwise both memory and
	 * the "feedback_key" preference change.
	 */
	public static void saveFeedBackValue(String feedback_value) {
		// 修改成别的了，才进行存储。
		if (feedback_value != null && !feedback_value.equals(feedback_connect)) {
			feedback_connect = feedback_value;
			SharedPreferences sp = getDefaultSharedPreferences();
			Editor mEditor = sp.edit();
			mEditor.putString("feedback_key", feedback_value);
			mEditor.commit();
		}
	}

	// 距上次上传包名不足一天时返回true，不需要再上传
	public static boolean checkSendAppsName() {
		// With no saved time, the default 0 makes this false, so an upload is due. Exactly 24
		// hours (86,400,000 ms) after the saved time still returns true because the test uses >=.
		SharedPreferences sp = getDefaultSharedPreferences();
		long last_time = sp.getLong(SharedPreferencesUtils.UPLOAD_APPSNAME_KEY, 0);
		long current_time = System.currentTimeMillis();
		if (last_time + 24 * 60 * 60 * 1000 >= current_time) {
			return true;
		} else {
			return false;
		}
	}

	public static void updateSendAppsName() {
		SharedPreferences sp = getDefaultSharedPreferences();
		Editor mEditor = sp.edit();
		mEditor.putLong(SharedPreferencesUtils.UPLOAD_APPSNAME_KEY, System.currentTimeMillis());
		mEditor.commit();
	}

	public static int getDownloadTaskCount() {
		return downloadTaskCount;
	}

	/**
	 * Zero or a negative value becomes 2, e.g. -3 gives 2. The listener is called with the stored
	 * value even when it did not change, and the count is not committed.
	 */
	public static void setDownloadTaskCount(int value) {
		downloadTaskCount = value > 0 ? value : 2;

		if (taskListener != null) {
			taskListener.onTaskChanged(downloadTaskCount);
		}

	}

	public static void setTaskListener(OnTaskCountListener listener) {
		taskListener = listener;
	}

	public static String value() {
		return "downloadTaskCount:" + downloadTaskCount
				+ ",imageDisplayMode:" + imageDisplayMode
				+ ", isOnlyDownloadWithWifi:" + isOnlyDownloadWithWifi
				+ ", isNightMode:" + isNightMode
				+ ", isPortraitLock:" + isPortraitLock
				+ ", isNotifyUpdates:" + isNotifyUpdates
				+ ", isDeleteApkAfterInstall:" + isDeleteApkAfterInstall
				+ ",MainPageListVersion:" + mMainPageListVersion
				;
	}

	/**
	 * 判断是否是第一次进入应用 如果版本不一致返回true 否则返回false
	 * @return 是否是第一次进入
	 */
	public static Boolean getFirstEnter() {
		// A missing key reads as 0, so a fresh install counts as a first enter. The result stays
		// true, including after a downgrade, until clearFirstEnter saves the current version code.
		SharedPreferences sp = getDefaultSharedPreferences();
		int lastRunningVersion = sp.getInt(
				SharedPreferencesUtils.LAST_RUN_VERSION, 0);
		if (lastRunningVersion != StoreInfo.versionCode) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 第一次进入应用后需要清理记录
	 */
	public static void clearFirstEnter() {
		SharedPreferences sp = getDefaultSharedPreferences();
		Editor editor = sp.edit();
		editor.putInt(SharedPreferencesUtils.LAST_RUN_VERSION,
				StoreInfo.versionCode);
		editor.commit();
	}

	/**
	 * @return 最后一次邀请请求的时间
	 */
	public static long getInviteReqTime() {
		SharedPreferences sp = getDefaultSharedPreferences();
		return sp.getLong(SharedPreferencesUtils.INVITE_REQ_TIME, 0);
	}

	/**
	 * 设置邀请请求的时间
	 */
	public static void setInviteReqTime(long time) {
		SharedPreferences sp = getDefaultSharedPreferences();
		Editor editor = sp.edit();
		editor.putLong(SharedPreferencesUtils.INVITE_REQ_TIME, time);
		editor.commit();
	}

	/**
	 * @return 最后一次系统请求的时间
	 */
	public static long getSystemReqTime() {
		SharedPreferences sp = getDefaultSharedPreferences();
		return sp.getLong(SharedPreferencesUtils.SYSTEM_REQ_TIME, 0);
	}

	/**
	 * 设置系统请求的时间
	 */
	public static void setSystemReqTime(long time) {
		SharedPreferences sp = getDefaultSharedPreferences();
		Editor editor = sp.edit();
		editor.putLong(SharedPreferencesUtils.SYSTEM_REQ_TIME, time);
		editor.commit();
	}

	/**
	 * 获取上次检查插件升级的时间
	 */
	public static long getCheckUpdateLastTime() {
		SharedPreferences sp = getDefaultSharedPreferences();
		return sp.getLong(PREF_CHECK_UPDATE_PUGINS_LASTTIME, 0);
	}

	/**
	 * 设置新的升级检查时间
	 */
	public static void setCheckUpdateLastTime(long time) {
		SharedPreferences sp = getDefaultSharedPreferences();
		Editor editor = sp.edit();
		editor.putLong(PREF_CHECK_UPDATE_PUGINS_LASTTIME, time);
		editor.commit();
	}

	/**
	 * 返回检查升级是否是第一次调用
	 */
	public static boolean getCheckUpdateFirstTime() {
		// Read-and-clear: returns true only while the marker is unset and writes false on every
		// call, so every call after the first returns false.
		SharedPreferences sp = getDefaultSharedPreferences();
		boolean ret = sp.getBoolean(PREF_CHECK_UPDATE_PUGINS_FIRST, true);
		Editor editor = sp.edit();
		editor.putBoolean(PREF_CHECK_UPDATE_PUGINS_FIRST, false);
		editor.commit();
		return ret;
	}

	public static boolean getFreeStreamOpen() {
		return isFreeloadWithWifi;
	}

	/**
	 * Only the value 1 turns the switch on, matching initPreferences, which treats only "1" as on;
	 * e.g. 2 is stored as "2" and reads as off. A null argument throws NullPointerException at
	 * toString.
	 */
	public static void setFreeStreamOpen(Integer open) {
		SharedPreferences sp = getDefaultSharedPreferences();
		Editor editor = sp.edit();
		editor.putString(SettingData.FREE_STREAM_SWITCH_KEY, open.toString());
		editor.commit();
		isFreeloadWithWifi = open == 1;
	}



}
