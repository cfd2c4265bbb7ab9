/*
 * Caches the system NotificationManager and starts an update-notification check. If the update
 * list is not valid, it sets up preferences, recommend ids, the ignore map and installed/download
 * records before loading versions. Otherwise it tells the update notification that the list is
 * loaded.
 */
package com.mellario.appstore.common;

import android.app.NotificationManager;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.data.handler.CheckVersionLoader;
import com.mellario.appstore.data.loader.DataLoadImpl;
import com.mellario.appstore.download.DatabaseManager;
import com.mellario.appstore.eventbus.event.DataChangedEvent;
import com.mellario.appstore.notification.UpdateNotification;

import java.text.DecimalFormat;

public class NotificationUtil {

	private static NotificationManager manager;
	/**
	 * Keeps at least one integer digit and exactly two decimals, e.g. 3.14159 becomes 3.14.
	 */
	public static final DecimalFormat myformat = new DecimalFormat("#####0.00");

	public static NotificationManager getNotificationManager() {

		if (null == manager) {
			manager = (NotificationManager) StoreInfo.getContext()
					.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		}
		return manager;
	}

	public static void CheckUpdateNotify() {
		UpdateNotification updateNotification = UpdateNotification
				.getInstance();
		if (!UpdateAppList.isValid()) { // 商城未运行
			VLog.d("dev.user", "market is not running, isNotifyUpdates:"
					+ SettingData.isNotifyUpdates);
			SettingData.initPreferences();

			Init.isOutStart = true;

			DataLoadImpl.loadRecommendListIds();

			Constants.IGNORE_APP_MAP = AppUtil.getIgnoreApp();
			// Records are filled only until one call succeeds, and the version check needs that
			// success.
			if (!StoreInfo.isInitSuccess) {
				StoreInfo.isInitSuccess = DatabaseManager.DownloadAppControl
						.getInstance().fillInstalledAndDownloadApp();
			}
			if (StoreInfo.isInitSuccess) {
				CheckVersionLoader.getInstance().load(
						InstalledAppList.getInstance().getData());
			}
		} else {
			// Called directly on the current thread.
			updateNotification
					.onEventMainThread(new DataChangedEvent(
							Notify.NOTIFY_UPDATELIST_LOADED));

		}
	}

}
