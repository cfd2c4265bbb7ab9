/*
 * Stand-in for the host app's plug-in framework: the kind of Activity a fragment is shown in.
 * DEFAULT is ShardActivity, TRANSPARENT is TranslucentShardActivity.
 */
package com.mellario.plugin.api.fragment.annotation;

public enum ActivityType {
    DEFAULT,
    TRANSPARENT
}
