package com.mellario.appstore.common;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.mellario.appstore.widgets.FloatView;

/**
 * Shows the desktop reminder FloatView as a system window over the launcher. One window at most;
 * create and remove run on the main thread, isWindowShowing may be asked from any thread.
 */
public class WindowManagerUtils {

	private static volatile FloatView floatView;

	/**
	 * Adds the float window in the middle of the screen unless it is already showing. The window
	 * takes touches for its buttons but never the key focus.
	 */
	@SuppressWarnings("deprecation")
	public static void createFloatView(Context context) {
		if (floatView != null) {
			return;
		}
		WindowManager windowManager = getWindowManager(context);
		FloatView view = new FloatView(context);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.CENTER;
		params.width = FloatView.viewWidth;
		params.height = FloatView.viewHeight;
		windowManager.addView(view, params);
		floatView = view;
	}

	/**
	 * Removes the float window if it is showing.
	 */
	public static void removeFloatWindow(Context context) {
		FloatView view = floatView;
		if (view != null) {
			floatView = null;
			getWindowManager(context).removeView(view);
		}
	}

	public static boolean isWindowShowing() {
		return floatView != null;
	}

	private static WindowManager getWindowManager(Context context) {
		return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}
}
