/*
 * Carries the Fragment that raised a self-update dialog. The CLICK_SURE and CLICK_CANCEL codes are
 * declared here, but no field stores them.
 */
package com.mellario.appstore.eventbus.event;

import android.support.v4.app.Fragment;

public class SelfUpdateDialogEvent {
    public static final int CLICK_SURE = 200;
    public static final int CLICK_CANCEL = 201;

    private Fragment fragment;

    public SelfUpdateDialogEvent(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Despite its name, returns the stored Fragment, not a Context.
     */
    public Fragment getContext() {
        return fragment;
    }

    public void setContext(Fragment fragment) {
        this.fragment = fragment;
    }
}
