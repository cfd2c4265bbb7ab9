/*
 * Stand-in for the host app's plug-in framework: a fragment that implements it gets the results
 * of the activities its ShardActivity started for a result (FGUtil.launchActivityForResult).
 */
package com.mellario.plugin.api;

import android.content.Intent;

public interface IOnActivityResult {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
