/*
 * Stand-in for the host app's plug-in framework: the host's Application for plug-ins, and the
 * plug-in update request. The host calls setRootContext before it loads any plug-in.
 */
package com.mellario.plugin.api.util;

import android.content.Context;

import com.mellario.plugin.api.biz.BizPluginUpdateListener;

public class PluginUtil {

    private static Context sRootContext;

    /**
     * Server and app name of the last checkAndUpdatePlugins call; null before the first one.
     */
    public static String lastUpdateServer;
    public static String lastUpdateAppName;

    public static void setRootContext(Context context) {
        sRootContext = context;
    }

    /**
     * The host's Application.
     */
    public static Context getRootContext() {
        return sRootContext;
    }

    /**
     * Asks the host to update the plug-ins of appName from server. This host keeps the request and
     * has no newer plug-in to fetch, so it reports to the registered BizPluginUpdateListener an
     * update that starts and succeeds at once.
     */
    public static void checkAndUpdatePlugins(String server, String appName) {
        lastUpdateServer = server;
        lastUpdateAppName = appName;
        BizPluginUpdateListener listener = FeatureRegistryHolder.getFeatureRegisry()
                .queryFeature(BizPluginUpdateListener.class);
        if (listener != null) {
            listener.onPluginUpdateStarted();
            listener.onPluginUpdateSucceed();
        }
    }
}
