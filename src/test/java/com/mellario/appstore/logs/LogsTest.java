package com.mellario.appstore.logs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.apps.Screens;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.data.speedcal.impl.manager.CalControlManager;
import com.mellario.appstore.fragment.SettingsFragment;
import com.mellario.plugin.api.log.PluginLogNotify;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp", shadows = HostContextShadow.class)
public class LogsTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    /**
     * Settings changes are queued; at the end of a run (as the exit does) the queue goes to disk,
     * where it stays until an upload has worked; then it is queued again and, 20 records
     * together, uploaded zipped. The speed switches come from /appLog/reqSwitch and the request
     * timings go up the same way, as does an apk download's timing once the download finishes
     * (the apk switch is on); the log lines the host hands over go up at once.
     */
    @Test
    public void actionsAreQueuedKeptAcrossARestartAndUploaded() throws Exception {
        Activity home = plugin.home();
        View freeData = plugin.waitForText(settings(home), "Auto-download on free data");
        for (int i = 0; i < 12; i++) {
            plugin.tap(freeData);
        }
        ActionLogger.destroy();
        File kept = new File(ActionLogger.getCacePath(), "actionlog.data");
        int switches = 0;
        List<String> lines = Files.readAllLines(kept.toPath());
        for (String line : lines) {
            switches += line.contains("\"mpgame.app.switch\"") ? 1 : 0;
        }
        // The twelve and the guide's choice at the first start.
        assertEquals(13, switches);
        // The kept records stay on disk until a batch of new ones has gone up; then, with these,
        // they make the next batch of 20.
        for (int i = 0; i < 20; i++) {
            plugin.tap(freeData);
        }
        plugin.host.waitFor("the first batch", () -> received("mpgame.app.switch") == 20, PluginRule.TIMEOUT);
        plugin.host.waitFor("the kept records queued", () -> !kept.exists(), PluginRule.TIMEOUT);
        for (int i = lines.size(); i < 20; i++) {
            plugin.tap(freeData);
        }
        final int expected = 20 + 13 + 20 - lines.size();
        plugin.host.waitFor("the batch", () -> received("mpgame.app.switch") == expected, PluginRule.TIMEOUT);

        plugin.host.waitFor("the timing of /appLog/reqSwitch", () -> {
            for (JSONObject r : plugin.server.receivedLogs()) {
                if ("/appLog/reqSwitch".equals(r.optString("CMD_TYPE"))) {
                    return true;
                }
            }
            return false;
        }, PluginRule.TIMEOUT);
        assertEquals(0, CalControlManager.getOnlyInstance().getPICControl()); // "3:0" in the stand-in
        assertEquals(1, CalControlManager.getOnlyInstance().getCOMMANDControl());
        plugin.tap(Screens.rowButton(plugin, home, "星际跳跃", "Download"));
        plugin.host.waitFor("the apk download's timing", () -> received("mpgame.speed.apk.download") == 1,
                PluginRule.TIMEOUT);

        plugin.host.registry.queryFeature(PluginLogNotify.class)
                .onLogReady(Collections.singletonList("{\"PLUGIN\":\"store\",\"EVENT\":\"loaded\"}"));
        plugin.host.waitFor("the host's log line", () -> received("mpgame.plugins.info") == 1, PluginRule.TIMEOUT);
    }

    private View settings(Activity home) throws Exception {
        home.openOptionsMenu();
        return plugin.host.waitForScreen(SettingsFragment.class, PluginRule.TIMEOUT).getWindow().getDecorView();
    }

    private int received(String category) {
        int n = 0;
        for (JSONObject r : plugin.server.receivedLogs()) {
            if (category.equals(r.optString("@LogCategory"))) {
                n++;
            }
        }
        return n;
    }
}
