/*
 * Holds app-wide static state and runs startup, cleanup and shutdown work for the store client.
 * Lazily caches two default bitmaps and a map of download locations built from the writable
 * storage volumes. Background jobs (cache purge, self-update, version check, general config, help
 * and licence info) are wrapped in ActionRunnable, submitted to ThreadPool and dispatched by an
 * action code, with results posted back through a caller's Handler. The CDN domain check rewrites
 * shared Constants peers in place. destroy and undoubtedExit tear down caches, services and
 * notifications, and undoubtedExit ends the process.
 */
package com.mellario.appstore.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.business.FrameControl;
import com.mellario.appstore.business.InviteMessageControl;
import com.mellario.appstore.business.SystemMessageControl;
import com.mellario.appstore.cache.ByteCache;
import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.data.SelfUpdateInfo;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.FriendList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.entity.PreviewImageCondition;
import com.mellario.appstore.data.entity.ProductBrief;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.data.entity.feed.FriendFeedList;
import com.mellario.appstore.data.handler.CheckVersionLoader;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.data.loader.DataLoadImpl;
import com.mellario.appstore.data.loader.GeneralConfigLoader;
import com.mellario.appstore.data.loader.HelpInfoLoader;
import com.mellario.appstore.data.loader.LicenceInfoLoder;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.notification.BaseNotification;
import com.mellario.appstore.notification.DownloadRtpNotification;
import com.mellario.appstore.ui.StoreUiFacade;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.activity.ActivityStack;
import com.mellario.plugin.api.util.PluginUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class GlobalData {

	private static final String TAG = GlobalData.class.getSimpleName();
	/**
	 * Action codes that ActionRunnable.run switches on to pick which background job to perform.
	 */
	private static final int ACTION_RUN_SANINTY = 0;

	private static final int ACTION_RUN_SELFUPDATE = 1;
	private static final int ACTION_RUN_FRAMEANDLOGO = 2;
	private static final int ACTION_RUN_CHECKGENERALCONFIG = 4;
	/***
	 * 获取帮助信息
	 */
	private static final int ACTION_RUN_CHECKHELPINFO = 5;
	/***
	 * 获取授权信息
	 */
	private static final int ACTION_RUN_CHECKLICENCEINFO = 6;
	private static final int ACTION_RUN_ASKUSERCONTENT = 7;

	/**
	 * Shared across callers and decoded lazily; a recycled bitmap is decoded again on the next
	 * request.
	 */
	private static Bitmap mDefaultBitmap = null;
	private static Bitmap mDefaultPreviewBitmap = null;
	private static HashMap<String, String> downLocationMap = null;

	/**
	 * Returns null if nothing is cached and the context is null, since no decode is attempted
	 * then.
	 */
	public static Bitmap getDefaultBitmap(Context context) {
		if (mDefaultBitmap == null || mDefaultBitmap.isRecycled()) {
			if (context != null) {
				mDefaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.banner_default);
			}
		}
		return mDefaultBitmap;
	}

	/**
	 * Catches any Throwable from the decode, including a null context or an out-of-memory error,
	 * and then returns null.
	 */
	public static Bitmap getDefaultPreviewBitmap(Context context) {
		if (mDefaultPreviewBitmap == null || mDefaultPreviewBitmap.isRecycled()) {
			try {
				mDefaultPreviewBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.gallery_thumb_default);
			} catch (Throwable t) {
				t.printStackTrace();
				mDefaultPreviewBitmap = null;
			}
		}
		return mDefaultPreviewBitmap;
	}

	public static ProductBrief Brief = null;
	public static String VERSION_NAME;
	public static boolean disAllowIntercept = false;
	public static PreviewImageCondition[] previewConditions = null;

	/**
	 * Logs the exit first, then attempts a silent self-update install before the caches,
	 * activities and services it depends on are torn down; always returns true.
	 */
	public static boolean destroy(String aCallStack) {

		ActionLogger.buildApplicationExitJSONObject(aCallStack);
		SelfUpdateInfo.getInstance().checkAndInstallSelfSilent();
		CheckVersionLoader.destroy();
		FrameControl.destroy();
		ActivityStack.getActivityStack().finishAll();
		ByteCache.getInstance().clear();
		Context context = StoreInfo.getContext();
		context.stopService(new Intent(Constants.SERVICE_ACTION_CLICK));
		ImageCache.getInstance().clear();
		AsyncImageLoader.getInstance().destory();
		// The download service is stopped only when both queues exist and are empty; if either
		// list is null or still holds items, the service keeps running.
		if (DownloadAppList.mDownloading != null && DownloadAppList.mDownloading.size() == 0
				&& DownloadAppList.mDownloadFreeFlow != null && DownloadAppList.mDownloadFreeFlow.size() == 0) {
			context.stopService(new Intent(Constants.DOWNLOAD_SERVICE_ACTION_OPEN));
		}
		BaseNotification.cancelAll();
		FriendList.getInstance().destroy();
		FriendFeedList.getInstance().destroy();
		/* 消息中心中新邀请的实例 */
		InviteMessageControl.getInstance().destroy();
		AppUtil.sendAppExitBroadcast(PluginUtil.getRootContext());
		return true;

	}

	/***
	 * 这里提供一个确保绝对退出的方法
	 */
	public static void undoubtedExit(String aPath) {
		/***
		 * 清理工作
		 */
		DownloadRtpNotification.getInstance().destroy();
		// Runs the full destroy sequence first, then releases the remaining static singletons and
		// the thread pool.
		GlobalData.destroy(aPath);
		DownloadAppList.destroy();
		UpdateAppList.destroy();
		ItemCache.destroy();
		AsyncImageLoader.destroy();
		ThreadPool.destroy();
		SystemMessageControl.getInstance().destroy();
		// Failures to stop either service are ignored so that shutdown still reaches System.exit.
		try {
			StoreInfo.getContext().stopService(new Intent(Constants.DOWNLOAD_SERVICE_ACTION_OPEN));
			StoreInfo.getContext().stopService(new Intent(Constants.DIALOG_SERVICE_ACTION));
		} catch (Exception e) {
		}
		SharedPreferences.Editor editor = SharedPreferencesUtils.getDefaultSharedPreferences().edit();
		// commit writes synchronously, so the cleared flag is stored before the process is killed
		// on the next lines.
		editor.putBoolean(Constants.ON_TAG, false);
		editor.commit();
		System.exit(0);
	}

	/***
	 * 后台清理缓存，完成后通知 handle
	 */
	public static void sanitize(Handler handle, int what) {
		// Uses submitHideTask, unlike the other jobs here, which go through submitTask; the
		// handler receives `what` once purging finishes.
		ActionRunnable mActionRun = new ActionRunnable(handle, what, ACTION_RUN_SANINTY, null);
		ThreadPool.submitHideTask(mActionRun);
	}

	public static void checkSelfUpdate(Handler handle, int what, boolean isUserAction) {
		ActionRunnable mActionRun = new ActionRunnable(handle, what, ACTION_RUN_SELFUPDATE, null);
		mActionRun.isUserAction = isUserAction;
		ThreadPool.submitTask(mActionRun);
	}

	public static void checkFrameworkAndLogo(Handler handle, int what) {
		ActionRunnable mActionRun = new ActionRunnable(handle, what, ACTION_RUN_FRAMEANDLOGO, null);
		ThreadPool.submitTask(mActionRun);
	}

	public static void checkGeneralConfig() {
		// No handler is given; the job applies its results itself through a main-thread handler.
		ActionRunnable mActionRun = new ActionRunnable(null, 0, ACTION_RUN_CHECKGENERALCONFIG, null);
		ThreadPool.submitTask(mActionRun);
	}

	/***
	 * 检查用户提问
	 * 
	 * @param aVer
	 */
	public static void checkAskUserContent(Handler aHandle, Long aVer) {
		ActionRunnable TheHelp = new ActionRunnable(aHandle, 0, ACTION_RUN_ASKUSERCONTENT, aVer);
		ThreadPool.submitTask(TheHelp);
	}

	/**
	 * 检查帮助信息
	 */
	public static void checkHelpInfo(Handler aHandle, Long aCurVersion) {
		// The version is carried in mExObj and cast back to Long by the runnable; the result
		// arrives as msg.obj with what 0.
		ActionRunnable TheHelp = new ActionRunnable(aHandle, 0, ACTION_RUN_CHECKHELPINFO, aCurVersion);
		ThreadPool.submitTask(TheHelp);
	}

	/**
	 * 检查授权信息
	 */
	public static void checkLicenceInfo(Handler aHandle, Long aCurVersion) {
		ActionRunnable TheHelp = new ActionRunnable(aHandle, 0, ACTION_RUN_CHECKLICENCEINFO, aCurVersion);
		ThreadPool.submitTask(TheHelp);
	}

	/***
	 * 检查CDN服务器域名
	 */
	public static void checkCdnServerDomain(boolean retry) {
		try {
			// Keys 8, 5 and 2 map to the comm, user and download peers; a missing or empty entry
			// leaves that peer and its derived domain unchanged.
			SparseArray<String> domainHasMap = DataLoadImpl.checkCdnServerDomain();
			if (null != domainHasMap) {
				String value = domainHasMap.get(8);
				if (!TextUtils.isEmpty(value)) {
					Constants.PEER_COMMPROTOCOL = value;
					Constants.DOMAIN_COMMPROTOCOL = AppUtil.getDomainFromPeer(Constants.PEER_COMMPROTOCOL);
				}
				value = domainHasMap.get(5);
				if (!TextUtils.isEmpty(value)) {
					Constants.PEER_USERPROTOCOL = value;
					Constants.DOMAIN_USERPROTOCOL = AppUtil.getDomainFromPeer(Constants.PEER_USERPROTOCOL);
				}
				value = domainHasMap.get(2);
				if (!TextUtils.isEmpty(value)) {
					Constants.PEER_DOWNLOADAPK = value;
					Constants.DOMAIN_DOWNLOADAPK = AppUtil.getDomainFromPeer(Constants.PEER_DOWNLOADAPK);
				}
			} else {
				// A null result is retried once, passing false so recursion stops after two calls
				// at most; an exception is only logged and is never retried.
				if (retry) {
					VLog.v("checkCdnServerDomain", "failed, retry");
					checkCdnServerDomain(false);
				} else {
					VLog.v("checkCdnServerDomain", "failed, use default");
				}
			}
			VLog.v(
					"checkCdnServerDomain",
					"Constants.PEER_COMMPROTOCOL=" + Constants.PEER_COMMPROTOCOL
							+ "\nConstants.PEER_USERPROTOCOL=" + Constants.PEER_USERPROTOCOL
							+ "\nConstants.PEER_DOWNLOADAPK=" + Constants.PEER_DOWNLOADAPK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sums the external and internal byte caches plus the phone download directory; directories
	 * that do not exist count as 0.
	 */
	public static long getCacheSize() {
		long size = 0l;
		File tFile = AppUtil.getExternalStorageDirectory();
		if (tFile != null) {
			File frameWork = new File(tFile, Constants.prePath + StoreInfo.getPackageName() + "/cache/byte");
			size += getFileSize(frameWork);
		}
		VLog.d(TAG, "SD cache-size:" + size);
		File path = StoreInfo.getContext().getCacheDir();
		if (path != null) {
			File frameWork = new File(path, "/cache/byte");
			size += getFileSize(frameWork);
		}
		File fileDownload = DownloadHelper.getPhoneDownloadDir();
		if (fileDownload != null) {
			size += getFileSize(fileDownload);
		}

		VLog.d(TAG, "Totle cache-size:" + size);
		return size;
	}

	/**
	 * Recurses through directories; an unreadable directory whose listFiles returns null counts as
	 * 0 rather than failing.
	 */
	private static long getFileSize(File f) {
		long dirSize = 0;
		if (f.exists()) {
			if (f.isFile()) {
				dirSize = f.length();
			} else if (f.isDirectory()) {
				File[] files = f.listFiles();
				if (files != null) {
					for (File temp : files) {
						dirSize += getFileSize(temp);
					}
				}
			}
		}
		return dirSize;
	}

	public static HashMap<String, String> getDownLocationMap() {
		if (downLocationMap == null) {
			initLocationMap();
		}
		return downLocationMap;
	}

	/**
	 * Drops the cached map and rebuilds it at once, so volumes mounted or removed since the last
	 * build are picked up.
	 */
	public static void resetDownLocationMap() {
		downLocationMap = null;
		initLocationMap();
	}

	/**
	 * Key "0" is the app's internal files directory and keys "1".."n" are the writable volumes in
	 * the order found, e.g. two writable cards give {"0": files, "1": first, "2": second}.
	 */
	private static void initLocationMap() {
		VLog.i(TAG, "initLocationMap()");
		String phonePath = StoreInfo.getContext().getFilesDir().getPath();
		String[] sdcardPaths = getSDCardPaths();
		downLocationMap = new HashMap<String, String>();
		if (phonePath != null) {
			downLocationMap.put("" + 0, phonePath);
		}
		if (sdcardPaths != null) {
			int i = 1;
			for (String path : sdcardPaths) {
				VLog.i(TAG, "sdcardPaths!=null path:" + path);
				downLocationMap.put("" + i, path);
				i++;
			}
		}
	}

	/***
	 * 获取各个SDCARD的路径地址
	 */
	@SuppressLint("InlinedApi")
	public static String[] getSDCardPaths() {
		String[] paths = null;
		// Parses the SDK level from the string field.
		int apiVer = Integer.parseInt(Build.VERSION.SDK);
		if (apiVer >= 9) {
			try {
				StorageManager mStorageManager = (StorageManager) StoreInfo.getContext().getSystemService(
						Context.STORAGE_SERVICE);
				// getVolumePaths is looked up by reflection; if it is absent or fails, the
				// exception is caught and the single-volume fallback below is used.
				Method mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
				paths = (String[]) mMethodGetPaths.invoke(mStorageManager);
				int size = 0;
				if (paths != null) {
					File file = null;
					for (int i = 0; i < paths.length; i++) {
						String s = paths[i];
						// 写入临时文件以确认该路径可写
						try {
							// Each volume is probed by writing and then deleting a temporary file;
							// a volume that cannot be written is set to null and left out of the
							// count.
							file = new File(s, "tmp.tmp");
							FileOutputStream outStream = new FileOutputStream(file);
							try {
								outStream.write("RENRALIX TEST".getBytes());
							} finally {
								outStream.close();
							}
							size++;
						} catch (Exception e) {
							e.printStackTrace();
							paths[i] = null;
						} finally {
							file.delete();
						}
					}
				}
				// Compacts the surviving entries in order, e.g. [A, null, C] with size 2 gives [A,
				// C]; a null paths array throws here and also ends in the fallback.
				String[] userPaths = new String[size];
				int j = 0;
				for (String p : paths) {
					if (p != null && j < size) {
						userPaths[j++] = p;
					}
				}
				// With no writable volume, size is 0 and control falls through to the primary
				// external storage check.
				if (size > 0) {
					return userPaths;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		VLog.i(TAG, "Environment.getExternalStorageState():" + Environment.getExternalStorageState());

		// The fallback yields at most one path and only when primary external storage is mounted.
		if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return null;
		}
		File sdcard = Environment.getExternalStorageDirectory();
		VLog.i(TAG, "sdcard:" + sdcard);
		if (sdcard != null) {
			paths = new String[1];
			paths[0] = sdcard.getPath();
			return paths;
		}
		return null;

	}

	/**
	 * Rebuilds the location map, then picks the active download location key that SettingData
	 * keeps.
	 */
	public static void onSdcardChanged(boolean isEnable) {
		resetDownLocationMap();
		if (isEnable) {
			SettingData.downLocation = SettingData.getDefaultSharedPreferences().getString(
					"down_location", "");
			// With no saved choice, "1" (first writable volume) is chosen when the map holds the
			// internal entry plus at least one volume, otherwise "0" (internal).
			if (TextUtils.isEmpty(SettingData.downLocation)) {
				HashMap<String, String> downLocationMap = GlobalData.getDownLocationMap();
				if (downLocationMap != null && downLocationMap.size() >= 2) {
					SettingData.downLocation = "1";
				} else {
					SettingData.downLocation = "0";
				}
			}
		} else {
			// With storage disabled, internal storage is forced in memory without changing the
			// saved preference.
			SettingData.downLocation = "0";
		}
	}

	/**
	 * One background job: mAction selects the work, mHandle and mWhat address the reply, and
	 * mExObj carries the Long version for the help and licence requests.
	 */
	static class ActionRunnable implements Runnable {

		boolean isUserAction;
		int mAction;
		int mWhat;

		Handler mHandle;

		Object mExObj = null;

		ActionRunnable(Handler handle, int what, int action, Object aExObj) {
			mHandle = handle;
			mWhat = what;
			mAction = action;
			mExObj = aExObj;
		}

		/***
		 * 设置能刷的开关类型
		 */
		final void setSwitchConfig(SparseArray<String> Config, int keyTag, String localKey, int defaultValue) {
			SharedPreferences sp = SharedPreferencesUtils.getDefaultSharedPreferences();
			SharedPreferences.Editor edit = sp.edit();

			int iCount = GeneralConfigLoader.QuerySwitch(Config, keyTag);
			if (iCount < 0)
				iCount = defaultValue;
			edit.putInt(localKey, iCount);
			edit.commit();
		}

		@SuppressLint("HandlerLeak")
		private void OnActionCheckGeneralConfig() {
			// Config is loaded on the worker thread, while the preference writes and UI refresh
			// run on the main looper through a one-off message.
			try {
				final SparseArray<String> Config = GeneralConfigLoader.loadData();
				Handler NotifyHandler = new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// Each call maps a config key to a preference name, e.g. key 2 is stored
						// as "run_notify_switch", defaulting to 0.
						setSwitchConfig(Config, 2, "run_notify_switch", 0);
						setSwitchConfig(Config, 3, "a_plus_b_switch", 0);
						setSwitchConfig(Config, 5, "sup_switch_2", 0);
						setSwitchConfig(Config, 6, "sup_switch_3", 0);
						setSwitchConfig(Config, 8, "sup_switch_5", 0);
						setSwitchConfig(Config, 9, "sup_switch_6", 0);
						setSwitchConfig(Config, 10, "sup_switch_7", 0);
						setSwitchConfig(Config, 11, "notification_bar_switch", 0);

						StoreUiFacade aApp = StoreUiFacade.getInstance();
						if (aApp != null) {
							aApp.UpdateSwitchGeneralConfig();
						}
					}
				};
				if (NotifyHandler != null) {
					Message msg = NotifyHandler.obtainMessage();
					NotifyHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {

			switch (mAction) {

			case ACTION_RUN_SANINTY:
				sanitiy();
				break;
			case ACTION_RUN_SELFUPDATE:
				checkSelfUpdate(isUserAction);
				break;
			case ACTION_RUN_FRAMEANDLOGO:
				// The installed-app version check starts only while the update list is still
				// uninitialised, so repeated requests do not reload it.
				if (UpdateAppList.getInstance().getStatus() == UpdateAppList.STATUS_NOINIT) {
					CheckVersionLoader.getInstance().load(InstalledAppList.getInstance().getData());
				}
				break;

			case ACTION_RUN_CHECKGENERALCONFIG:
				/***
				 * 读取开关配置
				 */
				OnActionCheckGeneralConfig();
				break;
			case ACTION_RUN_CHECKHELPINFO:
			/***
			 * 客户端请信息
			 */
			{
				try {
					// mHandle must be set; if it is null the resulting exception is caught and no
					// reply is sent. The reply uses what 0 with the result in msg.obj.
					SparseArray<Object> Ret = HelpInfoLoader.loadData((Long) mExObj);
					Message msg = mHandle.obtainMessage();
					msg.obj = Ret;
					mHandle.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			case ACTION_RUN_CHECKLICENCEINFO:
			/***
			 * 请求授权信息
			 */
			{
				try {
					SparseArray<Object> Ret = LicenceInfoLoder.loadData((Long) mExObj);
					Message msg = mHandle.obtainMessage();
					msg.obj = Ret;
					mHandle.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			default:
				break;
			}

		}

		private void checkSelfUpdate(boolean isUserAction) {
			DataService.getInstance().checkSelfUpdate();
		}

		/**
		 * Clears the feedback value and the ignore list, then empties the external cache, the
		 * internal cache and the phone download directory, and notifies the handler last.
		 */
		private void sanitiy() {
			SettingData.saveFeedBackValue("");
			santifyIgnoreApps();
			File[] files;
			File tFile = AppUtil.getExternalStorageDirectory();
			if (tFile != null) {
				File frameWork = new File(tFile, Constants.prePath + StoreInfo.getPackageName() + "/cache/byte");
				// File.delete removes only files and empty directories here, so non-empty
				// subdirectories survive this loop.
				files = frameWork.listFiles();
				if (files != null) {
					for (File temp : files) {
						temp.delete();
					}
				}
				// The shell command then removes the whole cache tree, including the
				// subdirectories the loop above could not delete.
				String command = "rm -rf " + tFile.getPath() + Constants.prePath + StoreInfo.getPackageName() + "/cache";
				executeCommand(command);
			}
			File path = StoreInfo.getContext().getCacheDir();
			if (path != null) {
				File frameWork = new File(path, "/cache/byte");
				files = frameWork.listFiles();
				if (files != null) {
					for (File temp : files) {
						temp.delete();
					}
				}
				String command = "rm -rf " + path.getPath() + "/cache";
				executeCommand(command);
			}
			File fileDownload = DownloadHelper.getPhoneDownloadDir();
			if (fileDownload != null) {
				// Only top-level entries are deleted; non-empty subdirectories of the download
				// directory remain.
				files = fileDownload.listFiles();
				if (files != null) {
					for (File temp : files) {
						temp.delete();
					}
				}
			}
			// Reached only after every delete step has run, so the handler sees the purge as
			// complete.
			if (mHandle != null)
				sendMessage();
		}

		private void sendMessage() {
			Message msg = mHandle.obtainMessage(mWhat);
			mHandle.sendMessage(msg);
		}

		/**
		 * Clears every entry in the ignore preferences, not just selected ones.
		 */
		private void santifyIgnoreApps() {
			try {
				SharedPreferences prefence = AppUtil.getIgnoreSharedPreferences();
				SharedPreferences.Editor editor = prefence.edit();
				if (editor != null) {
					editor.clear();
					editor.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Waits for the process to finish so that the deletion ends before sanitiy continues; an
		 * exec failure returns early and an interrupt is only logged, with the process destroyed
		 * either way.
		 */
		private void executeCommand(String command) {
			Runtime runtime = Runtime.getRuntime();
			Process process = null;
			try {
				process = runtime.exec(command);
			} catch (IOException e1) {
				e1.printStackTrace();
				return;
			}
			try {
				process.waitFor();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			} finally {
				if (process != null)
					process.destroy();
			}
		}

	}

}
