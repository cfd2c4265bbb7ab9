package com.mellario.appstore.browse;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.TextView;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.fragment.DetailTabFragment;
import com.mellario.appstore.fragment.PreviewFragment;
import com.mellario.appstore.widgets.Indicator;
import com.mellario.appstore.widgets.Screen;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 3, app detail: tapping an app on the home screen opens its detail with the intro, the
 * screenshots (a tapped one opens the preview), the related apps and the same-kind ranking tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DetailTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    @Test
    public void tappingAnAppOpensItsDetailScreenshotsRankingAndRelatedApps() throws Exception {
        Activity home = plugin.home();
        ViewGroup pages = (ViewGroup) home.findViewById(R.id.content_screen);
        plugin.tap(plugin.waitForText(pages.getChildAt(0), "像素勇者"));
        Activity detail = plugin.host.waitForScreen(DetailTabFragment.class, PluginRule.TIMEOUT);
        ViewGroup tabs = (ViewGroup) detail.findViewById(R.id.content_screen);

        // The intro, in place of the loading view once the detail is in: the server's facts.
        plugin.waitForText(tabs, "经典横版闯关，打倒魔王拯救王国。");
        View intro = tabs.getChildAt(0);
        plugin.waitForText(intro, "版本：4.4.0");
        plugin.waitForText(intro, "开发商：银河像素");

        // The related apps: the others of its kind, then the most downloaded.
        final GridView related = (GridView) intro.findViewById(R.id.grid1);
        plugin.host.waitFor("the related apps", () -> related.getChildCount() == 6, PluginRule.TIMEOUT);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < related.getChildCount(); i++) {
            names.add(((TextView) related.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        assertEquals(Arrays.asList("星际跳跃", "海底探险", "疯狂赛车", "方块消消乐", "三国策略", "水果连连看"), names);

        // Its five screenshots; tapping the second opens the preview on it.
        Gallery shots = (Gallery) intro.findViewById(R.id.skygallery);
        assertEquals(5, shots.getAdapter().getCount());
        shots.performItemClick(shots.getChildAt(1), 1, 1);
        Activity preview = plugin.host.waitForScreen(PreviewFragment.class, PluginRule.TIMEOUT);
        assertEquals(5, ((Indicator) preview.findViewById(R.id.indicator)).getCount());
        assertEquals(1, ((Screen) preview.findViewById(R.id.screen)).getCurrent());
        preview.onBackPressed();
        plugin.host.waitForScreen(DetailTabFragment.class, PluginRule.TIMEOUT);

        // The same-kind ranking tab loads when shown: its kind by downloads.
        View ranking = tabs.getChildAt(1);
        plugin.tap(plugin.waitForText(detail.findViewById(R.id.menu_bar), "同类排行"));
        plugin.waitForText(ranking, "海底探险");
        assertEquals(Arrays.asList("星际跳跃", "像素勇者", "海底探险"), PluginRule.appNames(ranking));

        // A related app opens its own detail.
        related.performItemClick(related.getChildAt(0), 0, 0);
        plugin.host.waitFor("the related app's detail", () -> plugin.host.top() != detail, PluginRule.TIMEOUT);
        plugin.waitForText(plugin.host.top().findViewById(R.id.content_screen), "版本：1.0.5");
    }
}
