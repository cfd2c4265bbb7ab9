package com.mellario.appstore.browse;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mellario.appstore.PluginRule;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.activity.ActivityStack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 1 without the server: the host enters the plug-in from its entry screen and the frame cannot
 * be loaded, so the code's own no-network dialog comes up on that screen and no home screen opens;
 * its "Close" closes the entry screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeOfflineTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    @Test
    public void withTheServerStoppedTheNoNetworkDialogComesUp() throws Exception {
        plugin.stopServer();
        plugin.host.loadFrame("Entry_Main", null);
        final String noNetwork = RuntimeEnvironment.getApplication().getString(R.string.no_network);
        plugin.host.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null && PluginRule.findText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), noNetwork) != null, PluginRule.TIMEOUT);
        assertNull(plugin.host.top());
        Activity entry = ActivityStack.getActivityStack().getLogoActivity();
        plugin.tap(plugin.waitForText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close"));
        assertTrue(entry.isFinishing());
    }
}
