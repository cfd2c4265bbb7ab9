/*
 * Stand-in for the host app's plug-in framework: a fragment that implements it sees every touch
 * event before its ShardActivity dispatches the event to the views.
 */
package com.mellario.plugin.api;

import android.view.MotionEvent;

public interface IDispatchTouchEventListener {

    boolean dispatchTouchEvent(MotionEvent ev);
}
