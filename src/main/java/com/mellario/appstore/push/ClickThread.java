/*
 * Carries out the action behind a tapped push on its own thread. A software push either launches
 * the app or queues its download. An ad push opens either a category list or an in-app web page.
 * Each path except the category one writes a click entry to the push log. Only the first item of
 * the bean's list is used, so that list must not be empty.
 */
package com.mellario.appstore.push;

import android.content.Intent;
import android.util.Log;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.ListNode;
import com.mellario.appstore.data.log.PushLog;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.fragment.WebViewFragment;
import com.mellario.plugin.api.fragment.FGUtil;

class ClickThread extends Thread {
	PushBean pushBean;

	public ClickThread(PushBean pushBean) {
		this.pushBean = pushBean;
	}

	/**
	 * Codes: 1 logs a download, 2 a web page and 3 an app start; any other value builds the entry
	 * but saves nothing.
	 */
	public void recordClickLog(int download, PushBean pushBean) {
		// 统计
		PushLog pushLog = new PushLog();
		pushLog.setType(3);
		pushLog.setPosition(1);
		pushLog.setId(PushHandler.PushId);
		if (download == 1) {
			pushLog.setDownloadway(1);
			pushLog.setContent(1);// 下载应用
			pushLog.save(PushWriteLog.getPushDownloadPath(1, 1));
		} else if (download == 2) {
			pushLog.setContent(2);// 网页
			// Web-page clicks are saved under the install label, not the download label.
			pushLog.save(PushWriteLog.getPushInstallPath(1, 1));
		} else if (download == 3) {
			pushLog.setContent(3);// 开启
			pushLog.save(PushWriteLog.getPushRunPath());
		}
	}

	@Override
	public void run() {
		Intent intent = new Intent();
		// Without a context nothing can be started, so the tap is dropped.
		if (StoreInfo.getContext() == null) {
			VLog.i("SkyPush","ClickThread StoreInfo.getContext() == null");
			return;
		} else {
			// Types 0 and 2 count as software; other names in PushMsg share these values, so
			// notice and animation pushes also land here.
			if (pushBean.displayType == PushMsg.DISPLAY_TYPE_INTERNAL_SOFTWARE
					|| pushBean.displayType == PushMsg.DISPLAY_TYPE_EXT_SOFTWARE) {
				// 推送应用
				AppNode info = new AppNode();
				info.setPackageName(pushBean.getPush().get(0).packageName);
				info.setVersionCode(pushBean.getPush().get(0).appVision);
				info.setAppid(pushBean.getPush().get(0).appId);
				
				// The result of checkVersion replaces info, so the remaining fields are set on
				// whatever node it returns.
				info = ItemCache.getInstance().checkVersion(info);
				
				info.setName(pushBean.getPush().get(0).appName);
				info.setVersionName(pushBean.getPush().get(0).visionName);
				info.setFromPush(true);// 推送过来
				info.setFileSize(pushBean.getPush().get(0).fileSize);
				info.setInstallLevel(pushBean.getPush().get(0).installLevel);
				
				VLog.i("SkyPush", "ClickThread info state:"+info.getState());
				// State 6 launches the installed app; any other state starts a download instead.
				if (info.getState() == 6) {
					recordClickLog(3, pushBean);
					AppUtil.startApp(info);
				} else {
					info.setPath(PushWriteLog.getPushDownloadPath(1, 1));
					info.setDownloadType(1);
					StoreInfo.getContext().startService(
							DownloadHelper.newIntent(info));
					recordClickLog(1, pushBean);
				}
			} else if (pushBean.displayType == PushMsg.DISPLAY_TYPE_INTERNAL_AD
					|| pushBean.displayType == PushMsg.DISPLAY_TYPE_EXT_AD) {
				Log.i("SkyPush", "推送的是内部或外部的广告.urlType="
						+ pushBean.getPush().get(0).urlType);
				// 推送广告
				if (pushBean.getPush().get(0).urlType == 1) {
					// 应用列表分类 内部
					ListNode itemInfo = new ListNode();
					itemInfo.setName(pushBean.getPush().get(0).title);
					// Here urlText must hold a decimal integer; anything else throws
					// NumberFormatException out of run.
					itemInfo.setId(Integer.parseInt(pushBean.getPush().get(0).urlText));
					itemInfo.setPath("push", itemInfo.getName());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppUtil.buildCategoryIntent(StoreInfo.getContext(),itemInfo, intent);
				} else {
					Log.i("SkyPush", "推送广告");
					// 内部网页
					Intent link = new Intent();
					link.putExtra("title", pushBean.getPush().get(0).urlText);
					// The same urlText serves as both the page title and the address.
					link.putExtra("url", pushBean.getPush().get(0).urlText);
					link.putExtra("path", "PUSH");
					link.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					FGUtil.launchActivity(StoreInfo.getContext(), link,WebViewFragment.class.getCanonicalName());
					recordClickLog(2, pushBean);
				}
			}
		}
	}

}
