/*
 * Stand-in for the host app's API: posted on the default EventBus when a plug-in screen finds no
 * frame loaded. The intent carries the "Entry" and "Entry_Data" extras to enter the plug-in again
 * with.
 */
package com.mellario.appstore.baseapi.event;

import android.content.Intent;

public class FrameLoadFailEvent {

    private final Intent intent;

    public FrameLoadFailEvent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
