package com.mellario.appstore.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.SharedPreferencesUtils;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.fragment.AgreeFragment;
import com.mellario.appstore.fragment.HelpFragment;
import com.mellario.appstore.fragment.HomeTabFragment;
import com.mellario.appstore.fragment.SettingsFragment;
import com.mellario.appstore.fragment.StartPagesFragment;
import com.mellario.appstore.fragment.WebViewFragment;
import com.mellario.appstore.widgets.Screen;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Scanner;

import standin.host.HostContextShadow;

/**
 * Job 5, settings: the menu key opens them and their options keep their values; Help and the
 * agreement show the bundled copy until the server's text has come, then that text; the web page
 * screen opens its page and queues the games its links name; the guide pages lead to the last one and store its choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp", shadows = HostContextShadow.class)
public class SettingsTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    @Test
    public void settingsKeepTheirValuesAndOpenHelpAgreementWebPageAndGuide() throws Exception {
        Activity home = plugin.home();
        Activity settings = menuKey(home);
        View rows = settings.findViewById(R.id.pref_scroll_layout);
        // Options: a switch turned off, a list set to another entry.
        CheckBox wifi = checkbox(plugin.waitForText(rows, "Auto-download on Wi-Fi"));
        assertTrue(wifi.isChecked());
        plugin.tap(wifi);
        plugin.tap(plugin.waitForText(rows, "2 downloads at a time"));
        plugin.tap(plugin.waitForText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "3 downloads at a time"));

        // Help: the bundled copy at first, the server's text once it has come.
        plugin.tap(plugin.waitForText(rows, "Help"));
        assertEquals(asset("HelpInfo.html"), page(plugin.host.waitForScreen(HelpFragment.class, PluginRule.TIMEOUT)));
        plugin.host.top().onBackPressed();
        textCame("help_info_version");
        plugin.tap(plugin.waitForText(rows, "Help"));
        Activity helpScreen = plugin.host.waitForScreen(HelpFragment.class, PluginRule.TIMEOUT);
        String help = page(helpScreen);
        assertTrue(help, help.startsWith("常见问题\n1. 下载失败"));

        // The menu key on another screen opens settings anew, with the values chosen.
        rows = menuKey(helpScreen).findViewById(R.id.pref_scroll_layout);
        assertFalse(checkbox(plugin.waitForText(rows, "Auto-download on Wi-Fi")).isChecked());
        plugin.waitForText(rows, "3 downloads at a time");
        assertEquals(3, SettingData.getDownloadTaskCount());
        for (Class<?> screen : new Class<?>[] {SettingsFragment.class, HelpFragment.class, SettingsFragment.class}) {
            plugin.host.waitForScreen(screen, PluginRule.TIMEOUT).onBackPressed();
        }

        // The agreement, opened as the register screens open it: likewise.
        home = plugin.host.waitForScreen(HomeTabFragment.class, PluginRule.TIMEOUT);
        FGUtil.launchActivity(home, new Intent(), AgreeFragment.class.getCanonicalName());
        assertEquals(asset("LicenceInfo.html").replace("冒泡游戏", home.getString(R.string.app_name)),
                page(plugin.host.waitForScreen(AgreeFragment.class, PluginRule.TIMEOUT)));
        plugin.host.top().onBackPressed();
        textCame("licence_info_version");
        FGUtil.launchActivity(home, new Intent(), AgreeFragment.class.getCanonicalName());
        String agreement = page(plugin.host.waitForScreen(AgreeFragment.class, PluginRule.TIMEOUT));
        assertTrue(agreement, agreement.startsWith("用户协议\n"));
        plugin.host.top().onBackPressed();

        // The web page screen, opened as a pushed link opens it, loads its page.
        String url = "http://" + plugin.server.getHost() + "/img/banner-app1006.png";
        FGUtil.launchActivity(home, new Intent().putExtra(WebViewFragment.PARAM_WEB_URL, url)
                .putExtra(WebViewFragment.PARAM_TITLE, url).putExtra(WebViewFragment.PARAM_PATH, "PUSH"),
                WebViewFragment.class.getCanonicalName());
        final WebView web = (WebView) plugin.host.waitForScreen(WebViewFragment.class, PluginRule.TIMEOUT)
                .findViewById(R.id.webview);
        plugin.host.waitFor("the page", () -> url.equals(shadowOf(web).getLastLoadedUrl()), PluginRule.TIMEOUT);
        // Its download links: one with no game number is passed over, and each game's link queues that game.
        WebViewClient links = shadowOf(web).getWebViewClient();
        links.shouldOverrideUrlLoading(web, "http://" + plugin.server.getHost() + "/apk/latest");
        for (String[] game : new String[][] {{"1001/12", "com.standin.game.blocks"}, {"1002/7", "com.standin.game.fruits"}}) {
            links.shouldOverrideUrlLoading(web, "http://" + plugin.server.getHost() + "/apk/" + game[0]);
            plugin.host.waitFor(game[1], () -> DownloadAppList.getInstance().get(game[1]) != null, PluginRule.TIMEOUT);
        }
        plugin.host.top().onBackPressed();

        // The guide: back is kept until the last of its three pages, whose choice is stored.
        home = plugin.host.waitForScreen(HomeTabFragment.class, PluginRule.TIMEOUT);
        AppUtil.showStartPagesAcitivity(home);
        Activity guide = plugin.host.waitForScreen(StartPagesFragment.class, PluginRule.TIMEOUT);
        Screen pages = (Screen) guide.findViewById(R.id.content);
        assertEquals(3, pages.getChildCount());
        guide.onBackPressed();
        plugin.host.pump();
        assertFalse(guide.isFinishing());
        pages.setCurrent(2);
        plugin.host.pump();
        assertEquals(View.GONE, guide.findViewById(R.id.frag_indicator).getVisibility());
        View last = pages.getChildAt(2);
        plugin.tap(last.findViewById(R.id.check));
        plugin.tap(last.findViewById(R.id.goto_home));
        plugin.host.waitForScreen(HomeTabFragment.class, PluginRule.TIMEOUT);
        assertFalse(SettingData.getFreeStreamOpen());
    }

    /** The menu key, as the host's window hands it over; returns the settings screen. */
    private Activity menuKey(Activity screen) throws Exception {
        View decor = screen.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        return plugin.host.waitForScreen(SettingsFragment.class, PluginRule.TIMEOUT);
    }

    /** Waits until the screen has stored the server's text under the version key. */
    private void textCame(final String versionKey) throws Exception {
        plugin.host.waitFor(versionKey, () -> SharedPreferencesUtils.getDefaultSharedPreferences()
                .getLong(versionKey, 0) > 0, PluginRule.TIMEOUT);
    }

    /** The checkbox in the settings row of the label. */
    private static CheckBox checkbox(View label) {
        View row = label;
        while (row.findViewById(R.id.pref_checkbox_checkbox) == null) {
            row = (View) row.getParent();
        }
        return (CheckBox) row.findViewById(R.id.pref_checkbox_checkbox);
    }

    /** The HTML the screen's web view was given. */
    private static String page(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.my_webview)).getLastLoadDataWithBaseURL().data;
    }

    private static String asset(String name) throws Exception {
        return new Scanner(RuntimeEnvironment.getApplication().getAssets().open(name), "UTF-8")
                .useDelimiter("\\A").next();
    }
}
