/*
 * Stand-in for the host app's plug-in framework: a fragment that implements it gets the back key
 * of its ShardActivity instead of the activity's default handling.
 */
package com.mellario.plugin.api;

public interface IBackPressedListener {

    void onBackPressed();
}
