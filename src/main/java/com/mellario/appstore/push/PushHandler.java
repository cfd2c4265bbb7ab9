package com.mellario.appstore.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.net.DataService;
import com.mellario.opensky.androidho.ui.R;

import java.util.List;

/**
 * PushService's listener: polls the server through DataService.getPush and shows each message
 * of a reply as a notification. A click on one starts the click service (ClickServiceImpl) with
 * the message's fields as extras.
 */
public class PushHandler implements IPushListener {

	private static final String TAG = "SkyPush";

	/** Tag of the push notifications; their ids count the notifications shown, over all polls. */
	private static final String NOTIFY_TAG = "push";

	/** Push notifications shown so far: the next one's id and click request code. */
	private static int shown = 0;

	/** Id of the last push shown; the click threads log against it. */
	public static int PushId = -1;

	/**
	 * Requests a push. A reply that gives a poll interval sets the wait between polls.
	 */
	@Override
	public PushMsg get() {
		PushBean bean = DataService.getInstance().getPush();
		if (bean.roundRobinIntervalTime > 0) {
			Constants.PUSH_SLEEP_TIME = (int) bean.roundRobinIntervalTime;
		}
		return bean;
	}

	@Override
	public void notify(PushMsg obj) {
		PushBean bean = (PushBean) obj;
		List<PushViewItem> items = bean.getPush();
		if (items == null || items.isEmpty()) {
			return;
		}
		PushId = bean.id;
		Context context = StoreInfo.getContext();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < items.size(); i++, shown++) {
			PushViewItem item = items.get(i);
			String title = item.title != null ? item.title : item.appName;
			Log.i(TAG, "push notify id=" + bean.id + " title=" + title);
			PendingIntent clickIntent = PendingIntent.getService(context, shown,
					buildClickIntent(context, bean, item), PendingIntent.FLAG_UPDATE_CURRENT);
			Notification.Builder builder = new Notification.Builder(context)
					.setSmallIcon(R.drawable.back_btn_head).setTicker(title)
					.setContentTitle(title).setContentText(item.text)
					.setWhen(System.currentTimeMillis()).setContentIntent(clickIntent)
					.setAutoCancel(true);
			if (item.isSound == 1) {
				builder.setDefaults(Notification.DEFAULT_SOUND);
			}
			manager.notify(NOTIFY_TAG, shown, builder.build());
		}
	}

	/**
	 * Push is accepted while the user's push switch is on.
	 */
	@Override
	public boolean isAccept() {
		return SettingData.isPush;
	}

	/**
	 * The extras ClickServiceImpl reads back into a PushBean.
	 */
	private static Intent buildClickIntent(Context context, PushBean bean, PushViewItem item) {
		Intent intent = new Intent(Constants.SERVICE_ACTION_CLICK);
		intent.setPackage(context.getPackageName());
		intent.putExtra("displayType", bean.displayType);
		intent.putExtra("id", bean.id);
		intent.putExtra("appId", item.appId);
		intent.putExtra("appVision", item.appVision);
		intent.putExtra("title", item.title);
		intent.putExtra("appName", item.appName);
		intent.putExtra("packageName", item.packageName);
		intent.putExtra("visionName", item.visionName);
		intent.putExtra("picVision", item.picVersion);
		intent.putExtra("urlText", item.urlText);
		intent.putExtra("urlType", item.urlType);
		intent.putExtra("active", item.active);
		intent.putExtra("fileSize", item.fileSize);
		intent.putExtra("installLevel", item.installLevel);
		return intent;
	}
}
