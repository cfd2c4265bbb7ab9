/*
 * Stand-in for the host app's plug-in framework: a ShardActivity started with
 * FLAG_ACTIVITY_SINGLE_TOP. A start while it is on top reuses it, and its fragment then reads the
 * new intent's extras through getIntent().
 */
package com.mellario.plugin.api.activity;

import android.content.Intent;

public class SingleTopShardActivity extends ShardActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
