package com.mellario.appstore.browse;

import static org.junit.Assert.assertNull;

import com.mellario.appstore.PluginRule;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 1 without the server: the host enters the plug-in and the frame cannot be loaded, so the
 * code's own "loading failed" toast comes up (the host shows no logo screen for its dialog) and
 * no home screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeOfflineTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    @Test
    public void withTheServerStoppedTheLoadingFailedToastComesUp() throws Exception {
        plugin.stopServer();
        plugin.host.loadFrame("Entry_Main", null);
        final String failed = RuntimeEnvironment.getApplication().getString(R.string.load_failed_check_network);
        plugin.host.waitFor("the toast", () -> failed.equals(ShadowToast.getTextOfLatestToast()), PluginRule.TIMEOUT);
        assertNull(plugin.host.top());
    }
}
