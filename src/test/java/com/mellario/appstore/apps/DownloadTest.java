/*
 * Taps Download on a home-screen row and follows the app through the progress notification to
 * Android's installer. It then checks the handed-over file, the finished notification and the
 * row's new label.
 */
package com.mellario.appstore.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.mellario.appstore.PluginRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.zip.ZipFile;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp", shadows = HostContextShadow.class)
public class DownloadTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    @Test
    public void downloadsAnAppFromItsRowWithProgressToTheInstaller() throws Exception {
        Activity home = plugin.home();
        plugin.tap(Screens.rowButton(plugin, home, "星际跳跃", "Download"));
        // Notification 1004 must carry "下载中" (downloading) in its ticker while the file is in
        // progress.
        plugin.host.waitFor("the progress notification", () -> Screens.notification(1004, "下载中") != null,
                PluginRule.TIMEOUT);
        plugin.host.waitFor("the installer", () -> !plugin.host.otherApps.isEmpty(), PluginRule.TIMEOUT);

        Intent install = plugin.host.otherApps.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // ZipFile throws on a file that is not a zip, so opening it proves a complete archive
        // arrived, not just a file with the right name.
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(apk.getName().endsWith(".apk"));
            assertNotNull(zip.getEntry("AndroidManifest.xml"));
        }
        assertNotNull(Screens.notification(1004, "下载完成"));
        // A null label accepts the button's current text, so it can be compared exactly here.
        assertEquals("Install", Screens.rowButton(plugin, home, "星际跳跃", null).getText().toString());
    }
}
