/*
 * Opens the missions screen through the host's "Entry_Mission" frame with a saved account instead
 * of a login. It then sends two finish requests straight to DataService and records the answer
 * codes through a listener on the bus. The codes are compared in the order they arrive. Then the
 * balance and the mission buttons are checked to be unchanged.
 */
package com.mellario.appstore.rewards;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.PluginRule;
import com.mellario.appstore.data.rewards.RewardsDataCenter;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.privatevent.FinishRewardMissionRespEvent;
import com.mellario.appstore.fragment.RewardsMissionFragment;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.resp.RewardsMissionItemBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.host.HostContextShadow;

/**
 * The server refuses a mission the account has already collected (4002) and one it does not know
 * (4000); the plug-in keeps the collected one done and credits nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContextShadow.class)
public class MissionRefusalsTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    /** The finish answers the plug-in posts, as its own listeners get them. */
    public static class Answers {
        /**
         * Codes in arrival order; the waits below count its size to know each answer came.
         */
        final List<Integer> codes = new ArrayList<Integer>();

        /**
         * Called by the bus for each finish answer the plug-in posts.
         */
        public void onEventMainThread(FinishRewardMissionRespEvent event) {
            codes.add(event.getCode());
        }
    }

    @Test
    public void aCollectedOrUnknownMissionIsRefused() throws Exception {
        // Saved before the frame loads, so the plug-in signs in with this account at start.
        Steps.saveAccount(plugin, "10001", "tok-10001");
        plugin.host.loadFrame("Entry_Mission", null);
        Activity missions = plugin.host.waitForScreen(RewardsMissionFragment.class, PluginRule.TIMEOUT);
        Steps.waitForButton(plugin, missions, "Bind your phone", "Claim reward");
        assertEquals("Claimed", Steps.missionButton(plugin, missions, "Create an account").getText().toString());

        Answers answers = new Answers();
        BusProvider.get().register(answers);
        RewardsMissionItemBean collected = RewardsDataCenter.getInstance(missions).getMissionItem(1);
        // A copy of the collected mission with its id changed to 99, which the server answers with
        // 4000.
        RewardsMissionItemBean unknown = collected.clone();
        unknown.setId(99);
        DataService.getInstance().FinishRewardsMissions("10001", "小明", 2, collected, "test");
        plugin.host.waitFor("the first answer", () -> answers.codes.size() == 1, PluginRule.TIMEOUT);
        DataService.getInstance().FinishRewardsMissions("10001", "小明", 2, unknown, "test");
        plugin.host.waitFor("the second answer", () -> answers.codes.size() == 2, PluginRule.TIMEOUT);
        assertEquals("[4002, 4000]", answers.codes.toString());

        // Half a second plus a pump lets any late crediting land, so an unchanged 120 shows
        // nothing was credited.
        Thread.sleep(500);
        plugin.host.pump();
        assertEquals(120, PhoneInfo.userInfo.getBeanValue());
        assertEquals("Claimed", Steps.missionButton(plugin, missions, "Create an account").getText().toString());
        assertEquals("Claim reward", Steps.missionButton(plugin, missions, "Bind your phone").getText().toString());
    }
}
