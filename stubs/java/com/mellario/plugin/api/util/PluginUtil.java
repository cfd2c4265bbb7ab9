/*
 * Stand-in for the host app's plug-in framework: the host's Application for plug-ins, and the
 * plug-in update request. The host calls setRootContext before it loads any plug-in.
 */
package com.mellario.plugin.api.util;

import android.content.Context;

import com.mellario.plugin.api.biz.BizPluginUpdateListener;

import java.util.ArrayList;
import java.util.List;

public class PluginUtil {

    private static Context sRootContext;

    /**
     * The checkAndUpdatePlugins requests the host got, oldest first: {server, appName} each.
     */
    public static final List<String[]> updateRequests = new ArrayList<String[]>();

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
        updateRequests.add(new String[] { server, appName });
        BizPluginUpdateListener listener = FeatureRegistryHolder.getFeatureRegisry()
                .queryFeature(BizPluginUpdateListener.class);
        if (listener != null) {
            listener.onPluginUpdateStarted();
            listener.onPluginUpdateSucceed();
        }
    }
}
