/*
 * Ignores per-plugin download callbacks and records overall update progress in
 * StoreInfo.pluginUpdate: 1 when an update starts, 2 when it succeeds.
 */
package com.mellario.appstore.ui;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.VLog;
import com.mellario.plugin.api.biz.BizPluginUpdateListener;

public class MpGameBizPluginUpdateNotity implements BizPluginUpdateListener {

	@Override
	public void onPluginDownloadStarted(String pluginId, int version) {

	}

	@Override
	public void onPluginDownloadFailed(String pluginId, int version) {
	}

	@Override
	public void onPluginDownloadProcess(String pluginId, int version) {
	}

	@Override
	public void onPluginDownloadSucceed(String pluginId, int version) {

	}

	@Override
	public void onPluginUpdateStarted() {
		VLog.i("plugin", "插件开始升级接口回调");
		StoreInfo.pluginUpdate = 1;
	}

	@Override
	public void onPluginUpdateSucceed() {
		VLog.i("plugin", "插件升级成功接口回调，标记为真退");
		StoreInfo.pluginUpdate = 2;

	}

}
