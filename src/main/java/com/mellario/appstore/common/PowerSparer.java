/*
 * Keeps the CPU awake with a partial wake lock while downloads are pending and the store is not in
 * the foreground. The lock and activity manager are created lazily. release clears both so they
 * are fetched again.
 */
package com.mellario.appstore.common;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.os.PowerManager;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.download.DownloadServiceDelegate;

import java.util.List;

/**
 * 节电策略：程序不在前台且有下载任务时保持CPU唤醒
 * 
 */

public class PowerSparer {
	static PowerManager.WakeLock wakeLock;
	static ActivityManager activityManager;

	public static void checkSpareable() {
		if (!isTop()) {
			lock();
		}
	}

	/**
	 * 锁定唤醒标志
	 */
	public static void lock() {

		if (!DownloadServiceDelegate.isTaskEmpty()) {
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) StoreInfo.getContext()
						.getSystemService(Context.POWER_SERVICE);

				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
						"PARTIAL_WAKE_LOCK");
			}

			// The held check stops repeated calls from stacking acquisitions, so one release frees
			// it.
			if (wakeLock != null && !wakeLock.isHeld()) {
				wakeLock.acquire();
			}
		}
	}

	public static boolean isTop() {
		if (activityManager == null) {
			activityManager = (ActivityManager) StoreInfo.getContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
		}

		// Only the first, most recent task is checked; a null or empty list counts as not on top.
		List<RunningTaskInfo> TaskList = activityManager.getRunningTasks(2);
		boolean topPackageStatus = false;
		if (TaskList != null && !TaskList.isEmpty()) {
			RunningTaskInfo rti = TaskList.get(0);
			String tmp = rti.topActivity.getPackageName();
			topPackageStatus = tmp.equals(StoreInfo.getPackageName());

		}

		return topPackageStatus;
	}

	public static void release() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		activityManager = null;
	}
}
