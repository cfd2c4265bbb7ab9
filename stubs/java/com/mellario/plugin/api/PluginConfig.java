/*
 * Stand-in for the host app's plug-in framework: switches the host sets for its plug-ins.
 */
package com.mellario.plugin.api;

public class PluginConfig {

    /**
     * Whether plug-ins may ask the host to look for newer plug-ins (PluginUtil.checkAndUpdatePlugins).
     */
    public static boolean checkPluginUpdate = false;
}
