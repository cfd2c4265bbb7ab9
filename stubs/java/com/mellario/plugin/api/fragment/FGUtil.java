/*
 * Stand-in for the host app's plug-in framework: the fragment factories of the plug-ins, and the
 * start of the Activity that shows a fragment. A fragment is named by its canonical class name.
 */
package com.mellario.plugin.api.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.mellario.plugin.api.IFragmentInstancePool.IFragmentFactory;
import com.mellario.plugin.api.activity.ISingleInstance;
import com.mellario.plugin.api.activity.ShardActivity;
import com.mellario.plugin.api.activity.SingleTopShardActivity;
import com.mellario.plugin.api.activity.TranslucentShardActivity;
import com.mellario.plugin.api.fragment.annotation.ActivityType;
import com.mellario.plugin.api.fragment.annotation.AssociatedActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FGUtil {

    /**
     * The Intent extra holding the name of the fragment a ShardActivity shows.
     */
    public static final String EXTRA_FRAGMENT = "_fragment_";

    private static final Map<String, IFragmentFactory> sFactories = new ConcurrentHashMap<String, IFragmentFactory>();
    private static final Map<String, ActivityType> sActivityTypes = new ConcurrentHashMap<String, ActivityType>();

    /**
     * The fragment is shown in the Activity type its @AssociatedActivity names, else the default.
     */
    public static void registerFragment(Class<? extends Fragment> clz, IFragmentFactory factory) {
        AssociatedActivity associated = clz.getAnnotation(AssociatedActivity.class);
        registerFragment(associated != null ? associated.type() : ActivityType.DEFAULT, clz, factory);
    }

    /**
     * A later registration of the same class replaces the earlier one.
     */
    public static void registerFragment(ActivityType type, Class<? extends Fragment> clz,
            IFragmentFactory factory) {
        sFactories.put(clz.getCanonicalName(), factory);
        sActivityTypes.put(clz.getCanonicalName(), type);
    }

    /**
     * Builds the fragment through its registered factory.
     */
    public static Fragment createFragment(String fragmentName) {
        IFragmentFactory factory = sFactories.get(fragmentName);
        if (factory == null) {
            throw new IllegalStateException("no fragment registered as " + fragmentName);
        }
        return factory.getOrCreateFragment();
    }

    /**
     * The Activity class that shows the fragment; also what the host's IActivityAssigner answers.
     */
    public static Class<?> getAssociatedActivity(String fragmentName) {
        return sActivityTypes.get(fragmentName) == ActivityType.TRANSPARENT
                ? TranslucentShardActivity.class : ShardActivity.class;
    }

    /**
     * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK on the intent already.
     */
    public static void launchActivity(Context context, Intent intent, String fragmentName) {
        context.startActivity(buildIntent(context, intent, fragmentName));
    }

    /**
     * The result comes back to the fragment shown by activity (IOnActivityResult).
     */
    public static void launchActivityForResult(Activity activity, Intent intent, String fragmentName,
            int requestCode) {
        activity.startActivityForResult(buildIntent(activity, intent, fragmentName), requestCode);
    }

    private static Intent buildIntent(Context context, Intent intent, String fragmentName) {
        intent.putExtra(EXTRA_FRAGMENT, fragmentName);
        Class<?> clz = getAssociatedActivity(fragmentName);
        intent.setClass(context, clz);
        if (ISingleInstance.class.isAssignableFrom(clz)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (SingleTopShardActivity.class.isAssignableFrom(clz)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }
}
