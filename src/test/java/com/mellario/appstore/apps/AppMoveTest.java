/*
 * Checks the app-move screen reached from settings. Installed apps are split into two tabs by
 * where Android keeps them, Move hands the person to Android's app-details page, and the list is
 * rebuilt when the screen resumes. Both packages are registered with the package manager before
 * the home screen loads, so the first read of installed apps includes them.
 */
package com.mellario.appstore.apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.view.ViewGroup;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.fragment.AppMoveFragment;
import com.mellario.appstore.fragment.SettingsFragment;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp", shadows = HostContextShadow.class)
public class AppMoveTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    /** 围棋大师 is in the phone's storage and may go to the SD card; 疯狂赛车 is on the SD card. */
    @Test
    public void listsPhoneAndSdCardAppsAndMovesOne() throws Exception {
        // Auto install location with the apk in phone storage is what makes 围棋大师 appear in the
        // first tab as movable.
        Screens.installedBefore("com.standin.game.weiqi", 3, "围棋大师").applicationInfo.installLocation =
                0; // auto
        // FLAG_EXTERNAL_STORAGE marks the racer as already on the SD card, which puts it in the
        // second tab.
        Screens.installedBefore("com.standin.game.racer", 28, "疯狂赛车").applicationInfo.flags
                |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        plugin.home();
        plugin.host.top().openOptionsMenu();
        Activity settings = plugin.host.waitForScreen(SettingsFragment.class, PluginRule.TIMEOUT);
        plugin.tap(settings.findViewById(R.string.manager_move_text));
        Activity move = plugin.host.waitForScreen(AppMoveFragment.class, PluginRule.TIMEOUT);
        ViewGroup tabs = (ViewGroup) move.findViewById(R.id.content_screen);
        // Child 0 of the content view is the phone-storage tab, and child 1 is the SD card tab.
        plugin.waitForText(tabs.getChildAt(0), "围棋大师");
        plugin.waitForText(tabs.getChildAt(1), "疯狂赛车");

        // Move opens Android's page of the app, where the person moves it to the SD card
        plugin.tap(Screens.rowButton(plugin, move, "围棋大师", "Move"));
        // otherApps records intents sent outside the plug-in; the details page is the first one
        // sent in this test.
        Intent details = plugin.host.otherApps.get(0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.standin.game.weiqi", details.getDataString());
        // Setting the flag on the package manager's own record acts out the move that the person
        // would make on Android's page.
        shadowOf(plugin.host.app.getPackageManager()).getInternalMutablePackageInfo("com.standin.game.weiqi")
                .applicationInfo.flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        // back from Android's page, the screen looks again
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(move);
        // Pausing and then resuming is what a return from another app looks like; the screen
        // rereads the packages on resume.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(move);
        // After the reread both apps are on the SD card, so both appear in the second tab.
        plugin.waitForText(tabs.getChildAt(1), "围棋大师");
        plugin.waitForText(tabs.getChildAt(1), "疯狂赛车");
    }
}
