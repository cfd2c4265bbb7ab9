/*
 * Installs a downloaded game and checks that the install is reported to the server for the
 * logged-in user. It then uninstalls the game from the personal page's game manager. A stored uid
 * and token make the app log in by itself at start, and the install report depends on that login.
 * Android's installer and uninstaller are acted out with Screens, which registers or removes the
 * package and sends the package broadcast.
 */
package com.mellario.appstore.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.PluginRule;
import com.mellario.appstore.common.LocalSetting;
import com.mellario.appstore.fragment.AppManagerFragment;
import com.mellario.appstore.fragment.PersonalPageFragment;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp", shadows = HostContextShadow.class)
public class InstallTest {

    private static final String STARJUMP = "com.standin.game.starjump";

    @Rule
    public PluginRule plugin = new PluginRule();

    @Test
    public void installsTheDownloadReportsItAndUninstallsItFromTheAppManager() throws Exception {
        // The stored uid and token must be saved before the home screen starts, because that start
        // is when the automatic login reads them.
        LocalSetting.getInstence(plugin.host.app).setUidToken("10001", "tok-10001");
        Activity home = plugin.home();
        plugin.host.waitFor("the automatic login", () -> PhoneInfo.userInfo != null, PluginRule.TIMEOUT);
        plugin.tap(Screens.rowButton(plugin, home, "星际跳跃", "Download"));
        plugin.host.waitFor("the installer", () -> !plugin.host.otherApps.isEmpty(), PluginRule.TIMEOUT);
        // This acts as Android installing the handed-over apk: the package is registered and
        // ACTION_PACKAGE_ADDED is broadcast.
        Screens.install(plugin, plugin.host.otherApps.get(0).getData().getPath());
        // The row's label turning to Open shows that the app noticed the install.
        Screens.rowButton(plugin, home, "星际跳跃", "Open");
        // The server's record for user 10001 must hold exactly one entry, the game mapped to 5.
        plugin.host.waitFor("the install report", () -> plugin.server.installedBy("10001")
                .equals(Collections.singletonMap(STARJUMP, 5)), PluginRule.TIMEOUT);

        // the host's "me" entry, then the personal page's games
        FGUtil.launchActivity(plugin.host.app, new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PersonalPageFragment.class.getCanonicalName());
        Activity me = plugin.host.waitForScreen(PersonalPageFragment.class, PluginRule.TIMEOUT);
        plugin.tap(me.findViewById(R.id.person_page_mygame_title));
        Activity manager = plugin.host.waitForScreen(AppManagerFragment.class, PluginRule.TIMEOUT);
        GridView games = (GridView) manager.findViewById(R.id.local_game);
        plugin.waitForText(games, "星际跳跃");

        // edit mode (a long press), then the game and OK: Android's uninstaller
        View game = games.getChildAt(0);
        // The long press switches the grid into edit mode, where the next tap on a game asks to
        // uninstall it instead of starting it.
        games.getOnItemLongClickListener().onItemLongClick(games, game, 0, 0);
        games.performItemClick(game, 0, 0);
        // Running the queued main-thread work lets the confirmation dialog show before it is
        // confirmed.
        plugin.host.pump();
        Screens.confirm(plugin);
        // Index 1 is used because index 0 is still the installer intent from the download.
        Intent uninstall = plugin.host.otherApps.get(1);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + STARJUMP, uninstall.getDataString());
        Screens.uninstall(plugin, STARJUMP);
        plugin.host.waitFor("the game to leave the list", () -> PluginRule.findText(games, "星际跳跃") == null,
                PluginRule.TIMEOUT);
        // The package manager no longer knows the package after Screens.uninstall.
        assertFalse(Screens.isInstalled(STARJUMP));
    }
}
