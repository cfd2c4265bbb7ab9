package com.mellario.appstore.social;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.fragment.FeedsFragment;
import com.mellario.appstore.fragment.PersonalInfoEditFragment;
import com.mellario.appstore.fragment.SaySayFragment;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostContextShadow.class, qualifiers = "w360dp-h1000dp")
public class PersonalPageTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    private final SocialSteps steps = new SocialSteps(plugin);

    @Test
    public void showsTheAccountItsGamesTheServersSectionAndTheEntries() throws Exception {
        steps.installed("com.standin.game.pixelhero", 40, "像素勇者");
        Activity page = steps.personalPage("10001", "tok-10001");
        assertEquals("小明", SocialSteps.text(page.findViewById(R.id.account_name)));
        assertEquals("爱玩动作游戏", SocialSteps.text(page.findViewById(R.id.account_sign)));
        assertEquals("120", SocialSteps.text(page.findViewById(R.id.account_bean)));
        // The friends' feeds hold news: the friends entry is marked.
        assertEquals(View.VISIBLE, page.findViewById(R.id.freind_number).getVisibility());

        // The section: the games the friends play, 阿杰's and 小美's first.
        View section = steps.view(page, R.id.message_information);
        plugin.waitForText(section, "像素勇者");
        plugin.waitForText(page.findViewById(R.id.recommend_information), "疯狂赛车");

        // The older 像素勇者 on the phone is among the account's games.
        final GridView games = (GridView) page.findViewById(R.id.game_grid);
        steps.waitShown(games, "the games");
        plugin.waitForText(games, "像素勇者");

        // The entries: the picture to the profile, the signature to its editor, friends to the feeds.
        steps.back(steps.open(page.findViewById(R.id.head_picture), PersonalInfoEditFragment.class));
        steps.back(steps.open(page.findViewById(R.id.account_sign), SaySayFragment.class));
        steps.open(page.findViewById(R.id.freinds), FeedsFragment.class);
    }
}
