/*
 * Keeps one app-wide list of updatable apps in AppList's mData, together with a load status and a
 * Handler on the main looper that turns message ids into calls to notifyDataChangedListener.
 * getInstance creates the list lazily and registers it on the event bus, and destroy unregisters
 * it and drops it. Loaders call addAll when results arrive, which sets the status and posts a
 * notice. remove and clear also post notices, and package events post two more while the list is
 * non-empty. The status is guarded by this, while changes to the list lock mData.
 */
package com.mellario.appstore.data.entity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mellario.appstore.common.Notify;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;

import java.util.Iterator;
import java.util.List;

/**
 * 可升级应用集合
 * 
 */
public class UpdateAppList extends AppList {
	private static boolean mIsValid = false;

	private static UpdateAppList mUpdateApps = null;

	/**
	 * Calls getInstance only to reach the live object, so mIsValid is set to true for a moment
	 * before it is cleared.
	 */
	public static void destroy() {
		if (mUpdateApps != null) {
			BusProvider.get().unregister(getInstance());
			mUpdateApps = null;
			mIsValid = false;
		}
	}

	/**
	 * Each call marks the list valid, even when it returns an existing object, so isValid stays
	 * true until destroy.
	 */
	public static UpdateAppList getInstance() {
		mIsValid = true;
		if (mUpdateApps == null) {
			mUpdateApps = new UpdateAppList();
		}
		return mUpdateApps;
	}

	public static final boolean isValid() {
		return mIsValid;
	}

	private int mStatus;

	public static final int STATUS_NOINIT = 0;
	public static final int STATUS_LOADING = 1;
	public static final int STATUS_LOADED = 2;
	public static final int STATUS_ERROR = 3;

	public final synchronized int getStatus() {
		return mStatus;
	}

	public final synchronized int setStatus(int status) {
		mStatus = status;
		return status;
	}

	private final Handler mHandler;

	private UpdateAppList() {
		super();
		setStatus(STATUS_NOINIT);
		// Bound to the main looper, so notifyDataChangedListener runs on the UI thread whichever
		// thread calls notifyDataChanged.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				notifyDataChangedListener(msg.what);
			};
		};
		if(SettingData.isNotifyUpdates ){
			
		}
		BusProvider.get().register(this);
	}

	/**
	 * With isError, the status becomes STATUS_ERROR and mData is left as it is. Otherwise a null
	 * list counts as empty and the status still becomes STATUS_LOADED.
	 */
	public void addAll(List<AppNode> applist, boolean isError) {
		synchronized (mData) {
			if (isError) {
				setStatus(STATUS_ERROR);
				notifyDataChanged(205);
			} else {
				if (applist != null) {
					mData.addAll(applist);
				}

				setStatus(STATUS_LOADED);
				notifyDataChanged(Notify.NOTIFY_UPDATELIST_LOADED);
			}

		}
	}

	public void notifyDataChanged(int msgId) {
		Message.obtain(mHandler, msgId).sendToTarget();
	}

	@Override
	public AppNode remove(AppNode info) {
		// An appid of -1 returns the argument at once, and nothing is posted.
		if (info.getAppid() == -1) {
			return info;
		}
		synchronized (mData) {
			Iterator<AbsNode> itr = mData.iterator();
			while (itr.hasNext()) {
				// Assumes every element of mData is an AppNode; any other node type makes this
				// cast throw.
				AppNode tmp = (AppNode) itr.next();
				if (info.getPackageName().equals(tmp.getPackageName())) {
					// Removing through the list rather than the iterator works here only because
					// the loop breaks right after, so the iterator is never advanced again.
					if (mData.remove(tmp)) {
						notifyDataChanged(201);
						info = tmp;
					}
					break;
				}
			}// end while
		} // end synchronized

		return info;
	}

	public AppNode remove(AppNode info, boolean isReplace) {
		if (info.getAppid() == -1) {
			return info;
		}
		synchronized (mData) {
			Iterator<AbsNode> itr = mData.iterator();
			while (itr.hasNext()) {
				AppNode tmp = (AppNode) itr.next();
				// && binds tighter than ||. With isReplace, the package must match and info's
				// versionCode must be at least the stored one, so 5 against a stored 7 keeps the
				// entry and returns info unchanged. Without isReplace, a matching package is
				// enough.
				if (isReplace&&info.getPackageName().equals(
							tmp.getPackageName())
						&& info.getVersionCode() >= tmp.getVersionCode() 
						|| (!isReplace&&info.getPackageName().equals(tmp.getPackageName()))) {
					if (mData.remove(tmp)) {
						notifyDataChanged(201);
						info = tmp;
					}
					break;
				}
			}// end while
		} // end synchronized

		return info;
	}

	@Override
	public void clear() {
		super.clear();
		notifyDataChanged(201);
	}

    /**
     * 包变化広播
     */
    public void onEventMainThread(PackageChangeEvent event) {
        // Messages go out only when the list has entries, and each one ends in
        // notifyDataChangedListener on the main thread.
        if (event.eventType == 0) {
            // 处理应用安装事件
        	if(mHandler != null && mUpdateApps!=null && mUpdateApps.size()>0){
        		mHandler.sendEmptyMessage(206);
        		
        		mHandler.sendEmptyMessage(208);
        	}
        }
    }
}
