/*
 * Stand-in for the host app's plug-in framework: where plug-in fragments come from. Only the
 * factory type is used; FGUtil keeps one factory per fragment class.
 */
package com.mellario.plugin.api;

import android.support.v4.app.Fragment;

public interface IFragmentInstancePool {

    interface IFragmentFactory {
        /**
         * Called once per ShardActivity that shows the fragment.
         */
        Fragment getOrCreateFragment();
    }
}
