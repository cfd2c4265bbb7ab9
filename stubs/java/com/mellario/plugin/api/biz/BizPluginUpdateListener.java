/*
 * Stand-in for the host app's plug-in framework: told by the host how a plug-in update started by
 * PluginUtil.checkAndUpdatePlugins goes. The host looks it up on FeatureRegistryHolder's registry.
 */
package com.mellario.plugin.api.biz;

public interface BizPluginUpdateListener {

    void onPluginDownloadStarted(String pluginId, int version);

    void onPluginDownloadFailed(String pluginId, int version);

    void onPluginDownloadProcess(String pluginId, int version);

    void onPluginDownloadSucceed(String pluginId, int version);

    void onPluginUpdateStarted();

    void onPluginUpdateSucceed();
}
