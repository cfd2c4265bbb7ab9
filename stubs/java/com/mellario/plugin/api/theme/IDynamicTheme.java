/*
 * Stand-in for the host app's plug-in framework: a fragment that implements it sets the theme of
 * its ShardActivity, before the activity's window content is made.
 */
package com.mellario.plugin.api.theme;

import android.content.Context;

public interface IDynamicTheme {

    /**
     * @param context the ShardActivity showing the fragment
     */
    void setTheme(Context context);
}
