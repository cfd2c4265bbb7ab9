/*
 * Caches one AppNode per package and version code and keeps the download and upgrade state of
 * those nodes in step with package events from the event bus. checkVersion registers a node or
 * reuses the cached one. It compares the node with the installed copy of the package and, when an
 * upgrade is found, records that installed copy for automatic update. The single instance
 * registers with the bus on construction, and destroy unregisters it.
 */
package com.mellario.appstore.cache;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.download.DatabaseManager;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 下载状态缓存
 * 
 */
public class ItemCache {
	private static final ItemCache mItemCache = new ItemCache();
	/**
	 * Keys are packageName followed by versionCode, so "com.a" with version 12 becomes "com.a12".
	 */
	public final ConcurrentMap<String, AppNode> mDownLoadInfoMap = new ConcurrentHashMap<String, AppNode>();

	private ItemCache() {
		BusProvider.get().register(this);
	}

	public static ItemCache getInstance() {
		return mItemCache;
	}

	public static void destroy() {
		BusProvider.get().unregister(mItemCache);
	}

	public AppNode get(String packageName, int versionCode) {
		String key = packageName + versionCode;
		AppNode node = null;
		synchronized (mItemCache) {
			node = mDownLoadInfoMap.get(key);
		}
		return node;
	}

	public void remove(String packageName, int versionCode) {
		String key = packageName + versionCode;
		synchronized (mItemCache) {
			mDownLoadInfoMap.remove(key);
		}
	}

	/**
	 * 对比手机已安装程序列表，来跟新下载信息
	 * 
	 * @param info
	 */
	public AppNode checkVersion(AppNode info) {
		if (null == info) {
			return null;
		}
		// findSingle returns null both for a newly inserted node and for an appid of -1. In both
		// cases info is used, though an appid of -1 is never cached.
		AppNode temp = getInstance().findSingle(info);
		AppNode installInfo = InstalledAppList.S_INSTED_MAP.get(info
				.getPackageName());
		if (null == temp) {
			temp = info;
			if (null != installInfo) {
				// The store app's own package gets no state from this comparison.
				if (!StoreInfo.getContext().getPackageName().equals (info.getPackageName ())) {
					// 比较缓存与安装包的版本
					if (installInfo.getVersionCode() < info.getVersionCode()
							&& installInfo.getIgnoreVersion() != info.getVersionCode() ) {
						temp.setState(5);
					} else {
						temp.setState(6);
					}
				}

			}
		}
		if (null != installInfo) {
			// This test also applies to a node already cached, whose state may have been set
			// earlier.
			if (temp.getState() == 5) {
				installInfo.setIsSelfDownload(true);
				installInfo.setAppid(info.getAppid());
				InstalledAppList.getInstance().addGame(installInfo, true, false);
				// 写到自动升级的数据库里面
				DatabaseManager.DownloadAppControl.getInstance().updateInfo(installInfo);
			}
		}
		return temp;
	}

	public AppNode findSingle(AppNode info) {
		if (info.getAppid() == -1) { // 应用服务器id
			return null;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(info.getPackageName()).append(info.getVersionCode());
		String key = sb.toString();
		// putIfAbsent inserts info only when the key is new and returns the node already stored,
		// so concurrent callers share one instance per key.
		AppNode temp = mDownLoadInfoMap.putIfAbsent(key, info);
		return temp; // 没有则返回null
	}

	public void onEventMainThread(PackageChangeEvent event) {
		// Event type 0 marks the matching cached node as state 6. Type 1 resets its run count, run
		// order and progress to 0 and sets state 1. Other types are ignored.
		if (event.eventType == 0) {
			if (null != mItemCache) {
				synchronized (mItemCache) {
					AppNode info = mItemCache.get(event.packageName,
							event.versionCode);
					if (null != info) {
						info.setState(6);
					}
				}
			}
		} else if (event.eventType == 1) {
			if (null != mItemCache) {
				synchronized (mItemCache) {
					AppNode info = mItemCache.get(event.packageName,
							event.versionCode);
					if (null != info) {
						info.setRunCount(0);
						info.setRunOrder(0);
						info.setState(1);
						info.setDownloadProgress(0);
					}
				}
			}
		}
	}

}
