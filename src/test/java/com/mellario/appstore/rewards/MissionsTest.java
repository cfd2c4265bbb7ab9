package com.mellario.appstore.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.PluginRule;
import com.mellario.appstore.baseapi.application.IMainUIEntrance;
import com.mellario.appstore.fragment.PersonalPageFragment;
import com.mellario.appstore.fragment.RewardsMissionFragment;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.activity.ActivityStack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.HostContextShadow;

/**
 * From the personal page to the missions: the account's missions with their states; collecting
 * the one that waits credits its beans, which the personal page then shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContextShadow.class)
public class MissionsTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    @Test
    public void collectingAMissionCreditsItsRewardToTheAccount() throws Exception {
        Activity page = Steps.personalPage(plugin, plugin.home(), "80010001", "secret1");
        TextView beans = (TextView) page.findViewById(R.id.account_bean);
        assertEquals("120", beans.getText().toString());

        page.findViewById(R.id.wild_walk).performClick();
        Activity missions = plugin.host.waitForScreen(RewardsMissionFragment.class, PluginRule.TIMEOUT);
        Steps.waitForButton(plugin, missions, "Bind your phone", "Claim reward");
        assertEquals("Claimed", Steps.missionButton(plugin, missions, "Create an account").getText().toString());
        // An icon URL with a "/" in its query (a CDN resize) shows its picture like the others.
        View row = (View) Steps.missionButton(plugin, missions, "Create an account").getParent();
        plugin.host.waitFor("the CDN icon", () -> ((ImageView) row.findViewById(R.id.rewardsIcon))
                .getDrawable() instanceof BitmapDrawable, PluginRule.TIMEOUT);
        assertEquals("Find friends", Steps.missionButton(plugin, missions, "Make three friends").getText().toString());
        assertEquals("Install", Steps.missionButton(plugin, missions, "Install Star Jump").getText().toString());

        Steps.missionButton(plugin, missions, "Bind your phone").performClick();
        Steps.waitForButton(plugin, missions, "Bind your phone", "Claimed");
        assertFalse(Steps.missionButton(plugin, missions, "Bind your phone").isClickable());

        // The account's assets are asked for again after a collection.
        plugin.host.waitFor("the new assets", () -> PhoneInfo.userInfo.getBeanValue() == 170, PluginRule.TIMEOUT);
        missions.onBackPressed();
        plugin.host.waitForScreen(PersonalPageFragment.class, PluginRule.TIMEOUT);
        plugin.host.waitFor("the new balance", () -> "170".equals(beans.getText().toString()), PluginRule.TIMEOUT);

        // A desktop reminder enters the missions with no host entry screen open: they open all the same.
        ActivityStack.getActivityStack().setLogoActivity(null);
        plugin.host.registry.queryFeature(IMainUIEntrance.class).loadFrame("Entry_Mission", null);
        missions = plugin.host.waitForScreen(RewardsMissionFragment.class, PluginRule.TIMEOUT);
        Steps.waitForButton(plugin, missions, "Bind your phone", "Claimed");
    }
}
