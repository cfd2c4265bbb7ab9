/*
 * Checks a download whose file the server does not have: the row ends on Retry, the download list
 * keeps the entry in a failed state, and nothing is handed to the installer.
 */
package com.mellario.appstore.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.data.entity.DownloadAppList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp", shadows = HostContextShadow.class)
public class MissingApkTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    /** The download server has no file for 方块消消乐 (apks.json): the download fails, to be retried. */
    @Test
    public void aDownloadWhoseFileTheServerLacksEndsInRetry() throws Exception {
        Activity home = plugin.home();
        plugin.tap(Screens.rowButton(plugin, home, "方块消消乐", "Download"));
        // This waits until the row's button reads Retry, which is how the failure shows to the
        // person.
        Screens.rowButton(plugin, home, "方块消消乐", "Retry");
        // The entry stays in the download list with state 3 rather than being removed, which is
        // what lets it be retried.
        assertEquals(3, DownloadAppList.getInstance().get("com.standin.game.blocks").getState());
        assertTrue(plugin.host.otherApps.isEmpty());
    }
}
