/*
 * Posts a notification with the number of available app updates. The singleton is created when the
 * class loads, which uses BaseNotification's no-arg constructor, so a context must already be
 * available then. It reacts only to DataChangedEvent states NOTIFY_UPDATELIST_LOADED and 208, and
 * ignores them while UpdateAppList is invalid. It cancels the notification when no updates remain.
 * Otherwise it posts the count, limited by isCanNotify's stored-time interval, which state 208
 * overrides.
 */
package com.mellario.appstore.notification;

import android.content.Intent;
import android.content.SharedPreferences;

import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.Notify;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DataChangedEvent;
import com.mellario.appstore.fragment.AppManagerFragment;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.activity.ShardActivity;

public class UpdateNotification extends BaseNotification {
	private static UpdateNotification single = new UpdateNotification();

	private UpdateNotification() {
		BusProvider.get().register(this);
	}

	public static UpdateNotification getInstance() {
		if (single == null) {
			single = new UpdateNotification();
		}
		return single;
	}

	@Override
	protected Intent createContentIntent() {
		Intent contentIntent = new Intent();
		String fragName = AppManagerFragment.class.getCanonicalName();
		contentIntent.putExtra("_fragment_", fragName);
		contentIntent.setClass(context, ShardActivity.class);
		contentIntent.putExtra("Entry_Data", (byte) 0);
		contentIntent.putExtra("Entry", "Entry_Notify");
		return contentIntent;
	}

	public void onEventMainThread(DataChangedEvent event) {
		int msgId = event.state;
		switch (msgId) {
		case Notify.NOTIFY_UPDATELIST_LOADED:
		case 208:
			VLog.i("notify.debug", "UpdateNotification DataChangedEvent id:"
					+ msgId);
			if(!UpdateAppList.isValid()){
				VLog.i("notify.debug", "UpdateAppList.isValid()");
				return;
			}
			int count = UpdateAppList.getInstance().size();
			if (count == 0) {
				cancel();
				return;
			}
			// isCanNotify still runs for 208, so it may reset the stored time even when its result
			// is overridden.
			boolean isCanNotify = isCanNotify();
			if (!isCanNotify && msgId == 208) {
				isCanNotify = true;
			}
			if (isCanNotify) {
				String contentTitle = getString(R.string.updateNotificationTitle,
						count);
				this.number = count;
				// The body text is BaseNotification.tickerText, which is refreshed from resources
				// only when an instance is built with a Context.
				notify(contentTitle, BaseNotification.tickerText);
				VLog.d("updateNotify id:"+getId());
			}
		}
	}

	private static final String APPS_UPDATE_NOTE_KEY = "appsupdate_note";

	/**
	 * The first call stores the current time and returns true. Later calls return true and store
	 * the time again only once MIX_NOTIFY_INTERVAL has passed; otherwise they return false and
	 * leave the stored time unchanged. For example, a call made one millisecond before the
	 * interval ends returns false.
	 */
	public static boolean isCanNotify() {
		boolean res = true;
		SharedPreferences mPrefs = SettingData.getDefaultSharedPreferences();
		long before_time = mPrefs.getLong(APPS_UPDATE_NOTE_KEY, -1);
		if (before_time == -1) {
			SharedPreferences.Editor mEditor = mPrefs.edit();
			mEditor.putLong(APPS_UPDATE_NOTE_KEY, System.currentTimeMillis());
			mEditor.commit();
		} else {
			if ((System.currentTimeMillis() - before_time) < Constants.MIX_NOTIFY_INTERVAL) {
				res = false;
			} else {
				SharedPreferences.Editor mEditor = mPrefs.edit();
				mEditor.putLong(APPS_UPDATE_NOTE_KEY,
						System.currentTimeMillis());
				mEditor.commit();
			}
		}
		return res;
	}

	public void destroy() {
		BusProvider.get().unregister(this);
	}

}
