/*
 * Serves as the base for the store's status-bar notifications. Its static strings start as
 * built-in defaults and are replaced from resources whenever an instance is built with a non-null
 * Context. The no-arg constructor fetches the shared NotificationManager, sets a CLEAR_ACTION
 * delete broadcast and takes the next sequential id. notify() builds the content intent once from
 * the subclass's createContentIntent and posts under that id. The static cleared flag is shared by
 * all instances: it is set by resetNotifications and cleared by any notify, and isNotified depends
 * on it.
 */
package com.mellario.appstore.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.mellario.appstore.StoreInfo;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.IActivityAssigner;
import com.mellario.plugin.api.activity.ActivityStack;
import com.mellario.plugin.api.activity.ISingleInstance;
import com.mellario.plugin.api.activity.SingleTopShardActivity;
import com.mellario.plugin.api.util.FeatureRegistryHolder;

public abstract class BaseNotification extends Notification {
	/**
	 * Next id handed out by the no-arg constructor; resetNotifications sets it back to 0, so later
	 * instances reuse ids from 0.
	 */
	private static int baseId;
	private int id;
	protected Context context;
	static String updateNotification = "您安装的游戏有更新啦，快去看看吧";
	static String contentTitle = "%1$d个游戏下载已完成";
	static String contentText = "下载已经完成啦，快去安装吧";
	static String tickerText = "任务已启动";
	/**
	 * Shared by every instance, so a reset marks all of them as not shown until one of them posts
	 * again.
	 */
	public static boolean cleared;
	public static final String CLEAR_ACTION = "BaseNotification";
	private static NotificationManager notificationManager;
	private boolean isNotified;

	/**
	 * This constructor does not assign an id (it stays 0), fetch the manager or set
	 * FLAG_AUTO_CANCEL; notify fetches the manager when it is still missing.
	 */
	public BaseNotification(Context c) {
		if (c != null) {
			context = c;
			Resources rs = c.getResources();
			updateNotification = rs.getString(R.string.updateNotification);
			contentTitle = rs.getString(R.string.downloadNotificationTitle);
			contentText = rs.getString(R.string.downloadNotification);
			tickerText = rs.getString(R.string.taskAddedToList);
		}
		this.icon = R.drawable.back_btn_head;
	}

	/**
	 * notificationManager is set by the no-arg constructor or the first notify, so this throws until
	 * one of them has run.
	 */
	public static void cancel(int id) {
		notificationManager.cancel(id);
	}

	public static void cancelAll() {
		if (notificationManager != null) {
			notificationManager.cancelAll();
			resetNotifications();
		}
	}

	public static void resetNotifications() {
		cleared = true;
		baseId = 0;
	}

	public BaseNotification() {
		context = StoreInfo.getContext();
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (deleteIntent == null) {
			deleteIntent = PendingIntent.getBroadcast(context, 0, new Intent(
					CLEAR_ACTION), 0);
		}
		// For example, the first two instances built this way get ids 0 and 1.
		this.id = baseId++;
		flags |= FLAG_AUTO_CANCEL;
	}

	public void cancel() {
		if (notificationManager != null) {
			notificationManager.cancel(id);
		}
	}

	protected abstract Intent createContentIntent();

	public int getId() {
		return id;
	}

	public String getString(int resId, int count) {
		return context.getString(resId, count);
	}

	/**
	 * True only if this instance has posted since the last reset of the shared cleared flag.
	 */
	public boolean isNotified() {
		return isNotified && !cleared;
	}

	public void notify(CharSequence contentTitle, CharSequence contentText) {
		// The intent is built only on the first notify and reused afterwards; setting the action
		// to the id makes intents for different ids distinct, so FLAG_UPDATE_CURRENT does not
		// merge them.
		if (contentIntent == null) {
			contentIntent = PendingIntent.getActivity(
					context,
					0,
					createContentIntent().setFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP).setAction(
							String.valueOf(id)),
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
		setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		notificationManager.notify(id, this);
		cleared = false;
		isNotified = true;
	}

	/**
	 * Resolves the activity that hosts fragmentName through IActivityAssigner and puts the
	 * fragment name in the _fragment_ extra; a null fragmentName throws, and a null intent is
	 * replaced by a new one.
	 */
	Intent buildIntent(Context context, Intent intent, String fragmentName) {
		if (fragmentName == null)
			throw new IllegalArgumentException("参数fragmentName不能为空");
		if (intent == null) {
			intent = new Intent();
		}
		// A null context falls back to the top activity on ActivityStack, then to the registered
		// androidContext with NEW_TASK, because starting from a non-activity context needs a new
		// task.
		if (context == null) {
			ActivityStack stack = ActivityStack.getActivityStack();
			context = stack.peek();
			// 栈中没有 Activity 时，改用全局 Context 并在新任务中启动
			if (context == null) {
				context = (Context) FeatureRegistryHolder.getFeatureRegisry()
						.queryFeature("androidContext");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}

		intent.putExtra("_fragment_", fragmentName);
		IActivityAssigner assigner = FeatureRegistryHolder.getFeatureRegisry()
				.queryFeature(IActivityAssigner.class);
		Class<?> clz = assigner.getAssociatedAcitivity(fragmentName);
		intent.setClass(context, clz);
		// Single-instance hosts get NEW_TASK and shared single-top hosts get SINGLE_TOP, matching
		// the class's declared launch behaviour.
		if (ISingleInstance.class.isAssignableFrom(clz)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (SingleTopShardActivity.class.isAssignableFrom(clz)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		return intent;
	}

}
