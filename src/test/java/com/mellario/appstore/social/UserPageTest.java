/*
 * Opens user pages two ways from account 10001's friends feeds. A searched stranger's page offers
 * an invite, while a friend's page hides both the invite button and the invited marker. The test
 * then opens and closes a third page three times from the friend's news, checking that the
 * friend's page stays underneath rather than being replaced.
 */
package com.mellario.appstore.social;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.fragment.FeedsFragment;
import com.mellario.appstore.fragment.FindFriendResultFragment;
import com.mellario.appstore.fragment.FriendsFragment;
import com.mellario.appstore.fragment.UserMainPageFragment;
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
public class UserPageTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    private final SocialSteps steps = new SocialSteps(plugin);

    @Test
    public void aUsersPageShowsTheirInfoNewsGamesAndRelation() throws Exception {
        Activity page = steps.personalPage("10001", "tok-10001");
        Activity feeds = steps.open(page.findViewById(R.id.freinds), FeedsFragment.class);

        // From a search result: 老王, no friend yet, is invited from his page.
        Activity friends = steps.open(feeds.findViewById(R.id.right_image_button), FriendsFragment.class);
        Activity find = steps.open(friends.findViewById(R.id.find_buddy), FindFriendResultFragment.class);
        SocialSteps.type(find, R.id.input, "老王");
        plugin.tap(find.findViewById(R.id.btn_search));
        // tapRow clicks the search result through its list, which opens that user's page; screen
        // then waits until it is on top.
        steps.tapRow(find, "老王");
        Activity user = steps.screen(UserMainPageFragment.class);
        // The nickname is read at once, with no wait, so it must be set when the page opens,
        // unlike the signature and games awaited below.
        assertEquals("老王", SocialSteps.text(user.findViewById(R.id.nickname)));
        plugin.waitForText(user.findViewById(R.id.signature), "围棋三段");
        steps.text(user, user.getString(R.string.feed_item_sign));
        plugin.waitForText(user.findViewById(R.id.rec_apps), "围棋大师");
        plugin.tap(user.findViewById(R.id.add_friend));
        steps.waitShown(user.findViewById(R.id.invited_text), "the invitation sent");
        steps.back(user);
        steps.back(find);
        steps.back(friends);

        // From a friend's news: 阿杰's page, a friend, with his games and news.
        plugin.tap(steps.row(feeds, "阿杰").findViewById(R.id.photo_icon));
        user = steps.screen(UserMainPageFragment.class);
        plugin.waitForText(user.findViewById(R.id.rec_apps), "海底探险");
        steps.text(user, user.getString(R.string.feed_item_auth));
        // A friend's page keeps both invite views INVISIBLE, which still reserves their space,
        // rather than GONE.
        assertEquals(View.INVISIBLE, user.findViewById(R.id.add_friend).getVisibility());
        assertEquals(View.INVISIBLE, user.findViewById(R.id.invited_text).getVisibility());

        // 老王's page, opened from 阿杰's news and closed three times: 阿杰's page stays open.
        Activity friend = user;
        for (int i = 0; i < 3; i++) {
            plugin.tap(steps.row(friend, "老王").findViewById(R.id.photoIcon));
            // Waiting for any top other than the friend's page catches the new page without naming
            // its fragment; user is reassigned above, so the never-reassigned copy friend is what
            // the lambda captures.
            plugin.host.waitFor("老王's page", () -> plugin.host.top() != friend, PluginRule.TIMEOUT);
            steps.back(plugin.host.top());
        }
        // screen returns whichever UserMainPageFragment activity is on top; equality with friend
        // proves the three openings pushed and popped above it instead of replacing it.
        assertEquals(friend, steps.screen(UserMainPageFragment.class));
    }
}
