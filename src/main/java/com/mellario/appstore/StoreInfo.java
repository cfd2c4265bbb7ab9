/*
 * Holds app-wide store state in statics and fills it in initStore. It records the context, the app
 * name from resources, the package name and the version code and name. It also derives the log and
 * download directories from Constants.prePath plus the package name. Until initStore runs,
 * getContext and getPackageName return null and checkIsDownloadMySelf returns false. If the
 * package entry is missing, initStore only prints a stack trace and leaves the version fields at
 * their earlier values.
 */
package com.mellario.appstore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.opensky.androidho.ui.R;

/**
 * 初始化Utils
 */
public class StoreInfo {

	/**
	 * 没有升级
	 */
	public final static int PLUGIN_update_none = 0;
	/**
	 * 升级中未完成
	 */
	public final static int PLUGIN_update_not_finish = 1;
	/**
	 * 升级完成已经安装到本地
	 */
	public final static int PLUGIN_update_finish = 2;

	/**
	 * 表明应用程序是否初始化成功
	 */
	public static boolean isInitSuccess = false;

	/**
	 * Starts at 0, the value of PLUGIN_update_none.
	 */
	public static int pluginUpdate = 0;

	/**
	 * Returned by both QueryAppName and getmAppName; left unchanged when getResources returns
	 * null.
	 */
	private static String mAppName = "";

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		StoreInfo.context = context;
	}

	private static Context context;
	private static String packageName;
	public static int versionCode;
	public static String versionName;

	public static String QueryAppName() {
		return mAppName;
	}

	public static void initStore(Context context) throws Exception {
		StoreInfo.context = context;

		Resources resources = context.getResources();
		if (resources != null) {
			// 获取应用名称
			mAppName = resources.getString(R.string.app_name);
		}
		packageName = context.getPackageName();
		// With packageName "com.example.app", the log directory becomes prePath +
		// "com.example.app/log/" and the download root prePath + "com.example.app/download/"; no
		// separator is inserted between prePath and the package name.
		StringBuilder sBuilder = new StringBuilder(Constants.prePath);
		sBuilder.append(packageName);
		// Each path gets a new builder seeded from sBuilder's text, so appending "/log/" does not
		// leak into the download path.
		Constants.LOG_INSTED_DIR = new StringBuilder(sBuilder.toString())
				.append("/log/").toString();// 目录
		DownloadHelper.rootDir = new StringBuilder(sBuilder.toString()).append(
				"/download/").toString();

		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
			// The version name is written to both GlobalData.VERSION_NAME and versionName, so
			// either can be read afterwards.
			GlobalData.VERSION_NAME = packInfo.versionName;
			versionCode = packInfo.versionCode;
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否是下载自己
	 */
	public static boolean checkIsDownloadMySelf(int appId) {
		// Looks up the app id in the download list and returns true only when an entry exists and
		// its package name equals this app's. Calling equals on the entry's name means a null
		// packageName yields false.
		AppNode info = DownloadAppList.getInstance().get(appId);
		if (info != null && info.getPackageName().equals(packageName)) {
			return true;
		}
		return false;
	}

	public static String getPackageName() {
		return packageName;
	}

	public static void setPackageName(String packageName) {
		StoreInfo.packageName = packageName;
	}

	public static int getVersionCode() {
		return versionCode;
	}

	public static void setVersionCode(int versionCode) {
		StoreInfo.versionCode = versionCode;
	}

	public static String getVersionName() {
		return versionName;
	}

	public static void setVersionName(String versionName) {
		StoreInfo.versionName = versionName;
	}

	public static boolean isInitSuccess() {
		return isInitSuccess;
	}

	public static void setInitSuccess(boolean isInitSuccess) {
		StoreInfo.isInitSuccess = isInitSuccess;
	}

	public static String getmAppName() {
		return mAppName;
	}

	public static void setmAppName(String mAppName) {
		StoreInfo.mAppName = mAppName;
	}

}
