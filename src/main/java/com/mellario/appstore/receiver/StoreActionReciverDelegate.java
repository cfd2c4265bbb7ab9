/*
 * Dispatches system broadcasts for the store: boot, screen on/off, connectivity, package
 * added/removed, media state, user present, data cleared, shutdown and close-system-dialogs. The
 * static isJustBoot and isSdcardEnable flags are shared with PackageReceiverDelegate, and
 * setSdcardEnable passes each change on to GlobalData and the optional mSdcardListener. Package
 * add and remove update ItemCache, DatabaseManager, InstalledAppList and UpdateAppList, then post
 * events on the BusProvider bus. On WIFI, free-flow downloading starts at once, or after a
 * one-shot DownFreeLoadedEvent on the default EventBus while DownloadAppList is still
 * initialising. startPush is called from several branches and is gated by a shared-preferences
 * flag that shutdown sets to false.
 */
package com.mellario.appstore.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Message;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.baseapi.receiver.IStoreActionReceiver;
import com.mellario.appstore.cache.ByteCache;
import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.common.Init;
import com.mellario.appstore.common.PowerSparer;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.SharedPreferencesUtils;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.download.DatabaseManager;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DownFreeLoadedEvent;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;
import com.mellario.appstore.eventbus.event.ScreenStateEvent;
import com.mellario.appstore.fragment.BaseFragment;
import com.mellario.appstore.push.PushService;
import com.mellario.appstore.ui.StoreUiFacade;
import com.mellario.plugin.api.activity.ActivityStack;
import com.mellario.plugin.api.activity.ShardActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.security.Security;

public class StoreActionReciverDelegate implements IStoreActionReceiver{

	private static final String TAG = StoreActionReciverDelegate.class.getSimpleName();
	/**
	 * Saved by every onReceive call so onEventMainThread, whose event carries no Context, can
	 * start the service with the last broadcast's context.
	 */
	private Context context;

	/**
	 * sdcard是否可用
	 */
	private static boolean isSdcardEnable = true;

	/**
	 * 是否刚刚启动
	 */
	public static boolean isJustBoot = false;

	/**
	 * Getter and setter are both static synchronized, so they lock the same class monitor.
	 */
	public synchronized static boolean getSdcardEnable() {
		return isSdcardEnable;
	}

	/**
	 * Stores the flag first, then informs GlobalData and, if one is set, mSdcardListener with the
	 * new value.
	 */
	private synchronized static void setSdcardEnable(boolean iSdcardEnable) {
		isSdcardEnable = iSdcardEnable;
		GlobalData.onSdcardChanged(isSdcardEnable);
		if (mSdcardListener != null) {
			mSdcardListener.onSdcardChangeEnable(isSdcardEnable);
		}
	}

	/**
	 * These two values pick the PackageChangeEvent constructor in notifyChanged; any other value
	 * posts nothing.
	 */
	static final int ACTION_PACKAGE_ADDED = 0;
	static final int ACTION_PACKAGE_REMOVED = 1;

	/**
	 * For an add only name and version are sent; for a removal the old version and newVersionCode
	 * (-1 when no pending update was reset) are both sent.
	 */
	private void notifyChanged(int ACTION, String packageName, int versionCode, int newVersionCode) {
		if (ACTION == ACTION_PACKAGE_ADDED) {
			BusProvider.get().post(new PackageChangeEvent(packageName, versionCode));
		} else if (ACTION == ACTION_PACKAGE_REMOVED) {
			BusProvider.get().post(new PackageChangeEvent(packageName, versionCode, newVersionCode));
		}
	}

	private void notifyUIState(AppNode appNode) {
		VLog.d("DEBUG", "PACKAGE_ADDED,nodeid:" + appNode.getAppid());
		// Nodes created for packages unknown to ItemCache carry appid -1, so they post no event
		// unless a download record supplied a real appid.
		if (appNode != null && appNode.getAppid() > 0) {
			Message msg = new Message();
			msg.what = 1002;
			msg.obj = appNode;
			BusProvider.get().post(new DownloadProcessEvent(msg));
		}

	}

	/**
	 * sdcard状态改变时的监听器
	 *
	 */
	public static StoreUiFacade.OnSdcardChangeListener mSdcardListener;

	/**
	 * Unregisters first, making this a one-shot listener, then reloads the free-flow list and
	 * starts downloading with the saved context.
	 */
	public void onEventMainThread(DownFreeLoadedEvent event){
		EventBus.getDefault().unregister(this);
		DownloadAppList.reloadFreeFlowAppsFromDB();
		startFreeDown(context);
	}

	private void startFreeDown(Context context) {
		//启动免流量下载
				if (SettingData.getFreeStreamOpen()) {
					File f = null;
					// f stays null when downLocation is null or "0", or when the lookup throws
					// (for example new File(null) when the map lacks the key), because the
					// exception is swallowed.
					if (SettingData.downLocation != null && !"0".equals(SettingData.downLocation)) {
						try {
							f = new File(GlobalData.getDownLocationMap().get(SettingData.downLocation));
						} catch (Exception e) {
						}
					}
					//检查存储路径是否有空闲
					if (null != DownloadAppList.mDownloadFreeFlow && DownloadAppList.mDownloadFreeFlow.size() > 0
							&& AppUtil.checkStorageRom(f, 209715200L)) {
						context.startService(DownloadHelper.newStartFreeFlowIntent());
					}
				}
	}

	public void onReceive(Context context, Intent intent, boolean disable_push) {
		this.context = context;
		String action = intent.getAction();
		VLog.i("StoreActionReciver", "onReceive action:" + action);
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			//启动完成，则重置刚刚启动，sdcard不可用
			isJustBoot = true;
			setSdcardEnable(false);
			Init.init();
			startPush(intent.getAction(), context, disable_push);
		} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			PowerSparer.lock();
			Init.init();
			// Screen off posts state 0 and screen on posts state 1, after startPush.
			BusProvider.get().post(new ScreenStateEvent(0));

		} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
			Init.init();
			startPush(intent.getAction(), context, disable_push);
			BusProvider.get().post(new ScreenStateEvent(1));

		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			HttpUtil.setNetType(context);
			VLog.i("NET", "network_connectivity_changed,插件接受到网络切换的广播");
			// In connectState 1 with the WLAN-only setting, all downloads are stopped; the toast
			// appears only when the store has activities open.
			if (HttpUtil.connectState == 1) {
				if (SettingData.isOnlyDownloadWithWifi()) {
					if (ActivityStack.getActivityStack().size() > 0) {
						ToastUtil.showToast("您设置了只在WLAN连接时下载,当前无法下载应用");
					}
					// 停止所有下载
					context.startService(DownloadHelper.newStopAllDownloadIntent());
				}
			}
			
			// 启动流量下载
			if(AppUtil.getActiveNetworkType() != null && "WIFI".equals(AppUtil.getActiveNetworkType().getTypeName())){
				//初始化中，需要等待初始化完成
				if(!DownloadAppList.isFreeIniting){
					// The DB is reread only when the list is null or empty.
					if(null == DownloadAppList.mDownloadFreeFlow || DownloadAppList.mDownloadFreeFlow.size() == 0){
						DownloadAppList.reloadFreeFlowAppsFromDB();
					}
					startFreeDown(context);
				}else{
					//需要注册一次性监听事件
					if (!EventBus.getDefault().isRegistered(this)) {
						EventBus.getDefault().register(this);
					}
				}
			}

			// A TTL of 0 in both the system and security properties turns off JVM caching of
			// successful DNS lookups, so addresses resolved before the network change are not
			// reused.
			System.setProperty("networkaddress.cache.ttl", "0");
			Security.setProperty("networkaddress.cache.ttl", "0");

			Init.init();
			startPush(intent.getAction(), context, disable_push);
		} else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {

			VLog.i("DEBUG",
					"---------PACKAGE_ADDED StoreInfo.isInitSuccess=" + StoreInfo.isInitSuccess + " == "
							+ StoreInfo.getContext().toString());

			String tPackage = intent.getDataString();
			// Strips the 8-character "package:" prefix of the data string.
			tPackage = tPackage.substring(8);
			// datastring会带着起package:
			boolean tIsReplace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			// True when the installed package is this store itself, which keeps it out of the
			// store-download branch below.
			boolean tIsMarket = tPackage.equals(context.getPackageName());
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = null;
			String tName = null;
			String tVerName = null;
			int tVerCode = 0;
			try {
				packageInfo = pm.getPackageInfo(tPackage, 0);
				tVerCode = packageInfo.versionCode;
				tVerName = packageInfo.versionName;
				tName = packageInfo.applicationInfo.name;
			} catch (Exception e) {
				e.printStackTrace();
				// If the package info cannot be read, handling stops and no event is posted.
				return;
			}
			VLog.i("DEBUG", "应用安装:" + tPackage + "  " + tVerCode + " Ver:" + tVerName + " " + tName + " 是否升级："
					+ tIsReplace);
			AppNode tInfo = ItemCache.getInstance().get(tPackage, tVerCode);
			// A cached node already in state 6 with the same version means this install was
			// handled, so the broadcast is ignored.
			if (tInfo != null && tInfo.getState() == 6 && tInfo.getVersionCode() == tVerCode) {
				VLog.i("DEBUG", "PACKAGE_ADDED installed,return+++");
				return;
			} else {
				VLog.i("DEBUG", "PACKAGE_ADDED 555");
				// Unknown package: a node is built from PackageManager data with appid -1, file
				// size from the APK's length cast to int, and isSelfDownload false.
				if (tInfo == null) {
					VLog.i("DEBUG", "packname not found in ItemCache");
					tInfo = new AppNode();
					tInfo.setAppid(-1);
					tInfo.setPackageName(tPackage);
					tInfo.setVersionCode(tVerCode);
					tInfo.setVersionName(tVerName);
					tInfo.setFileSize((int) new File(packageInfo.applicationInfo.sourceDir).length());
					tInfo.setName(packageInfo.applicationInfo.loadLabel(pm).toString());
					tInfo.setIsSelfDownload(false);
				} else {
					try {
						ActionLogger.buildInstallJSONObject(tInfo.getPath(), tInfo.getAppid(), tInfo.getName(),
								tInfo.getVersionCode(), 2, 0);
					} catch (Exception e) {
					}
				}
				tInfo.setState(6);
				AppNode tInstallInfo = DatabaseManager.DownloadAppControl.getInstance().selectInstalled(tPackage,
						tVerName, tVerCode);
				if (tInstallInfo != null) {
					VLog.i("DEBUG", "packnaem found in install list");
				}

				AppNode tDownInfo = DatabaseManager.DownloadAppControl.getInstance().selectDownloaded(tPackage,tVerName, tVerCode);
								
				AppNode tUninstallInfo = DatabaseManager.DownloadAppControl.getInstance().selectInfoWithPackage(tPackage);

				// Counts as a store download when a downloaded record matches, or when this is a
				// replace and an uninstalled record exists. Appid and path are copied only onto a
				// freshly built node, and run count and order carry over on a replace.
				if ((tDownInfo != null || (tUninstallInfo != null && tIsReplace)) && !tIsMarket) {
					VLog.i("DEBUG", "冒泡游戏下载");

					tInfo.setIsSelfDownload(true);
					if (tInfo.getAppid() == -1 && tDownInfo != null) {
						tInfo.setAppid(tDownInfo.getAppid());
						tInfo.setFilePath(tDownInfo.getFilePath());
					}
					if (tUninstallInfo != null && tIsReplace) {
						
						tInfo.setRunCount(tUninstallInfo.getRunCount());
						tInfo.setRunOrder(tUninstallInfo.getRunOrder());

					}
					AppUtil.sendInstallApk(tInfo);
				} else {
					VLog.i(TAG, "非冒泡游戏下载");
				}
				VLog.i("DEBUG", "PACKAGE_ADDED file:" + tInfo.getFilePath());
				// The uninstalled record is deleted only after its run data has been copied above.
				if (tUninstallInfo != null) {
					DatabaseManager.DownloadAppControl.getInstance().deleteUninstalledByPackageName(tPackage);
				}

				if (SettingData.isDeleteApkAfterInstall && tInfo.getFilePath() != null) {
					File file = new File(tInfo.getFilePath());
					if (file.exists()) {
						boolean success = file.delete();
						if (success) {
							// The path is cleared only after a successful delete; otherwise the
							// inserted record keeps pointing at the file.
							tInfo.setFilePath(null);
						}
					}
				}

				VLog.i("DEBUG", "PACKAGE_ADDED 999  ");
				if (InstalledAppList.isValid()) {
					VLog.i("DEBUG", "PACKAGE_ADDED InstalledAppList.isValid() ");

					// Packages whose sourceDir contains "/system/" are never added to or updated
					// in the installed list.
					if (!packageInfo.applicationInfo.sourceDir.contains("/system/")) {
						// 列表中没有添加过安装的
						if (!tIsReplace) {
							InstalledAppList.getInstance().addToFirst(tInfo, true);
						} else { // 更新
							VLog.i(TAG, "更新应用信息");
							InstalledAppList.getInstance().update(tInfo);
						}

					}
				}

				if (UpdateAppList.isValid()) {
					UpdateAppList.getInstance().remove(tInfo, tIsReplace);
				}
				// Persists the node in state 6 after the in-memory lists are updated, before the
				// events are posted.
				DatabaseManager.DownloadAppControl.getInstance().insertInfo(tInfo);

				notifyChanged(ACTION_PACKAGE_ADDED, tPackage, tInfo.getVersionCode(), -1);
				VLog.i("DEBUG", "PACKAGE_ADDED 999  000");
				notifyUIState(tInfo);
			}

		} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			// Same 8-character prefix strip as for PACKAGE_ADDED.
			String tPackage = intent.getDataString().substring(8);
			boolean tIsReplace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			VLog.i(TAG, "应用卸载:" + tPackage + " 是否升级：" + tIsReplace);
			// Shows the same-signature dialog over the top activity's fragment, then removes the
			// entry so it is shown once.
			if (Constants.sigSameMap.size() > 0 && Constants.sigSameMap.get(tPackage) != null) {
				AppUtil.showSameSignatureUninstalledDialog(Constants.sigSameMap.get(tPackage),
						(BaseFragment) ((ShardActivity) (Object) ActivityStack.getActivityStack().getLastActivity())
								.getFragment());
				Constants.sigSameMap.remove(tPackage);
			}

			// tVerCode stays 0 when the package is not in S_INSTED_MAP, and tNewCode stays -1
			// unless a pending update is reset.
			int tVerCode = 0;
			int tNewCode = -1;

			AppNode tUnInstalledRef = InstalledAppList.S_INSTED_MAP.get(tPackage);
			if (tUnInstalledRef != null) {
				tVerCode = tUnInstalledRef.getVersionCode();
				// 重新安装、更新不用删除
				if (!tIsReplace) {
					ActionLogger.buildUnInstallJSONObject(tUnInstalledRef.getPath(), tUnInstalledRef.getAppid(),
							tUnInstalledRef.getName(), tUnInstalledRef.getVersionCode(), 2);
					if (InstalledAppList.isValid()) {
						InstalledAppList.getInstance().remove(tPackage);
					}
				}
				if (UpdateAppList.isValid()) {
					AppNode tUpInfo = UpdateAppList.getInstance().remove(tPackage);
					AppNode tInfo = null;

					// The removed pending-update node is checked against ItemCache; a node in
					// state 5 goes back to state 1 with progress 0, and its version becomes
					// tNewCode.
					tInfo = ItemCache.getInstance().checkVersion(tUpInfo);

					if (tInfo != null && tInfo.getState() == 5) {
						tInfo.setState(1);
						tInfo.setDownloadProgress(0);
						tNewCode = tInfo.getVersionCode();
					}

				}
			}
			// Runs whether or not the package was found in S_INSTED_MAP.
			DatabaseManager.DownloadAppControl.getInstance().updateInfoUnistalled(tPackage);

			notifyChanged(ACTION_PACKAGE_REMOVED, tPackage, tVerCode, tNewCode);

		} else if (action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL) || action.equals(Intent.ACTION_MEDIA_REMOVED)
				|| action.equals(Intent.ACTION_MEDIA_SHARED) || action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			// Any of the four media-loss actions disables the image and byte disk caches and
			// clears the sdcard flag.
			ImageCache.getInstance().setDiskEnable(false);
			ByteCache.setDiskEnable(context, false);
			setSdcardEnable(false);
		} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			ImageCache.getInstance().setDiskEnable(true);
			ByteCache.setDiskEnable(context, true);
			setSdcardEnable(true);

		} else if (action.equals(Intent.ACTION_USER_PRESENT) || action.equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) {
			Init.init();
			startPush(intent.getAction(), context, disable_push);
		} else if (action.equals(Intent.ACTION_SHUTDOWN)) {
			// 存下关机时的标志
			SharedPreferences preferences = SharedPreferencesUtils.getDefaultSharedPreferences();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(Constants.ON_TAG, false);
			// commit writes synchronously, so the false ON_TAG is saved before power-off and
			// startPush sees the flag off after reboot.
			editor.commit();
		} else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			String reason = intent.getStringExtra("reason");
			// Only the "homekey" reason schedules timingKillSelf; other dialog-closing reasons are
			// ignored.
			if (reason != null && reason.equals("homekey")) {
				StoreUiFacade.timingKillSelf();
			}
		}
	}

	public void startPush(String event, Context aContext, boolean disable_push) {

    	SharedPreferences share = SharedPreferencesUtils.getDefaultSharedPreferences();
        boolean isStart = share.getBoolean(Constants.ON_TAG, false);
        long currentTime = System.currentTimeMillis();
        // Example: a TIME_TAG of 1000000 gives nextTime 1010000, so a call at 1005000 starts
        // nothing and one at 1010000 can start. A missing TIME_TAG defaults to 0, and any real
        // clock passes.
        long nextTime = share.getLong(Constants.TIME_TAG, 0L) + 10000L;

        VLog.i("SkyPush", "StoreActinReciver onRecieve:" + event);
        VLog.i("SkyPush", "StoreActinReciver isStart:" + isStart + " currTiem:" + currentTime + " nextTime:" + nextTime);
        // A push starts only when the flag is off, the 10 s gap has passed, and the host has not
        // disabled push.
        if (!isStart && currentTime >= nextTime && !disable_push) {
            new PushService().start();
        }
    }
}
