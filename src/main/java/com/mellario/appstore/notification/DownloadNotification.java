/*
 * Keeps one notification that shows how many download entries are in state 4. The lazily created
 * singleton registers on the event bus and recounts DownloadAppList on every DataChangedEvent
 * except state -100. It cancels itself when the count is zero and otherwise posts the count
 * through BaseNotification.notify.
 */
package com.mellario.appstore.notification;

import android.content.Context;
import android.content.Intent;

import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DataChangedEvent;
import com.mellario.appstore.fragment.AppManagerFragment;
import com.mellario.plugin.api.activity.ShardActivity;

import java.util.ArrayList;

public class DownloadNotification extends BaseNotification {
	private static DownloadNotification single = null;

	private DownloadNotification(Context c) {
		super(c);
		BusProvider.get().register(this);
	}

	public static DownloadNotification getInstance(Context context) {
		if (single == null) {
			single = new DownloadNotification(context);
		}
		return single;
	}

	public void onEventMainThread(DataChangedEvent event) {
		int status = event.state;
		if (-100 == status)
			return;
		ArrayList<AbsNode> downList = DownloadAppList.getInstance().getData();
		int count = 0;
		// Every entry is cast to AppNode, so the list must hold only AppNodes.
		for (AbsNode temp : downList) {
			AppNode info = (AppNode) temp;
			if(info.getState() == 4)
				count++;
		}
		if (count == 0) {
			this.cancel();
			return;
		}
		// With three entries in state 4, contentTitle's %1$d becomes 3, and number is also set to
		// 3.
		String title = String.format(contentTitle, count);
		// Only states 0 and 5 may raise the notification fresh; any other state only refreshes it
		// while it is still shown and cancels it otherwise.
		switch (status) {
		case 0:
		case 5:
			break;
		default:
			if (!this.isNotified()) {
				this.cancel();
				return;
			}
			break;
		}
		if (contentText != null && title != null) {
			this.number = count;
			notify(title, contentText);
		}
	}

	@Override
	protected Intent createContentIntent() {
		Intent contentIntent = new Intent();
		String fragName = AppManagerFragment.class.getCanonicalName();
		contentIntent = buildIntent(context, contentIntent, fragName);
		// Replaces the class chosen by buildIntent, so the intent always targets ShardActivity
		// while keeping the extras and flags buildIntent added.
		contentIntent.setClass(context, ShardActivity.class);
		contentIntent.putExtra("Entry_Data", (byte) 1);
		contentIntent.putExtra("Entry", "Entry_Notify");
		return contentIntent;
	}

	public void destroy() {
		BusProvider.get().unregister(this);
	}
}
