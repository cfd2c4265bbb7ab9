/*
 * Checks that lowering the concurrent-download limit from two to one pauses the newer download and
 * lets the older one run on. The newer download resumes from its partial file once the older one
 * is done. Progress is judged by the sizes of the files on disk, which the download list maps from
 * package names.
 */
package com.mellario.appstore.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.fragment.SettingsFragment;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp", shadows = HostContextShadow.class)
public class DownloadLimitTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    /**
     * "1 download at a time" in settings, with two downloads running, stops the newer one; it
     * waits and goes on from its file once the older one is done, and both reach the installer.
     */
    @Test
    public void aLoweredLimitStopsTheNewestDownloadUntilTheOtherIsDone() throws Exception {
        Activity home = plugin.home();
        plugin.tap(Screens.rowButton(plugin, home, "三国策略", "Download"));
        // Waiting for bytes on disk makes sure the download is really under way before the next
        // one starts or the limit changes.
        plugin.host.waitFor("the first download", () -> file("com.standin.game.kingdoms").length() > 0,
                PluginRule.TIMEOUT);
        plugin.tap(Screens.rowButton(plugin, home, "像素勇者", "Download"));
        plugin.host.waitFor("the second download", () -> file("com.standin.game.pixelhero").length() > 0,
                PluginRule.TIMEOUT);
        File older = file("com.standin.game.kingdoms");
        File newer = file("com.standin.game.pixelhero");

        home.openOptionsMenu();
        View rows = plugin.host.waitForScreen(SettingsFragment.class, PluginRule.TIMEOUT)
                .findViewById(R.id.pref_scroll_layout);
        // Tapping the row that shows the current value opens a choice dialog; the new value is
        // picked from the latest dialog's view.
        plugin.tap(plugin.waitForText(rows, "2 downloads at a time"));
        plugin.tap(plugin.waitForText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "1 download at a time"));
        // The pause lets a write that was already in progress finish, so the stopped file's size
        // no longer moves when it is read.
        Thread.sleep(300); // a write under way when it stopped
        long stopped = newer.length();
        long going = older.length();
        // For 1.5 s the stopped file must keep its size while the running one grows.
        Thread.sleep(1500);
        plugin.host.pump();
        assertEquals(stopped, newer.length());
        assertTrue(older.length() > going);

        // The downloads now run one after another, so the wait is longer than the usual timeout.
        plugin.host.waitFor("both at the installer", () -> plugin.host.otherApps.size() == 2, 40000);
        // The older download finishes first, so its file is the first one handed to the installer.
        assertEquals(older.getName(), new File(plugin.host.otherApps.get(0).getData().getPath()).getName());
    }

    /**
     * Returns a File with an empty path while the download list has no entry or no path yet; that
     * file has length 0, so the waits above keep polling.
     */
    private static File file(String pkg) {
        AppNode app = DownloadAppList.getInstance().get(pkg);
        return new File(app == null || app.getFilePath() == null ? "" : app.getFilePath());
    }
}
