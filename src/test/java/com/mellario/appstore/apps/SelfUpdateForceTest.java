package com.mellario.appstore.apps;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mellario.appstore.Dialog.CommonDialog;
import com.mellario.appstore.PluginRule;
import com.mellario.appstore.data.SelfUpdateInfo;
import com.mellario.appstore.fragment.HomeTabFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContextShadow.class)
public class SelfUpdateForceTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    /**
     * The store has published 1.2 (versionCode 3) and no longer lets versions below 2 run; this
     * device runs 1.0 (1): 6002, a forced update. No plug-in screen is open when the network
     * comes up: the plug-in downloads the new version and tells of it in a notification, which
     * opens the store with the update dialog.
     */
    @Test
    public void withNoScreenOpenTheNotificationTellsOfTheForcedUpdate() throws Exception {
        plugin.server.publishSelfUpdate(3, "1.2", 2);
        plugin.host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION), true);
        plugin.host.waitFor("the notification",
                () -> Screens.notificationTitled("Game Store发布新版本了") != null, PluginRule.TIMEOUT);
        assertEquals(SelfUpdateInfo.UPDATE_MODE_FORCE, SelfUpdateInfo.getInstance().getUpdateMode());

        Notification n = Screens.notificationTitled("Game Store发布新版本了");
        Screens.open(plugin, n);
        plugin.host.waitForScreen(HomeTabFragment.class, PluginRule.TIMEOUT);
        plugin.host.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                && ShadowDialog.getLatestDialog().isShowing(), PluginRule.TIMEOUT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        plugin.waitForText(dialog.getWindow().getDecorView(), "Version: 1.2");
        plugin.tap(dialog.findViewById(CommonDialog.rightId));
        assertEquals("com.mellario.appstore",
                Screens.install(plugin, plugin.host.otherApps.get(0).getData().getPath()));
    }
}
