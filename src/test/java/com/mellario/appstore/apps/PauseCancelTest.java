/*
 * Drives one large download through the app manager, which is opened from its progress
 * notification. It pauses the download and checks the partial file stops growing, resumes it and
 * checks the file grows again. It then cancels the download with a long press and OK, and checks
 * that the row, the file and the download-list entry are all gone.
 */
package com.mellario.appstore.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.fragment.AppManagerFragment;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp", shadows = HostContextShadow.class)
public class PauseCancelTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    /** 三国策略 (40 MB in the catalogue) is the largest file: about 10 s at the stand-in's rate. */
    @Test
    public void pausesResumesAndCancelsADownloadInTheAppManager() throws Exception {
        Activity home = plugin.home();
        plugin.tap(Screens.rowButton(plugin, home, "三国策略", "Download"));
        plugin.host.waitFor("the progress notification", () -> Screens.notification(1007, "下载中") != null,
                PluginRule.TIMEOUT);
        // Tapping the notification is the way into the app manager here; its intent is started in
        // a new task as Android would do.
        Screens.open(plugin, Screens.notification(1007, "下载中"));
        Activity manager = plugin.host.waitForScreen(AppManagerFragment.class, PluginRule.TIMEOUT);

        plugin.tap(Screens.rowButton(plugin, manager, "三国策略", "Pause"));
        // This is the partial file for the download; its size is the measure of pause and resume.
        File part = new File(DownloadAppList.getInstance().get("com.standin.game.kingdoms").getFilePath());
        long paused = part.length();
        // For one second after the pause the file must not grow, even once the main-thread work
        // has run.
        Thread.sleep(1000);
        plugin.host.pump();
        assertEquals(paused, part.length());

        // continued from where it stopped (a Range request)
        plugin.tap(Screens.rowButton(plugin, manager, "三国策略", "Resume"));
        plugin.host.waitFor("the download to go on", () -> part.length() > paused, PluginRule.TIMEOUT);

        // cancelled: a long press on the row, then OK in the dialog
        ListView list = (ListView) manager.findViewById(R.id.download_list);
        // After resuming, the button reads Pause again; the climb finds the list's direct child,
        // the row that the long-press listener expects.
        View row = Screens.rowButton(plugin, manager, "三国策略", "Pause");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // The long press on the row asks whether to cancel the download; confirm then answers OK.
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        plugin.host.pump();
        Screens.confirm(plugin);
        plugin.host.waitFor("the cancelled row to go", () -> PluginRule.findText(list, "三国策略") == null,
                PluginRule.TIMEOUT);
        plugin.host.waitFor("the file to go", () -> !part.exists(), PluginRule.TIMEOUT);
        // Cancelling removes the entry from the download list, not just the row from the screen.
        assertTrue(DownloadAppList.getInstance().getData().isEmpty());
        assertTrue(plugin.host.otherApps.isEmpty());
        manager.onBackPressed();
        // Back on home, the row offers Download again, showing that nothing of the cancelled
        // download is kept.
        Screens.rowButton(plugin, home, "三国策略", "Download"); // to be downloaded again
    }
}
