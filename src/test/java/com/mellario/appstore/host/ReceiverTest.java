package com.mellario.appstore.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.download.DatabaseManager;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.SelfUpdateEvent;
import com.mellario.appstore.fragment.HomeTabFragment;
import com.mellario.appstore.fragment.MyGamesFragment;
import com.mellario.appstore.fragment.SettingsFragment;
import com.mellario.appstore.receiver.StoreActionReciverDelegate;
import com.mellario.appstore.ui.StoreUiFacade;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContextShadow.class)
public class ReceiverTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    /** The self-update checks done, as the bus tells them. */
    public static class Checks {
        volatile int done;

        public void onEventMainThread(SelfUpdateEvent event) {
            done++;
        }
    }

    /**
     * Connectivity with no screen open runs the silent self-update check (IPackageReceiver). My
     * Games keeps three recommended games waiting for free data; with that switched on, the next
     * Wi-Fi connectivity broadcast starts their downloads. Screen off starts the self-kill
     * countdown, screen on marks the screen on (what ends it at its next tick); the SD card's
     * state follows the media broadcasts; an installed game's row turns from Download to Open.
     */
    @Test
    public void broadcastsReachThePlugIn() throws Exception {
        Checks checks = new Checks();
        BusProvider.get().register(checks);
        plugin.host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION), true);
        plugin.host.waitFor("the silent self-update check", () -> checks.done == 1, PluginRule.TIMEOUT);

        plugin.host.loadFrame("goto_MyGames", null);
        Activity myGames = plugin.host.waitForScreen(MyGamesFragment.class, PluginRule.TIMEOUT);
        plugin.host.waitFor("three games waiting for free data", () -> DatabaseManager.DownloadAppControl
                .getInstance().QueryFreeFlowApp(6).size() == 3, PluginRule.TIMEOUT);
        myGames.openOptionsMenu();
        Activity settings = plugin.host.waitForScreen(SettingsFragment.class, PluginRule.TIMEOUT);
        plugin.tap(plugin.waitForText(settings.getWindow().getDecorView(), "Auto-download on free data"));
        settings.onBackPressed();
        for (String path : GlobalData.getDownLocationMap().values()) {
            ShadowStatFs.registerStats(path, 1 << 20, 1 << 19, 1 << 19); // 2 GiB free
        }
        plugin.host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION), true);
        plugin.host.waitFor("a game downloaded", () -> !DownloadAppList.mDownloadedFreeFlow.isEmpty(),
                PluginRule.TIMEOUT);

        plugin.host.broadcast(new Intent(Intent.ACTION_SCREEN_OFF), true);
        assertNotNull(ReflectionHelpers.getStaticField(StoreUiFacade.class, "mSuicideTimer"));
        plugin.host.broadcast(new Intent(Intent.ACTION_SCREEN_ON), true);
        assertEquals(1, (int) (Integer) ReflectionHelpers.getStaticField(StoreUiFacade.class, "screenState"));

        plugin.host.broadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED), true);
        assertFalse(StoreActionReciverDelegate.getSdcardEnable());
        plugin.host.broadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED), true);
        assertTrue(StoreActionReciverDelegate.getSdcardEnable());

        // The guide is HomeTest's. Entering again opens the home screen from both the frame and the
        // database events, and the guide, opened by the first, could lie under the second.
        SettingData.setIsNotFirstStart();
        plugin.host.loadFrame("Entry_Main", null);
        Activity home = plugin.host.waitForScreen(HomeTabFragment.class, PluginRule.TIMEOUT);
        View row = plugin.waitForText(home.getWindow().getDecorView(), "萌宠乐园");
        while (PluginRule.findText(row, "Download") == null) {
            row = (View) row.getParent();
        }
        PackageInfo pets = new PackageInfo();
        pets.packageName = "com.standin.game.pets";
        pets.versionCode = 30;
        pets.versionName = "3.0";
        pets.applicationInfo = new ApplicationInfo();
        pets.applicationInfo.packageName = pets.packageName;
        pets.applicationInfo.sourceDir = "/data/app/pets.apk";
        shadowOf(plugin.host.app.getPackageManager()).installPackage(pets);
        plugin.host.broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pets.packageName)), true);
        final View installed = row;
        plugin.host.waitFor("Open", () -> PluginRule.findText(installed, "Open") != null, PluginRule.TIMEOUT);
    }
}
