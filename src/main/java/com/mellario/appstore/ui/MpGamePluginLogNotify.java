/*
 * Hands each JSON log string from the plugin framework to ActionLogger.buildPluginLog in list
 * order; a null or empty list does nothing.
 */
package com.mellario.appstore.ui;

import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.plugin.api.log.PluginLogNotify;

import java.util.List;

public class MpGamePluginLogNotify implements PluginLogNotify {

	@Override
	public void onLogReady(List<String> jsonLogList) {
		if (jsonLogList != null && jsonLogList.size() > 0) {
			for (String jsonLog : jsonLogList) {
				ActionLogger.buildPluginLog(jsonLog);
			}
		}
	}

}
