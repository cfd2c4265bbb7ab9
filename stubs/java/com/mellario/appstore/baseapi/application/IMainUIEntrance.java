/*
 * Stand-in for the host app's API: how the host enters a store UI plug-in. The plug-in registers
 * one under IMainUIEntrance.class on the feature registry; the host calls loadFrame with the way
 * it was entered and that entry's data.
 */
package com.mellario.appstore.baseapi.application;

import android.content.Context;
import android.view.View;

public interface IMainUIEntrance {

    /**
     * Returns whether the plug-in can be entered now.
     */
    boolean checkBeforeEntry();

    void loadFrame(String entry, byte[] entryData);

    /**
     * The view the host's entry screen shows while the frame loads; null for none.
     */
    View getLogo(Context context);
}
