/*
 * Opens a downloaded package file in the system installer, then records an install entry in the
 * push log.
 */
package com.mellario.appstore.push;

import android.content.Intent;
import android.net.Uri;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.log.PushLog;

public class ClickPushDownLoadedThread extends Thread{
	String mpath;
	ClickPushDownLoadedThread(String path){
		mpath = path;
		VLog.i("SkyPush", "minfo.path="+path);
	}
	@Override
	public void run() {
		Intent filterIntent = new Intent(android.content.Intent.ACTION_VIEW);
		// startActivity needs this flag whenever the context passed to it is not an Activity.
		filterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		filterIntent.setDataAndType(Uri.parse("file://"+mpath),
				"application/vnd.android.package-archive");
		StoreInfo.getContext().startActivity(filterIntent);
		PushLog pushLog = new PushLog();
		pushLog.setType(3);
		pushLog.setPosition(1);
		pushLog.setId(PushHandler.PushId);
		pushLog.setContent(5);
		pushLog.setInstalldway(1);
		// The entry is saved under the label built from the first position entry and the first
		// type entry in PushWriteLog.
		pushLog.save(PushWriteLog.getPushInstallPath(1, 1));
	}
	
}
