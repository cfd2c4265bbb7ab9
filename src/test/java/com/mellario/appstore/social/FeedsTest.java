/*
 * Signs in as an account whose friends have news and reads both pages of the feeds. It checks that
 * the unseen-news mark clears once they are seen. It then recommends a game to a friend from that
 * friend's page. The game picked at the end is the package registered as installed before the
 * login.
 */
package com.mellario.appstore.social;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.fragment.FeedsFragment;
import com.mellario.appstore.fragment.FriendsFragment;
import com.mellario.appstore.fragment.SelectGamesFragment;
import com.mellario.appstore.fragment.UserMainPageFragment;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostContextShadow.class, qualifiers = "w360dp-h1000dp")
public class FeedsTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    private final SocialSteps steps = new SocialSteps(plugin);

    @Test
    public void theFriendsNewsComePageByPageInEachKindAndAGameIsRecommended() throws Exception {
        // Registers the game as installed on the phone with the number 40 and its label, so the
        // game picker has it to offer.
        steps.installed("com.standin.game.pixelhero", 40, "像素勇者");
        Activity page = steps.personalPage("10001", "tok-10001");
        View mark = page.findViewById(R.id.freind_number);
        // The mark shows while the account has news it hasn't seen.
        assertEquals(View.VISIBLE, mark.getVisibility());

        // The five newest first, then the older page as the list's end comes into view.
        Activity feeds = steps.open(page.findViewById(R.id.freinds), FeedsFragment.class);
        // These texts span both pages, so finding all of them needs the second page loaded.
        steps.text(feeds, "疯狂赛车");
        steps.text(feeds, "每日签到-连续签到7天");
        steps.text(feeds, "星际跳跃");
        steps.text(feeds, "周末一起开黑");
        // Each kind of news has its own label, and every one must appear at least once.
        for (int kind : new int[] {R.string.feed_item_rec, R.string.feed_item_add_friend, R.string.feed_item_mission,
                R.string.feed_item_auth, R.string.feed_item_install_app, R.string.feed_item_sign}) {
            steps.text(feeds, feeds.getString(kind));
        }
        // Seen: the mark is gone.
        steps.back(feeds);
        // The mark is read from the personal page kept from before, now that the feeds were seen.
        assertEquals(View.GONE, mark.getVisibility());

        // A game of the phone recommended to 阿杰 from his page.
        feeds = steps.open(page.findViewById(R.id.freinds), FeedsFragment.class);
        Activity friends = steps.open(feeds.findViewById(R.id.right_image_button), FriendsFragment.class);
        steps.tapRow(friends, "阿杰");
        Activity user = steps.screen(UserMainPageFragment.class);
        Activity games = steps.open(steps.view(user, R.id.rec_btn), SelectGamesFragment.class);
        steps.tapRow(games, "像素勇者");
        plugin.tap(games.findViewById(R.id.right_button));
        // The success toast is the only sign the recommendation went through.
        plugin.host.waitFor("the recommendation sent", () -> "推荐游戏成功！".equals(ShadowToast.getTextOfLatestToast()),
                PluginRule.TIMEOUT);
    }
}
