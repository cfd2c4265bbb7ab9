/*
 * Stand-in for the host app's plug-in framework: a fragment that implements it creates and
 * prepares the options menu of its ShardActivity.
 */
package com.mellario.plugin.api;

import android.view.Menu;

public interface IOptionsMenuListener {

    /**
     * Returns whether the menu is to be shown.
     */
    boolean onCreateOptionsMenu(Menu menu);

    void onPrepareOptionsMenu(Menu menu);
}
