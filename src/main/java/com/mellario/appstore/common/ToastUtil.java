/*
 * Shows a toast from any thread: on the UI thread it appears at once, otherwise it is posted to
 * the main looper. The toast always uses the plugin root context; a passed Context is only used to
 * resolve a string resource.
 */
package com.mellario.appstore.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mellario.plugin.api.util.PluginUtil;

public class ToastUtil {

	public static void showToast(Context context, int resId,int duration) {
		String text = context.getString(resId);
		showToast(text,duration);
	}
	
	public static void showToast(Context context, int resId) {
		showToast(context, resId, Toast.LENGTH_SHORT);
	}

	public static void showToast(final CharSequence text) {
		showToast(text, Toast.LENGTH_SHORT);
	}
	public static void showToast(final CharSequence text,final int duration) {
		if (AppUtil.isCurrentThreadUiThread()) {
			Toast.makeText(PluginUtil.getRootContext(), text,duration).show();
		} else {
			// Toast.makeText needs a thread with a Looper, so the work is posted to the main one.
			Handler mainThread = new Handler(Looper.getMainLooper());
			mainThread.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(PluginUtil.getRootContext(), text,duration).show();
				}
			});
		}
	}

}
