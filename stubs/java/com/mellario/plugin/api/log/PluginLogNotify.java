/*
 * Stand-in for the host app's plug-in framework: the host hands the log lines it collected for a
 * plug-in (JSON strings) to the PluginLogNotify that plug-in registered.
 */
package com.mellario.plugin.api.log;

import java.util.List;

public interface PluginLogNotify {

    void onLogReady(List<String> jsonLogList);
}
