/*
 * Stand-in for the host app's plug-in framework: a fragment that implements it gets the touch
 * events no view consumed. Returning true consumes the event; false leaves it to the activity.
 */
package com.mellario.plugin.api;

import android.view.MotionEvent;

public interface IOnTouchEventListener {

    boolean onTouchEvent(MotionEvent event);
}
