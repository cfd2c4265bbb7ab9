/*
 * Two accounts meet through the plug-in's social screens in one Robolectric run. The first finds
 * the second by account number and invites her. She logs in by hand, accepts, and recommends a
 * game to all friends and to him in person. He then logs back in to find her in his feeds, his
 * friends list and her user page. Every screen change waits for the expected fragment on top or
 * for the closed activity's destruction, so the steps run in strict order.
 */
package com.mellario.appstore.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.fragment.DetailTabFragment;
import com.mellario.appstore.fragment.FeedsFragment;
import com.mellario.appstore.fragment.FindFriendResultFragment;
import com.mellario.appstore.fragment.FriendsFragment;
import com.mellario.appstore.fragment.InviteListFragment;
import com.mellario.appstore.fragment.SelectFriendsFragment;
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
public class TwoAccountsTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    private final SocialSteps steps = new SocialSteps(plugin);

    @Test
    public void oneInvitesTheOtherWhoAcceptsAndBothSeeEachOther() throws Exception {
        // 小明 finds 小红 by her number and invites her.
        Activity page = steps.personalPage("10001", "tok-10001");
        Activity feeds = steps.open(page.findViewById(R.id.freinds), FeedsFragment.class);
        Activity friends = steps.open(feeds.findViewById(R.id.right_image_button), FriendsFragment.class);
        Activity find = steps.open(friends.findViewById(R.id.find_buddy), FindFriendResultFragment.class);
        SocialSteps.type(find, R.id.input, "80010002");
        plugin.tap(find.findViewById(R.id.btn_search));
        View row = steps.row(find, "小红");
        plugin.tap(row.findViewById(R.id.addFriend));
        // The sent state is read from the invited marker becoming visible in the same result row,
        // polled until PluginRule.TIMEOUT.
        steps.waitShown(row.findViewById(R.id.invited_text), "the invitation sent");
        steps.back(find);
        steps.back(friends);
        // Closing find, friends and feeds in turn leaves the personal page on top, whose options
        // menu logIn opens next.
        steps.back(feeds);

        // 小红 logs in: her friends' page holds one friend request, she accepts it.
        page = steps.logIn("80010002", "secret2");
        feeds = steps.open(page.findViewById(R.id.freinds), FeedsFragment.class);
        Activity invites = steps.open(steps.text(feeds, "1条好友请求"), InviteListFragment.class);
        row = steps.row(invites, "小明");
        plugin.tap(row.findViewById(R.id.agree));
        plugin.waitForText(row, invites.getString(R.string.invite_list_agree_tips));
        steps.back(invites);
        friends = steps.open(feeds.findViewById(R.id.right_image_button), FriendsFragment.class);
        steps.text(friends, "小明");
        steps.back(friends);
        steps.back(feeds);
        // The new friendship also appears as an add-friend entry in the reopened feeds, under the
        // sender's row.
        feeds = steps.open(page.findViewById(R.id.freinds), FeedsFragment.class);
        plugin.waitForText(steps.row(feeds, "小明"), feeds.getString(R.string.feed_item_add_friend));
        steps.back(feeds);

        // From a game's detail page she recommends it to all her friends, and to 小明 in person.
        Activity detail = steps.open(steps.text(page, "萌宠乐园"), DetailTabFragment.class);
        plugin.tap(steps.view(detail, R.id.share));
        // The share button opens a popup; its content is taken from the application's latest popup
        // window, and rec_all sends to all friends.
        plugin.tap(shadowOf(plugin.host.app).getLatestPopupWindow().getContentView().findViewById(R.id.rec_all));
        // Share is tapped again for the second recommendation, and getLatestPopupWindow then
        // returns the newer popup.
        plugin.tap(detail.findViewById(R.id.share));
        View popup = shadowOf(plugin.host.app).getLatestPopupWindow().getContentView();
        Activity select = steps.open(popup.findViewById(R.id.rec), SelectFriendsFragment.class);
        // tapRow clicks the row through its AdapterView with the row's position and item id, as a
        // finger would, and pumps once.
        steps.tapRow(select, "小明");
        plugin.tap(select.findViewById(R.id.right_button));
        // The selection screen closes itself once the recommendation is sent; its destruction is
        // the signal.
        plugin.host.waitFor("the recommendation sent", () -> select.isDestroyed(), PluginRule.TIMEOUT);
        steps.back(detail);

        // 小明 again: 小红 is among his friends, and his friends' feeds show her.
        page = steps.logIn("80010001", "secret1");
        feeds = steps.open(page.findViewById(R.id.freinds), FeedsFragment.class);
        View news = steps.row(feeds, "小红");
        plugin.waitForText(news, feeds.getString(R.string.feed_item_rec));
        plugin.waitForText(news, "萌宠乐园");
        friends = steps.open(feeds.findViewById(R.id.right_image_button), FriendsFragment.class);
        steps.text(friends, "小红");
        // steps.text above already waited for the list, so the single check of shows sees it
        // loaded.
        assertEquals(true, steps.shows(friends, "阿杰"));
        // Her page shows the game she recommends.
        steps.tapRow(friends, "小红");
        Activity her = steps.screen(UserMainPageFragment.class);
        plugin.waitForText(her.findViewById(R.id.rec_apps), "萌宠乐园");
    }
}
