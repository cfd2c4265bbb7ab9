package com.mellario.appstore.browse;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.fragment.AppSetListFragment;
import com.mellario.appstore.fragment.BaseListFragment;
import com.mellario.appstore.fragment.HomeTabFragment;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 2, lists: from the home screen a playing box's "more", an app set, a category and a
 * ranking open and page through their lists as they are scrolled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ListsTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    @Test
    public void listsOpenFromTheHomeScreenAndPageThrough() throws Exception {
        // The code's page size, made small (pages of three) so that the stand-in's dozen apps
        // take several pages.
        Constants.List_PAGESIZE = 2;
        Activity home = plugin.home();
        ViewGroup pages = (ViewGroup) home.findViewById(R.id.content_screen);
        View featured = pages.getChildAt(0);

        // The "more" of the playing box opens its list, whose later pages come as it scrolls.
        plugin.tap(plugin.waitForText(featured, "大家都在玩"));
        Activity more = plugin.host.waitForScreen(BaseListFragment.class, PluginRule.TIMEOUT);
        View moreList = more.findViewById(R.id.item_list);
        plugin.waitForText(moreList, "萌宠乐园");
        scrollUntil((ListView) moreList, "围棋大师");
        back(HomeTabFragment.class);

        // The app set shows its description, its size and its apps, the last on its second page.
        plugin.tap(plugin.waitForText(featured, "周末必玩"));
        Activity set = plugin.host.waitForScreen(AppSetListFragment.class, PluginRule.TIMEOUT);
        View setList = set.findViewById(R.id.item_list);
        plugin.waitForText(setList, "编辑精选的四款周末好游戏");
        plugin.waitForText(setList, "共4款");
        plugin.waitForText(setList, "像素勇者");
        // Its picture, downloaded from the address the list gave, replaces the empty frame.
        final ImageView picture = (ImageView) setList.findViewById(R.id.bigImage);
        plugin.host.waitFor("the set's picture", () -> picture.getDrawable() != null, PluginRule.TIMEOUT);
        scrollUntil((ListView) setList, "疯狂赛车");
        back(HomeTabFragment.class);

        // A second playing box further down, drawn in a reused row, opens its own list.
        View recommended = ((ViewGroup) featured.findViewById(R.id.content)).getChildAt(0);
        ListView featuredList = (ListView) ((ViewGroup) recommended).getChildAt(0);
        scrollUntil(featuredList, "冒险之旅");
        plugin.tap(PluginRule.findText(featuredList, "冒险之旅"));
        plugin.waitForText(plugin.host.waitForScreen(BaseListFragment.class, PluginRule.TIMEOUT)
                .findViewById(R.id.item_list), "末日防线");
        back(HomeTabFragment.class);

        // A category box opens the category's list.
        plugin.tap(PluginRule.findText(home.findViewById(R.id.menu_bar), "分类"));
        View categories = pages.getChildAt(2);
        plugin.tap(plugin.waitForText(categories, "体育竞速"));
        Activity category = plugin.host.waitForScreen(BaseListFragment.class, PluginRule.TIMEOUT);
        View categoryList = category.findViewById(R.id.item_list);
        plugin.waitForText(categoryList, "疯狂赛车");
        scrollUntil((ListView) categoryList, "弹球大师");
        back(HomeTabFragment.class);

        // A playing box whose list is a channel's tab switches to that channel: the ranking,
        // which pages on to the last app.
        plugin.tap(plugin.waitForText(categories, "热门下载"));
        View ranking = pages.getChildAt(1);
        View downloads = ((ViewGroup) ranking.findViewById(R.id.content)).getChildAt(0);
        plugin.waitForText(downloads, "星际跳跃");
        assertEquals(1, HomeTabFragment.sCurrentTabIndex);
        scrollUntil((ListView) ((ViewGroup) downloads).getChildAt(0), "弹球大师");
    }

    /** Scrolls the list to its end, page after page, until a row shows the text. */
    private void scrollUntil(final ListView list, final String text) throws Exception {
        plugin.host.waitFor("\"" + text + "\" while scrolling", () -> {
            list.setSelection(list.getCount() - 1);
            return PluginRule.findText(list, text) != null;
        }, PluginRule.TIMEOUT);
    }

    private void back(Class<?> to) throws Exception {
        plugin.host.top().onBackPressed();
        plugin.host.waitForScreen(to, PluginRule.TIMEOUT);
    }
}
