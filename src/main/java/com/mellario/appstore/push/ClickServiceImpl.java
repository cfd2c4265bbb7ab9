/*
 * Turns the extras of a tapped push notification back into a PushBean that holds exactly one
 * PushViewItem. It then hands the bean to ClickThread, which acts on the tap off the caller's
 * thread. Only onStart does any work; the other lifecycle hooks are empty.
 */
package com.mellario.appstore.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mellario.appstore.baseapi.service.IClickService;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理推送通知的点击
 * 
 */
public class ClickServiceImpl implements IClickService {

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
		PushBean pushBean = new PushBean();
		
		// A missing numeric extra falls back to 0. ClickThread treats displayType 0 as a software
		// push, so a tap without displayType is handled as an app.
		pushBean.displayType = intent.getByteExtra("displayType", (byte)0);
		pushBean.id = intent.getIntExtra("id", 0);
		List<PushViewItem> pushList = new ArrayList<PushViewItem>();
		PushViewItem info = new PushViewItem();
		info.appId = intent.getIntExtra("appId", 0);
		info.appVision = intent.getIntExtra("appVision", 0);
		info.title = intent.getStringExtra("title");
		info.appName = intent.getStringExtra("appName");
		info.packageName = intent.getStringExtra("packageName");
		info.visionName = intent.getStringExtra("visionName");
		// The extra key is spelled "picVision" and must match the sender's key exactly.
		info.picVersion = intent.getStringExtra("picVision");
		info.urlText = intent.getStringExtra("urlText");
		info.urlType = intent.getByteExtra("urlType", (byte)0);
		info.active = intent.getByteExtra("active", (byte)0);
		info.fileSize = intent.getIntExtra("fileSize", 2105344);
		info.installLevel = intent.getIntExtra("installLevel", 0);
		// ClickThread reads only the first element of this list.
		pushList.add(info);
		pushBean.setPush(pushList);
		new ClickThread(pushBean).start();
		
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {

	}

}
