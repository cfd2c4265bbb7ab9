/*
 * Signs in as an account with no friends and no games and walks the social screens, checking that
 * each shows its empty state instead of rows.
 */
package com.mellario.appstore.social;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.fragment.FeedsFragment;
import com.mellario.appstore.fragment.FindFriendResultFragment;
import com.mellario.appstore.fragment.FriendsFragment;
import com.mellario.appstore.fragment.SameGamePlayerFragment;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.host.HostContextShadow;

/**
 * Native graphics and a fixed 360 by 1000 dp screen give the views real sizes, so the lists lay
 * out their rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostContextShadow.class, qualifiers = "w360dp-h1000dp")
public class EmptyAnswersTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    private final SocialSteps steps = new SocialSteps(plugin);

    @Test
    public void anAccountWithoutFriendsOrGamesFindsTheEmptyScreens() throws Exception {
        Activity page = steps.personalPage("10003", "tok-10003");
        // With no unseen news, the friends mark on the personal page stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.freind_number).getVisibility());

        // No news: the feeds offer to find friends.
        Activity feeds = steps.open(page.findViewById(R.id.freinds), FeedsFragment.class);
        View findFriend = steps.view(feeds, R.id.find_friend);
        Activity friends = steps.open(findFriend, FriendsFragment.class);
        // With no friends the header is made invisible rather than gone, so it keeps its space.
        assertEquals(View.INVISIBLE, friends.findViewById(R.id.my_friend).getVisibility());

        // No player of the same games, since there are no games.
        Activity players = steps.open(friends.findViewById(R.id.same_gamer), SameGamePlayerFragment.class);
        steps.view(players, R.id.empty);
        steps.back(players);

        // A name nobody has.
        Activity find = steps.open(friends.findViewById(R.id.find_buddy), FindFriendResultFragment.class);
        // A search term no account matches, so the search ends on the empty view.
        SocialSteps.type(find, R.id.input, "没有这个人");
        plugin.tap(find.findViewById(R.id.btn_search));
        steps.view(find, R.id.empty);
    }
}
