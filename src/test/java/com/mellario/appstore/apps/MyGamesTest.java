/*
 * Checks the my-games screen, a paged grid of a "More games" cell, recommended games that are not
 * installed and the installed games. Nine older versions are registered before the store starts so
 * that their updates count them as games. One game is downloaded and installed, then shown,
 * started and uninstalled from the grid, after which it moves back among the recommendations.
 * otherApps entries are removed as they are checked, so each new outside intent is always at index
 * 0.
 */
package com.mellario.appstore.apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.fragment.AppManagerFragment;
import com.mellario.appstore.fragment.MyGamesFragment;
import com.mellario.appstore.widgets.MyGamesScrollLayout;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp", shadows = HostContextShadow.class)
public class MyGamesTest {

    /** Older versions of nine games Android holds from the store: their updates make them games. */
    private static final String[] OLDER = { "com.standin.game.pets", "com.standin.game.deepsea",
            "com.standin.game.pixelhero", "com.standin.game.kingdoms", "com.standin.game.weiqi",
            "com.standin.game.lastline", "com.standin.game.racer", "com.standin.game.ski",
            "com.standin.game.pinball" };

    @Rule
    public PluginRule plugin = new PluginRule();

    @Test
    public void listsInstalledAndRecommendedGamesOnPagesAndStartsOrUninstallsOne() throws Exception {
        for (String pkg : OLDER) {
            Screens.installedBefore(pkg, 1, pkg.substring(pkg.lastIndexOf('.') + 1));
        }
        Activity home = plugin.home();
        plugin.tap(Screens.rowButton(plugin, home, "星际跳跃", "Download"));
        plugin.host.waitFor("the installer", () -> !plugin.host.otherApps.isEmpty(), PluginRule.TIMEOUT);
        // The installer intent is removed here so the start intent later on is found at index 0.
        Screens.install(plugin, plugin.host.otherApps.remove(0).getData().getPath());

        plugin.host.loadFrame("goto_MyGames", null);
        Activity games = plugin.host.waitForScreen(MyGamesFragment.class, PluginRule.TIMEOUT);
        MyGamesScrollLayout pages = (MyGamesScrollLayout) games.findViewById(R.id.myGamesScroll);
        plugin.waitForText(pages, "星际跳跃");
        // "More games", the recommended games not installed, then the games: 13 cells, 2 pages
        plugin.host.waitFor("the recommendations", () -> PluginRule.findText(pages, "水果连连看") != null,
                PluginRule.TIMEOUT);
        // Thirteen cells at twelve a page make two pages: twelve on the first and one on the
        // second.
        plugin.host.waitFor("the second page", () -> pages.getChildCount() == 2, PluginRule.TIMEOUT);
        assertEquals(12, ((GridView) pages.getChildAt(0)).getCount());
        assertEquals(1, ((GridView) pages.getChildAt(1)).getCount());
        assertEquals("[More games, 方块消消乐, 水果连连看, 星际跳跃]", names((GridView) pages.getChildAt(0), 4));
        // snapToScreen animates the scroll; idling the looper for one second and then computing
        // one more frame lets it reach its end, one page width across.
        pages.snapToScreen(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pages.computeScroll(); // the next frame
        assertEquals(pages.getWidth(), pages.getScrollX());

        // a tap starts the game
        pages.snapToScreen(0);
        GridView first = (GridView) pages.getChildAt(0);
        View game = cell(first, "星际跳跃");
        // performItemClick needs the grid's direct child and its adapter position, which is why
        // cell climbs out of the text view.
        first.performItemClick(game, first.getPositionForView(game), 0);
        plugin.host.pump();
        Intent start = plugin.host.otherApps.remove(0);
        assertEquals("com.standin.game.starjump", start.getComponent().getPackageName());

        // in edit mode (a long press), a tap and OK uninstall it
        first.getOnItemLongClickListener().onItemLongClick(first, game, first.getPositionForView(game), 0);
        first.performItemClick(game, first.getPositionForView(game), 0);
        plugin.host.pump();
        Screens.confirm(plugin);
        assertEquals(Intent.ACTION_DELETE, plugin.host.otherApps.remove(0).getAction());
        Screens.uninstall(plugin, "com.standin.game.starjump");
        // no longer installed, it leaves the games and is recommended again
        plugin.host.waitFor("the game to go", () -> "[More games, 星际跳跃, 方块消消乐, 水果连连看]"
                .equals(names(first, 4)), PluginRule.TIMEOUT);
        // Splitting on the name gives one more piece than there are matches; toString ends in "]",
        // so a trailing match never drops an empty piece, and 2 pieces mean exactly one listing in
        // the first twelve.
        assertEquals(1, names(first, 12).split("星际跳跃").length - 1);

        // out of edit mode (back), "More games" enters the store at its own games ("Entry_MyGames",
        // through the host)
        games.onBackPressed();
        // Cell 0 is "More games", which should open the store's own game manager.
        first.getOnItemClickListener().onItemClick(first, first.getChildAt(0), 0, 0);
        plugin.host.waitForScreen(AppManagerFragment.class, PluginRule.TIMEOUT);
    }

    /**
     * Reads names from the adapter, not from views, so cells that are not laid out still count; a
     * count larger than the adapter throws.
     */
    private static String names(GridView grid, int count) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            names.add(((AbsNode) grid.getAdapter().getItem(i)).getName());
        }
        return names.toString();
    }

    /**
     * Climbs from the view that shows the name to the grid's direct child, the cell that holds it;
     * if no view shows the name, this throws a NullPointerException.
     */
    private static View cell(GridView grid, String name) {
        View view = PluginRule.findText(grid, name);
        while (view.getParent() != grid) {
            view = (View) view.getParent();
        }
        return view;
    }
}
