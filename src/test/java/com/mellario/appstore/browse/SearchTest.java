package com.mellario.appstore.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.fragment.HomeTabFragment;
import com.mellario.appstore.fragment.MetroSearchFragment;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Job 4, search: from the home screen's title bar, suggestions for a typed prefix, the apps a
 * word matches, the code's own answer for a word that matches none, and for a blank or empty
 * query.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SearchTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    @Test
    public void searchSuggestsFindsAndAnswersNone() throws Exception {
        Activity home = plugin.home();
        plugin.tap(home.findViewById(R.id.right_button));
        Activity search = plugin.host.waitForScreen(MetroSearchFragment.class, PluginRule.TIMEOUT);
        final AutoCompleteTextView input = (AutoCompleteTextView) search.findViewById(R.id.input);
        View results = search.findViewById(R.id.result_list);
        View none = search.findViewById(R.id.none_search_result);
        // Before any search it shows the recommended apps.
        plugin.waitForText(none, "星际跳跃");

        // A typed prefix brings the server's suggestions into the box's drop-down.
        plugin.tap(input);
        input.setText("极速");
        plugin.host.waitFor("the suggestions", () -> input.getAdapter().getCount() == 1, PluginRule.TIMEOUT);
        assertEquals("极速滑雪", input.getAdapter().getItem(0));

        // A word in several names: those apps, the most downloaded first.
        input.setText("大师");
        plugin.tap(search.findViewById(R.id.btn_search));
        plugin.waitForText(results, "弹球大师");
        assertEquals(Arrays.asList("围棋大师", "弹球大师"), PluginRule.appNames(results));

        // A word in no name: the code's "no games found" tip over the recommended apps.
        input.setText("赛艇");
        plugin.tap(search.findViewById(R.id.btn_search));
        plugin.waitForText(none, RuntimeEnvironment.getApplication().getString(R.string.layout_no_search_result));
        plugin.waitForText(none, "星际跳跃");
        assertNull(PluginRule.findText(search.getWindow().getDecorView(), "弹球大师"));

        // A blank word is not sent: the code asks for a word.
        int toasts = ShadowToast.shownToastCount();
        input.setText("  ");
        plugin.tap(search.findViewById(R.id.btn_search));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.search_key_null),
                ShadowToast.getTextOfLatestToast());
        // An empty box searches nothing on Enter, and its button leaves the search.
        input.setText("");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        plugin.host.pump();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        plugin.tap(search.findViewById(R.id.btn_search));
        plugin.host.waitForScreen(HomeTabFragment.class, PluginRule.TIMEOUT);
    }
}
