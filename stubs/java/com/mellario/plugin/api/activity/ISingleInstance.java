/*
 * Stand-in for the host app's plug-in framework: marks an Activity class that is started in a
 * new task (FLAG_ACTIVITY_NEW_TASK).
 */
package com.mellario.plugin.api.activity;

public interface ISingleInstance {
}
