package com.mellario.appstore.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.fragment.HomeTabFragment;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Job 1, the start: a new user's first start shows the guide pages, the next keeps their free-data
 * choice and goes straight home;
 * the home screen shows the server's channels as tabs, each channel page its
 * sub tabs and lists with the catalogue's apps and icons, and a tab's list loads when it is shown;
 * without the server, a tab shows the code's retry view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HomeTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    @Test
    public void homeShowsTheChannelsAndLoadsEachTabsListWhenShown() throws Exception {
        Activity home = plugin.home();
        View tabs = home.findViewById(R.id.menu_bar);
        ViewGroup pages = (ViewGroup) home.findViewById(R.id.content_screen);
        for (String channel : new String[] {"精选", "排行", "分类"}) {
            plugin.waitForText(tabs, channel);
        }
        // The first channel: its sub tabs and the first one's list, apps with their own icons.
        View featured = pages.getChildAt(0);
        plugin.waitForText(featured, "新游");
        assertEquals(0xff3498db, iconColor(plugin.waitForText(featured, "像素勇者")));
        assertEquals(0xff2ecc71, iconColor(plugin.waitForText(featured, "星际跳跃")));
        // The ranking channel is not loaded until it is shown; then its list is by downloads.
        View ranking = pages.getChildAt(1);
        assertNull(PluginRule.findText(ranking, "星际跳跃"));
        plugin.tap(PluginRule.findText(tabs, "排行"));
        View downloads = subTab(ranking, 0);
        plugin.waitForText(downloads, "星际跳跃");
        assertEquals(Arrays.asList("星际跳跃", "像素勇者", "疯狂赛车", "方块消消乐"), PluginRule.appNames(downloads).subList(0, 4));
        // A sub tab of the channel loads its own list: the best rated first.
        View rated = subTab(ranking, 1);
        assertNull(PluginRule.findText(rated, "像素勇者"));
        plugin.tap(plugin.waitForText(ranking, "好评榜"));
        plugin.waitForText(rated, "像素勇者");
        assertEquals(Arrays.asList("像素勇者", "方块消消乐", "星际跳跃", "围棋大师"), PluginRule.appNames(rated).subList(0, 4));
        // The category channel has one sub tab, so no sub tab bar: its category boxes show.
        plugin.tap(PluginRule.findText(tabs, "分类"));
        View categories = pages.getChildAt(2);
        plugin.waitForText(categories, "休闲益智");
        plugin.waitForText(categories, "体育竞速");
        // home() passed the guide of the first start with its free-data box ticked; the next start,
        // a new process with the kept preferences, keeps that choice and goes straight home.
        SettingData.isFreeloadWithWifi = false;
        SettingData.initPreferences();
        assertTrue(SettingData.getFreeStreamOpen());
        plugin.host.loadFrame("Entry_Main", null);
        plugin.host.waitFor("the next start", () -> plugin.host.top() != home, PluginRule.TIMEOUT);
        plugin.host.pump();
        assertEquals(HomeTabFragment.class.getName(), plugin.host.top().getIntent().getStringExtra(FGUtil.EXTRA_FRAGMENT));
        plugin.host.top().finish();
        plugin.host.pump();
        // With the server gone, a sub tab not loaded yet shows the code's retry view.
        plugin.stopServer();
        plugin.tap(PluginRule.findText(tabs, "精选"));
        plugin.tap(plugin.waitForText(featured, "新游"));
        plugin.waitForText(subTab(featured, 1), home.getString(R.string.layout_load_failed_retry));
    }

    /** The content of a channel page's sub tab. */
    private static View subTab(View page, int index) {
        return ((ViewGroup) page.findViewById(R.id.content)).getChildAt(index);
    }

    /** The colour of the icon in the list row of the app name. */
    private int iconColor(TextView name) throws Exception {
        View row = name;
        while (row.findViewById(R.id.icon) == null) {
            row = (View) row.getParent();
        }
        final ImageView icon = (ImageView) row.findViewById(R.id.icon);
        plugin.host.waitFor("the icon", () -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 16, PluginRule.TIMEOUT);
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0);
    }
}
