/*
 * Stand-in for the host app's plug-in framework: the host's Application for plug-ins, and the
 * plug-in update request. The host calls setRootContext before it loads any plug-in.
 */
package com.mellario.plugin.api.util;

import android.content.Context;

import com.mellario.plugin.api.biz.BizPluginUpdateListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
     * The apps (appName as checkAndUpdatePlugins gets it) for which the host holds a newer plug-in.
     */
    public static final Set<String> newerPlugins = new HashSet<String>();

    /**
     * Asks the host to update the plug-ins of appName from server. This host keeps the request; when
     * it holds a newer plug-in for appName, it takes it out of newerPlugins and reports to the
     * registered BizPluginUpdateListener an update that starts and succeeds at once, else it reports
     * nothing.
     */
    public static void checkAndUpdatePlugins(String server, String appName) {
        updateRequests.add(new String[] { server, appName });
        BizPluginUpdateListener listener = FeatureRegistryHolder.getFeatureRegisry()
                .queryFeature(BizPluginUpdateListener.class);
        if (listener != null && newerPlugins.remove(appName)) {
            listener.onPluginUpdateStarted();
            listener.onPluginUpdateSucceed();
        }
    }
}
