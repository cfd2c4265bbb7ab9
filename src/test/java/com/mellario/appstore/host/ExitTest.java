package com.mellario.appstore.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.baseapi.event.CreateShortCutEvent;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.SharedPreferencesUtils;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.SelfUpdateEvent;
import com.mellario.appstore.fragment.SettingsFragment;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.activity.ActivityStack;
import com.mellario.plugin.api.util.PluginUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContextShadow.class)
public class ExitTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    /** The host's side of the bus: the shortcuts asked for, and the self-update checks done. */
    public static class HostSide {
        final List<Integer> shortcuts = new ArrayList<Integer>();
        volatile int selfUpdateChecks;

        public void onEvent(CreateShortCutEvent event) {
            shortcuts.add(event.getType());
        }

        public void onEventMainThread(SelfUpdateEvent event) {
            selfUpdateChecks++;
        }
    }

    /**
     * "Create" in settings asks the host for the My Games shortcut; the self-update check of the
     * next entry asks the host to update the plug-ins (once: not again within the hour), and the
     * listener takes the report of the host, which holds a newer plug-in; exit from home finishes
     * every screen, keeps the queued action log and ends the process, here stopped at its
     * System.exit.
     */
    @Test
    public void shortcutPluginUpdateAndExit() throws Exception {
        final HostSide host = new HostSide();
        BusProvider.get().register(host);
        Activity home = plugin.home();

        home.openOptionsMenu();
        Activity settings = plugin.host.waitForScreen(SettingsFragment.class, PluginRule.TIMEOUT);
        plugin.tap(plugin.waitForText(settings.getWindow().getDecorView(), "Create"));
        assertEquals(1, host.shortcuts.size());
        assertEquals(0, (int) host.shortcuts.get(0));
        settings.onBackPressed();

        // A new user's first check updates no plug-ins; the next entry's does.
        plugin.host.waitFor("the first self-update check", () -> host.selfUpdateChecks == 1, PluginRule.TIMEOUT);
        assertEquals(0, PluginUtil.updateRequests.size());
        PluginUtil.newerPlugins.add(StoreInfo.getPackageName() + "_" + StoreInfo.getVersionCode());
        plugin.host.loadFrame("Entry_Main", null);
        plugin.host.waitFor("the plug-in update request", () -> PluginUtil.updateRequests.size() == 1,
                PluginRule.TIMEOUT);
        assertEquals("http://" + plugin.server.getHost(), PluginUtil.updateRequests.get(0)[0]);
        assertEquals(StoreInfo.getPackageName() + "_" + StoreInfo.getVersionCode(),
                PluginUtil.updateRequests.get(0)[1]);
        assertEquals(2, StoreInfo.pluginUpdate); // started, then succeeded
        plugin.host.loadFrame("Entry_Main", null);
        plugin.host.waitFor("the third self-update check", () -> host.selfUpdateChecks == 3, PluginRule.TIMEOUT);
        plugin.host.pump();
        assertEquals(1, PluginUtil.updateRequests.size());

        ActivityStack.getActivityStack().peek().onBackPressed();
        plugin.host.pump();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
            throw new AssertionError("exit did not end the process");
        } catch (SecurityException e) {
            assertEquals("System.exit(0)", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        plugin.host.pump();
        assertEquals(0, ActivityStack.getActivityStack().size());
        assertFalse(SharedPreferencesUtils.getDefaultSharedPreferences().getBoolean(Constants.ON_TAG, true));
        String kept = new String(Files.readAllBytes(new File(ActionLogger.getCacePath(), "actionlog.data")
                .toPath()), StandardCharsets.UTF_8);
        assertTrue(kept, kept.contains("\"@LogCategory\":\"mpgame.section.download\""));
    }
}
