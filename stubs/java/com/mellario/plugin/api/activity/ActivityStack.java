/*
 * Stand-in for the host app's plug-in framework: the open Activities, oldest first. Every
 * ShardActivity is on it from onCreate to onDestroy; other host Activities push and remove
 * themselves. The "logo activity" is the host's entry screen, which the host names with
 * setLogoActivity.
 */
package com.mellario.plugin.api.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    private static final ActivityStack sActivityStack = new ActivityStack();

    private final List<Activity> mActivities = new ArrayList<Activity>();
    private Activity mLogoActivity;

    public static ActivityStack getActivityStack() {
        return sActivityStack;
    }

    public synchronized void push(Activity activity) {
        mActivities.add(activity);
    }

    /**
     * Removing the logo activity also clears it as the logo activity.
     */
    public synchronized void remove(Activity activity) {
        mActivities.remove(activity);
        if (activity == mLogoActivity) {
            mLogoActivity = null;
        }
    }

    /**
     * The newest Activity, or null when none is open.
     */
    public synchronized Activity peek() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    public Activity getLastActivity() {
        return peek();
    }

    public synchronized int size() {
        return mActivities.size();
    }

    public synchronized void setLogoActivity(Activity activity) {
        mLogoActivity = activity;
    }

    /**
     * Null when the host has no entry screen open.
     */
    public synchronized Activity getLogoActivity() {
        return mLogoActivity;
    }

    public void finishLogoActivity() {
        Activity logo;
        synchronized (this) {
            logo = mLogoActivity;
            mLogoActivity = null;
        }
        if (logo != null) {
            logo.finish();
        }
    }

    /**
     * Finishes every Activity on the stack and the logo activity, newest first, and empties the
     * stack.
     */
    public void finishAll() {
        List<Activity> activities;
        synchronized (this) {
            activities = new ArrayList<Activity>(mActivities);
            if (mLogoActivity != null && !activities.contains(mLogoActivity)) {
                activities.add(0, mLogoActivity);
            }
            mActivities.clear();
            mLogoActivity = null;
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
    }
}
