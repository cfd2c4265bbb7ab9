/*
 * Runs the suggested-update path. The server publishes 1.1 with code 2 and allows versions down to
 * 1, then home opens. The test waits until SelfUpdateInfo reports an update to show, then finds it
 * as a CommonDialog behind settings' About. Tapping the dialog's right button hands the downloaded
 * file to an installer as a VIEW intent, and that file must install as the store's own package.
 */
package com.mellario.appstore.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.mellario.appstore.Dialog.CommonDialog;
import com.mellario.appstore.PluginRule;
import com.mellario.appstore.data.SelfUpdateInfo;
import com.mellario.appstore.fragment.SettingsFragment;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContextShadow.class)
public class SelfUpdateSuggestTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    /** The store has published 1.1 (versionCode 2); this device runs 1.0 (1): 6001, a suggestion. */
    @Test
    public void downloadsTheNewVersionAndOffersItInSettings() throws Exception {
        // The lowest allowed version, 1, equals the running code 1, so the update is only
        // suggested; the forced test passes 2 here.
        plugin.server.publishSelfUpdate(2, "1.1", 1);
        plugin.home();
        // About is tapped only once this holds, so the dialog it opens carries the new version.
        plugin.host.waitFor("the new version's download", () -> SelfUpdateInfo.getInstance().needShowUpdate(),
                PluginRule.TIMEOUT);
        // settings, About: the update dialog
        plugin.host.top().openOptionsMenu();
        Activity settings = plugin.host.waitForScreen(SettingsFragment.class, PluginRule.TIMEOUT);
        plugin.tap(settings.findViewById(R.string.manager_about_text));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog);
        plugin.waitForText(dialog.getWindow().getDecorView(), "Version: 1.1");
        plugin.tap(dialog.findViewById(CommonDialog.rightId));
        // The first intent the host handed to other apps is the installer's, and its data path is
        // the downloaded file.
        Intent install = plugin.host.otherApps.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("com.mellario.appstore", Screens.install(plugin, install.getData().getPath()));
    }
}
