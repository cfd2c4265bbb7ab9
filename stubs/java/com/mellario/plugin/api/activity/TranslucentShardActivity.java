/*
 * Stand-in for the host app's plug-in framework: the ShardActivity for fragments registered with
 * ActivityType.TRANSPARENT. Its window is translucent, so the screen below shows through.
 */
package com.mellario.plugin.api.activity;

import android.os.Bundle;

public class TranslucentShardActivity extends ShardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
    }
}
