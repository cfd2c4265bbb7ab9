/*
 * Shows one progress notification per downloading app, posted under the app's id. The singleton
 * listens for DownloadProcessEvent and passes each message's what, arg1 and AppNode to notify().
 * It keeps each app's Notification in a map so later events update the same RemoteViews. Posts are
 * throttled to one per 2000 ms across all apps, except for what 1000. Entries are cancelled and
 * dropped when a package-install event names their package, when a 1000 event carries an unhandled
 * arg1, and on destroy.
 */
package com.mellario.appstore.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;
import com.mellario.appstore.fragment.AppManagerFragment;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.activity.ShardActivity;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DownloadRtpNotification extends Notification {
	private static final String TAG = DownloadRtpNotification.class
			.getSimpleName();
	/**
	 * Static but recreated by the constructor; maps each node to the notification that is reused
	 * for it.
	 */
	private static ConcurrentMap<AppNode, Notification> map = null;
	private static DownloadRtpNotification instance = null;
	private static NotificationManager notificationManager;
	private final long SEND_NOTIFY_INTERVAL = 2000;
	/**
	 * One timestamp is shared by every app, so a post for one app delays progress updates for all
	 * the others.
	 */
	private long lastNotifyTime = 0;
	protected Context context;

	ImageCache cache;

	private DownloadRtpNotification() {
		lastNotifyTime = 0;
		context = StoreInfo.getContext();
		map = new ConcurrentHashMap<AppNode, Notification>();
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		cache = ImageCache.getInstance();
		this.icon = R.drawable.back_btn_head;
		BusProvider.get().register(this);
	}

	public synchronized static DownloadRtpNotification getInstance() {
		if (instance == null)
			instance = new DownloadRtpNotification();
		return instance;
	}

	private void notify(final AppNode appNode, int what, int arg1) {
		final int appid = appNode.getAppid();
		// The app id is also the notification id, so nodes without a positive id are never shown.
		if (appid <= 0) {
			return;
		}
		// Drops what 1002, any non-1000 event within 2000 ms of the last post, and 1001 or resume
		// events for silent downloads or ones with no progress. For example, with the last post at
		// 10000 ms, a 1001 event at 11500 ms is dropped, while a 1000 event at that time passes.
		if ((what == 1002)
				|| ((System.currentTimeMillis() - lastNotifyTime) <= SEND_NOTIFY_INTERVAL && what != 1000)
				|| ((appNode.getDownloadProgress() <= 0
						|| appNode.isSilentDownload()) && what == 1001)
				|| ((appNode.getDownloadProgress() <= 0
						|| appNode.isSilentDownload()) && arg1 == DownloadHelper.DOWNLOAD_RESUME)) {
			return;
		}
		// The store's own package never gets a progress notification.
		if (appNode.getPackageName().equals(StoreInfo.getPackageName())) {
			return;
		}
		final String appName = appNode.getName();
		Intent intent = null;
		try { 
			Notification notification = map.get(appNode);
			// A notification is built and stored once per node; later calls reuse it and only
			// refresh the icon when the bitmap is available.
			if (null == notification) {
				notification = new Notification(icon, appName,
						System.currentTimeMillis() - 1);
				notification.contentView = new RemoteViews(
						context.getPackageName(), R.layout.acc_selected);
				notification.contentView.setTextViewText(R.color.size_color,
						appName);
				Bitmap b = AsyncImageLoader.getInstance().getIconBitmap(null,
						appNode, false);
				if (null != b) {
					notification.contentView.setImageViewBitmap(
							R.color.item_label_head, b);
				}
				addNotifiy(appNode, notification);
			} else {
				Bitmap b = AsyncImageLoader.getInstance().getIconBitmap(null,
						appNode, false);
				if (null != b) {
					notification.contentView.setImageViewBitmap(
							R.color.item_label_head, b);
				}
			}
			if (what == 1001) {// 下载中
				intent = createContentIntent(appNode, (byte) 2);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setAction(
						String.valueOf(appid));
				notification.contentView.setViewVisibility(
						R.color.update_version_color, View.VISIBLE);
				notification.contentView.setProgressBar(R.color.text_color,
						appNode.getFileSize(), appNode.getDownloadProgress(),
						false);
				notification.contentView.setTextViewText(
						R.color.item_rank_text_down, AppUtil
								.buildEffictiveSize(appNode
										.getDownloadProgress())
								+ "/"
								+ AppUtil.buildEffictiveSize(appNode
										.getFileSize()));
				notification.contentView.setTextViewText(R.color.option_frame,
						AppUtil.getPercentText(appNode));
				notification.tickerText = String.format(TICKER_TEXT_FORMAT,
						appName, DOWNLOAD_ING_TIP);
			} else if (what == 1000) {
				// arg1 of 1 shows completion with an install intent and auto-cancel; a resume
				// shows progress again; any other result removes the entry and cancels the
				// notification.
				if (arg1 == RESULT_DOWNLOAD_SUCCESS) {
					// downloadSuccess
					intent = createContentIntent(appNode, (byte) 1);
					notification.contentView.setTextViewText(
							R.color.item_rank_text_down, DOWNLOAD_SUCCESS);
					notification.contentView.setTextViewText(
							R.color.option_frame, "100%");
					notification.contentView.setViewVisibility(
							R.color.update_version_color, View.GONE);
					notification.tickerText = String.format(TICKER_TEXT_FORMAT,
							appName, DOWNLOAD_COMPLETE_TIP);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
				} else if (arg1 == DownloadHelper.DOWNLOAD_RESUME) {
					intent = createContentIntent(appNode, (byte) 2);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setAction(
							String.valueOf(appid));
					notification.contentView.setProgressBar(R.color.text_color,
							appNode.getFileSize(),
							appNode.getDownloadProgress(), false);
					notification.contentView.setTextViewText(
							R.color.item_rank_text_down, AppUtil
									.buildEffictiveSize(appNode
											.getDownloadProgress())
									+ "/"
									+ AppUtil.buildEffictiveSize(appNode
											.getFileSize()));
					notification.contentView.setTextViewText(
							R.color.option_frame,
							AppUtil.getPercentText(appNode));
					notification.tickerText = String.format(TICKER_TEXT_FORMAT,
							appName, DOWNLOAD_ING_TIP);
				} else {
					removeNotify(appNode);
					notificationManager.cancel(appid);
					return;
				}
			}
			// Only events that produced an intent are posted and restart the throttle window;
			// other what values may store a notification without posting it.
			if (intent != null) {
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = contentIntent;
				lastNotifyTime = System.currentTimeMillis();
				notificationManager.notify(appid, notification);
			}
		} catch (Exception e) {
			e.printStackTrace();
			notificationManager.cancel(appid);
		}
	}

	public void onEventMainThread(DownloadProcessEvent event) {
		Message msg = event.msg;
		// The message's obj must be an AppNode.
		AppNode obj = (AppNode)msg.obj;
		notify(obj, msg.what,msg.arg1);
	}

	private static final String DOWNLOAD_COMPLETE_TIP = "下载完成!";
	private static final String DOWNLOAD_SUCCESS = "下载完成,点击安装";
	private static final String DOWNLOAD_ING_TIP = "下载中..";
	private static final String TICKER_TEXT_FORMAT = "%s %s";
	private final byte RESULT_DOWNLOAD_SUCCESS = 1;
	private final byte RESULT_DOWNLOAD_ING = 2;

	/**
	 * The first notification stored for a node wins, and null is ignored.
	 */
	private void addNotifiy(AppNode info, Notification notify) {
		if (!map.containsKey(info)) {
			if(notify != null)
				map.put(info, notify);
		}
	}

	private void removeNotify(AppNode info) {
		map.remove(info);
	}

	/**
	 * Result 2 opens the app-manager fragment in ShardActivity, result 1 returns the install
	 * intent, and any other value gives an empty intent.
	 */
	private Intent createContentIntent(AppNode info, byte result) {
		Intent contentIntent = new Intent();
		if (result == 2) {
			contentIntent.putExtra("_fragment_",
					AppManagerFragment.class.getCanonicalName());
			contentIntent.setClass(context, ShardActivity.class);
			contentIntent.putExtra("Entry_Data", (byte) 1);
			contentIntent.putExtra("Entry", "Entry_Notify");
		} else if (result == 1) {
			contentIntent = AppUtil.buildInstallIntent(info);
		}
		return contentIntent;
	}
	
	/**
	 * Only event type 0 is handled; removing entries while looping is allowed because
	 * ConcurrentHashMap's key-set iterator tolerates concurrent changes.
	 */
	public void onEventMainThread(PackageChangeEvent event) {
		int type = event.eventType;
		if (type == 0) { 
			String pkgName = event.packageName;
			for (AppNode d : map.keySet()) {
				if (d != null) {
					if (pkgName != null && pkgName.equals(d.getPackageName())) {
						VLog.d(TAG,"应用安装成功,remove notify id:["+d.getAppid()+"]");
						notificationManager.cancel(d.getAppid());
						removeNotify(d);
					}
				}
			}
		}
	}

	/**
	 * Cancels every tracked notification before unregistering, so none stay on screen after
	 * teardown.
	 */
	public void destroy() {
		for (AppNode d : map.keySet()) {
			if (d != null) {
				notificationManager.cancel(d.getAppid());
				removeNotify(d);
			}
		}
		BusProvider.get().unregister(this);
	}

}
