/*
 * Delegate that carries a service's logic: once started, a timer checks every minute whether the
 * home screen is showing. If it is, it shows a floating window when a logged-in user has
 * collectable reward missions and mission notices are enabled. If the user has left the home
 * screen, it removes that window. resignSelf must run first, because the timer task and onDestroy
 * read appContext from it. The checks run on the timer thread, but window work is posted to the
 * main-looper handler.
 */
package com.mellario.appstore.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.mellario.appstore.baseapi.service.IDialogService;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.WindowManagerUtils;
import com.mellario.appstore.data.rewards.RewardsDataCenter;

import java.util.Timer;
import java.util.TimerTask;

public class DialogServiceDelegate implements IDialogService {
	private static final String TAG = "DialogService";
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Timer timer;
	private Context appContext;

	@Override
	public void onCreate() {
		Log.d(TAG, "service on create");
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onStart(Intent intent, int startId) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "service on startCommand: " + this);
		// Repeated start commands reuse the running timer instead of stacking a second one.
		if (timer == null) {
			timer = new Timer();
			// A delay of 0 runs the first check at once, then once every 60,000 ms.
			timer.scheduleAtFixedRate(new RefreshTask(), 0, 60 * 1000);
		}
		return 0;
	}

	@Override
	public void init() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "service on destroy");
		// Cancelling stops further RefreshTask runs; clearing the field lets a later
		// onStartCommand build a new timer.
		timer.cancel();
		timer = null;
		WindowManagerUtils.removeFloatWindow(appContext);
	}

	@Override
	public void resignSelf(Service service) {
		// Keeps the application context rather than the service, and every later window call uses
		// it.
		this.appContext = service.getApplicationContext();
	}

	class RefreshTask extends TimerTask {
		@Override
		public void run() {
			if (AppUtil.isHome(appContext) && !WindowManagerUtils.isWindowShowing()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (AccountUtil.isUserLoggedIn()) {
							RewardsDataCenter aCenter = null;
							try {
								// A WrongThreadException leaves aCenter null, so no window is
								// shown on this tick.
								aCenter = RewardsDataCenter.getInstance(appContext);
							} catch (RewardsDataCenter.WrongThreadException e) {
								e.printStackTrace();
							}
							if (aCenter != null && aCenter.getCanColectRewardsMissionArraySize() > 0
									&& SettingData.isNotifyFinishMission()) {
								WindowManagerUtils.createFloatView(appContext);
							}
						}
					}
				});
			} else if (!AppUtil.isHome(appContext) && WindowManagerUtils.isWindowShowing()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						WindowManagerUtils.removeFloatWindow(appContext);
					}
				});
			}
		}
	}

}
