/*
 * Under Robolectric, account 10001 answers two pending friend requests: one is accepted with its
 * row's agree button, the other removed through the dialog its long press opens. Screens are
 * reached by steps.open, which taps a view and waits until the top activity hosts the named
 * fragment. They are left by steps.back, which waits until the activity is destroyed. The friends
 * list and a freshly opened feeds screen then show only the accepted sender.
 */
package com.mellario.appstore.social;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.fragment.FeedsFragment;
import com.mellario.appstore.fragment.FriendsFragment;
import com.mellario.appstore.fragment.InviteListFragment;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostContextShadow.class, qualifiers = "w360dp-h1000dp")
public class InvitationsTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    private final SocialSteps steps = new SocialSteps(plugin);

    @Test
    public void oneInvitationIsAcceptedAndOneRejected() throws Exception {
        Activity page = steps.personalPage("10001", "tok-10001");
        Activity feeds = steps.open(page.findViewById(R.id.freinds), FeedsFragment.class);
        Activity invites = steps.open(steps.text(feeds, "2条好友请求"), InviteListFragment.class);

        // 小雨's is accepted.
        View row = steps.row(invites, "小雨");
        plugin.tap(row.findViewById(R.id.agree));
        plugin.waitForText(row, invites.getString(R.string.invite_list_agree_tips));

        // 老王's is rejected: a long press, then "delete" in the dialog.
        steps.row(invites, "老王").performLongClick();
        plugin.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn));
        // shows pumps once and checks once, so the removal is polled through waitFor, which fails
        // with an AssertionError after PluginRule.TIMEOUT.
        plugin.host.waitFor("老王's invitation gone", () -> !steps.shows(invites, "老王"), PluginRule.TIMEOUT);
        assertEquals(true, steps.shows(invites, "小雨"));
        steps.back(invites);
        // No request left unanswered: the friends' page drops its request line.
        assertEquals(false, steps.shows(feeds, "1条好友请求") || steps.shows(feeds, "2条好友请求"));

        // 小雨 is a friend now, and her news comes with the friends' feeds.
        Activity friends = steps.open(feeds.findViewById(R.id.right_image_button), FriendsFragment.class);
        steps.text(friends, "小雨");
        assertEquals(false, steps.shows(friends, "老王"));
        steps.back(friends);
        steps.back(feeds);
        // back destroyed the earlier feeds activity, so a new one is opened from the personal
        // page, which stays alive beneath.
        feeds = steps.open(page.findViewById(R.id.freinds), FeedsFragment.class);
        steps.text(feeds, "小雨");
    }
}
