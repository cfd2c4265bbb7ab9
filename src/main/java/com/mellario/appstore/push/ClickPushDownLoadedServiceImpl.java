/*
 * Handles taps on a push about an already downloaded file. Only onStart acts: it hands the file
 * path to a background thread that opens the installer, and the other lifecycle hooks do nothing.
 */
package com.mellario.appstore.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mellario.appstore.baseapi.service.IClickPushDownLoadedService;

public class ClickPushDownLoadedServiceImpl implements IClickPushDownLoadedService {

	@Override
	public void resignSelf(Service service) {
		
	}

	@Override
	public void init() {

	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return 0;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		String path = intent.getStringExtra("path");
		// A tap without a "path" extra is ignored.
		if(path!=null){
			new ClickPushDownLoadedThread(path).start();
		}
		
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {

	}
	

}
