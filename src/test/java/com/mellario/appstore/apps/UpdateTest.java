/*
 * Follows one game update end to end. A store-installed package at version 4 meets a catalogue
 * with version 5, and its home row offers Update. The connectivity broadcast makes the plug-in
 * post an update notification, and opening that notification lands on the app manager. Clicking
 * the game's tile and confirming starts the download. Installing the file the host receives must
 * leave version 5 in the package manager and UpdateAppList empty.
 */
package com.mellario.appstore.apps;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.fragment.AppManagerFragment;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp", shadows = HostContextShadow.class)
public class UpdateTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    /** Android holds 星际跳跃 version 4 from the store; the catalogue has version 5. */
    @Test
    public void offersTheNewerVersionInTheNotificationAndTheAppManagerAndDownloadsIt() throws Exception {
        Screens.installedBefore("com.standin.game.starjump", 4, "星际跳跃");
        Activity home = plugin.home();
        Screens.rowButton(plugin, home, "星际跳跃", "Update");

        // the network comes up: the host lets the plug-in tell of updates
        plugin.host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION), true);
        // With one outdated game, the title's count reads 1.
        plugin.host.waitFor("the update notification",
                () -> Screens.notificationTitled("1 game updates available") != null, PluginRule.TIMEOUT);
        Screens.open(plugin, Screens.notificationTitled("1 game updates available"));
        Activity manager = plugin.host.waitForScreen(AppManagerFragment.class, PluginRule.TIMEOUT);
        GridView games = (GridView) manager.findViewById(R.id.local_game);
        plugin.waitForText(games, "星际跳跃");
        plugin.waitForText(manager.getWindow().getDecorView(), "Update all");

        // Position 0 is taken as 星际跳跃's tile, the one game installed beforehand.
        View game = games.getChildAt(0);
        games.performItemClick(game, 0, 0);
        // Runs the click's queued work so that the confirmation exists before Screens.confirm
        // looks for it.
        plugin.host.pump();
        Screens.confirm(plugin);
        // otherApps stays empty until the download has finished and the install intent has gone
        // out.
        plugin.host.waitFor("the installer", () -> !plugin.host.otherApps.isEmpty(), PluginRule.TIMEOUT);
        assertEquals("com.standin.game.starjump",
                Screens.install(plugin, plugin.host.otherApps.get(0).getData().getPath()));
        // Version 5 shows that the installed file is the catalogue's newer build rather than the
        // old one.
        assertEquals(5, plugin.host.app.getPackageManager().getPackageInfo("com.standin.game.starjump", 0)
                .versionCode);
        // Once installed, the game needs no update, so no pending updates remain.
        assertEquals(0, UpdateAppList.getInstance().size());
    }
}
