/*
 * Covers a signed-in account's friend list. It checks the count in the title and a swipe that
 * reveals a row's delete button. It checks that a deletion survives reopening the list, then a
 * search by number with an invitation, then the players of the same games. The invitation sent
 * from the search shows again in the players list, so these steps must run in this order.
 */
package com.mellario.appstore.social;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostContextShadow.class, qualifiers = "w360dp-h1000dp")
public class FriendsTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    private final SocialSteps steps = new SocialSteps(plugin);

    @Test
    public void theListPagesAFriendIsDeletedUsersAreFoundAndSameGamePlayersShown() throws Exception {
        Activity page = steps.personalPage("10001", "tok-10001");
        Activity feeds = steps.open(page.findViewById(R.id.freinds), FeedsFragment.class);
        Activity friends = steps.open(feeds.findViewById(R.id.right_image_button), FriendsFragment.class);
        // Three friends, over two pages of the server's list.
        assertEquals("朋友（3）", SocialSteps.text(friends.findViewById(R.id.title)));
        // Finding a row from each end of the list shows both server pages were loaded.
        steps.text(friends, "阿杰");
        steps.text(friends, "小游客服");

        // A swipe on 小美's row shows its delete button; the official account has none.
        ListView list = (ListView) friends.findViewById(R.id.friends_list);
        swipe(list, steps.row(friends, "小游客服"));
        // After the swipe, the official account's row keeps its delete area invisible.
        assertEquals(View.INVISIBLE, steps.row(friends, "小游客服").findViewById(R.id.del).getVisibility());
        View row = steps.row(friends, "小美");
        swipe(list, row);
        plugin.tap(row.findViewById(R.id.del_button));
        // The row leaves the list once the deletion goes through, and the title then drops to 2.
        plugin.host.waitFor("小美 deleted", () -> !steps.shows(friends, "小美"), PluginRule.TIMEOUT);
        assertEquals("朋友（2）", SocialSteps.text(friends.findViewById(R.id.title)));
        steps.back(friends);
        // Reopening from the feeds loads the list again, so the missing row shows the deletion was
        // kept.
        Activity again = steps.open(feeds.findViewById(R.id.right_image_button), FriendsFragment.class);
        steps.text(again, "阿杰");
        assertEquals(false, steps.shows(again, "小美"));

        // 小红 by her number, invited from the result.
        Activity find = steps.open(again.findViewById(R.id.find_buddy), FindFriendResultFragment.class);
        SocialSteps.type(find, R.id.input, "80010002");
        plugin.tap(find.findViewById(R.id.btn_search));
        row = steps.row(find, "小红");
        plugin.tap(row.findViewById(R.id.addFriend));
        // The result row switches to its invited text once the invitation is sent.
        steps.waitShown(row.findViewById(R.id.invited_text), "the invitation sent");
        steps.back(find);

        // The players of 小明's games who are not his friends; 小红 is invited already.
        Activity players = steps.open(again.findViewById(R.id.same_gamer), SameGamePlayerFragment.class);
        steps.text(players, "小雨");
        steps.text(players, "老王");
        // The user invited from the search is listed here, marked as invited.
        steps.waitShown(steps.row(players, "小红").findViewById(R.id.invited_text), "小红 invited");
        // A current friend is not among the players.
        assertEquals(false, steps.shows(players, "阿杰"));
    }

    /** A finger moving left over the row, as to reveal its delete button. */
    private void swipe(ListView list, View row) {
        // The finger goes down at x 300 and lifts at x 150 on the row's vertical middle, 150
        // pixels left over 100 ms. The events go to the list so its own touch handling sees the
        // swipe.
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, y, 0));
        // Runs the work queued by the touch events before the row is read.
        plugin.host.pump();
    }
}
