/*
 * Reacts to connectivity broadcasts by first refreshing HttpUtil's network type and then stopping
 * unless an active network is connected. With no activities on the ActivityStack, connectState 2
 * and neither isTodayNotified(7) nor isTodayNotified(8) true, it starts a self-update check and
 * registers itself on the BusProvider bus so onEventMainThread can react to the result. It may
 * also trigger an update notification and clear StoreActionReciverDelegate.isJustBoot, the flag
 * that receiver sets on boot.
 */
package com.mellario.appstore.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mellario.appstore.baseapi.receiver.IPackageReceiver;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.common.Init;
import com.mellario.appstore.common.NotificationUtil;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.SelfUpdateInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.SelfUpdateEvent;
import com.mellario.appstore.ui.StoreUiFacade;
import com.mellario.plugin.api.activity.ActivityStack;

public class PackageReceiverDelegate implements IPackageReceiver{

	/**
	 * app_update_notify only gates the CheckUpdateNotify call; the isJustBoot reset below still
	 * happens when it is false.
	 */
	public void onReceive(Context context, Intent intent, boolean app_update_notify) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			VLog.v("dev.log", "PackageReceiver CONNECTIVITY_CHANGE");
			// Runs before the connectivity checks, so HttpUtil.connectState is refreshed even when
			// the method returns early for a missing or disconnected network.
			HttpUtil.setNetType(context);
			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(null == conn){
				return ;
			}
			NetworkInfo networkInfo = conn.getActiveNetworkInfo();
			if (null == networkInfo || !networkInfo.isConnected()) {
				return;
			}
			// 无界面
			if (HttpUtil.connectState == 2 && ActivityStack.getActivityStack().size() <= 0
					&& !SelfUpdateInfo.getInstance().isTodayNotified(7)
					&& !SelfUpdateInfo.getInstance().isTodayNotified(8)) {
				VLog.v("download", "Start checkSelfUpdate in PackageReceiver");
				Init.init();
				GlobalData.checkSelfUpdate(null, 1, true);
				BusProvider.get().register(this);
			}
			
			// Enters when the device just booted with the sdcard flag set, or whenever
			// connectState is 2.
			if ((StoreActionReciverDelegate.isJustBoot && StoreActionReciverDelegate.getSdcardEnable())
					|| HttpUtil.connectState == 2) {
				if (StoreUiFacade.getInstance().QueryNotificationSwitch()) {
					VLog.v("dev.log", "PackageReceiver isNotifyUpdates:" + SettingData.isNotifyUpdates());
					if (SettingData.isNotifyUpdates()) {	
						//有更新应用通知
						if(app_update_notify){
							NotificationUtil.CheckUpdateNotify();
						}
						// isJustBoot is cleared only when both the notification switch and the
						// notify-updates setting are on, so otherwise the boot condition stays
						// true for later broadcasts.
						StoreActionReciverDelegate.isJustBoot = false;
					}
				}
			}
		}
	}


	public void onEventMainThread(final SelfUpdateEvent event) {
		VLog.v("dev.log", "PackageReceiver onEventMainThread(SelfUpdateEvent) " + event.getState());
		// Other states are ignored and the subscription stays in place until a 202 event arrives.
		if (event.getState() == 202) {
			SelfUpdateInfo.getInstance().checkAndShowNotification(1);
			BusProvider.get().unregister(this);
		}

	}
}
