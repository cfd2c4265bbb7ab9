/*
 * Opens the app detail screen for an AppNode. The package name, app id, version code and the
 * node's own path are packed as extras into an Intent, which FGUtil.launchActivity shows with
 * DetailTabFragment.
 */
package com.mellario.appstore.common;

import android.content.Context;
import android.content.Intent;

import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.fragment.DetailTabFragment;
import com.mellario.plugin.api.fragment.FGUtil;

public class BriefLauncher {

    public static final String EXTRA_PACKAGE = "package_name";
    public static final String EXTRA_APPID = "appid";
    public static final String EXTRA_VERCODE = "version_code";
    public static final String EXTRA_PATH = "path";

    private static Intent toDetailIntent(Context context,AppNode info ,String path) {
        Intent intent = new Intent();
        // When Init.isOutStart is set, the detail screen is started in a new task.
        if (Init.isOutStart) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_PACKAGE, info.getPackageName());
        intent.putExtra(EXTRA_APPID, info.getAppid());
        intent.putExtra(EXTRA_VERCODE, info.getVersionCode());
        intent.putExtra(EXTRA_PATH, path);
        return intent;
    }

    public static void launch(Context context,AppNode itemInfo) {
        // A null node does nothing.
        if (itemInfo!= null) {
            Intent intent = toDetailIntent(context, itemInfo, itemInfo.getPath());
            if (intent != null) {
                FGUtil.launchActivity(context, intent, DetailTabFragment.class.getCanonicalName());
            }// end Intent
        } // end itemInfo
    }
}
