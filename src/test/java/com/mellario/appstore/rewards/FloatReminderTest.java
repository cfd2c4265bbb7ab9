package com.mellario.appstore.rewards;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.common.WindowManagerUtils;
import com.mellario.appstore.fragment.RewardsMissionFragment;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.HostContextShadow;

/**
 * The host enters the store at the reward missions (loadFrame "Entry_Mission") for a saved
 * account; with a reward waiting, the floating reminder comes up once the person is back on the
 * launcher, and it opens the missions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContextShadow.class)
public class FloatReminderTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    @Test
    public void theFloatingReminderOpensTheMissionsWithARewardWaiting() throws Exception {
        Steps.saveAccount(plugin, "10001", "tok-10001");
        plugin.host.loadFrame("Entry_Mission", null);
        Activity missions = plugin.host.waitForScreen(RewardsMissionFragment.class, PluginRule.TIMEOUT);
        Steps.waitForButton(plugin, missions, "Bind your phone", "Claim reward");

        Steps.pressHome(plugin);
        // The dialog service looks once a minute.
        plugin.host.waitFor("the floating reminder", WindowManagerUtils::isWindowShowing, 70000);
        Steps.floatView(plugin).findViewById(R.id.dialog_right_btn).performClick();
        plugin.host.waitFor("a new missions screen", () -> plugin.host.top() != missions, PluginRule.TIMEOUT);
        Activity again = plugin.host.waitForScreen(RewardsMissionFragment.class, PluginRule.TIMEOUT);
        assertEquals(false, WindowManagerUtils.isWindowShowing());
        plugin.waitForText(again.getWindow().getDecorView(), "Claim reward");
    }
}
