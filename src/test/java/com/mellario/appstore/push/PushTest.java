package com.mellario.appstore.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.fragment.BaseListFragment;
import com.mellario.appstore.fragment.WebViewFragment;
import com.mellario.appstore.net.DataService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContextShadow.class)
public class PushTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    /**
     * Screen on starts no push service while the host has push disabled, and one when it has not;
     * its first poll, 10 s later, gets the two ads queued in the stand-in (one reply holds one
     * display type). The next poll brings the queued game beside them, not in their place. Each
     * notification's click, through the host's click service, opens the list or the web page it
     * names, or downloads the game to the installer; then nothing is queued (7001).
     */
    @Test
    public void queuedMessagesBecomeNotificationsWhoseClicksOpenWhatTheyName() throws Exception {
        plugin.home();
        plugin.host.broadcast(new Intent(Intent.ACTION_SCREEN_ON), true);
        assertFalse(pushServiceRuns());
        plugin.host.broadcast(new Intent(Intent.ACTION_SCREEN_ON), false);
        final NotificationManager manager = (NotificationManager) plugin.host.app
                .getSystemService(Context.NOTIFICATION_SERVICE);
        plugin.host.waitFor("the push notifications", () -> shadowOf(manager).size() == 2, PluginRule.TIMEOUT);
        assertEquals(6 * 60 * 60 * 1000, Constants.PUSH_SLEEP_TIME); // 4 polls a day, as the reply asks
        new PushService().request();
        plugin.host.pump();
        assertEquals(3, shadowOf(manager).size());

        notification(manager, "周末必玩").contentIntent.send();
        Activity list = plugin.host.waitForScreen(BaseListFragment.class, PluginRule.TIMEOUT);
        plugin.waitForText(list.getWindow().getDecorView(), "三国策略");

        notification(manager, "暑期活动").contentIntent.send();
        Activity web = plugin.host.waitForScreen(WebViewFragment.class, PluginRule.TIMEOUT);
        assertEquals("http://www.example.com/events/summer", web.getIntent().getStringExtra("url"));

        notification(manager, "新游上架").contentIntent.send();
        plugin.host.waitFor("the installer", () -> !plugin.host.otherApps.isEmpty(), PluginRule.TIMEOUT);
        assertEquals(Intent.ACTION_VIEW, plugin.host.otherApps.get(0).getAction());

        assertEquals(0, DataService.getInstance().getPush().getFlag());
    }

    private static boolean pushServiceRuns() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof PushService) {
                return true;
            }
        }
        return false;
    }

    private static Notification notification(NotificationManager manager, String title) {
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (title.equals(shadowOf(n).getContentTitle().toString())) {
                return n;
            }
        }
        throw new AssertionError("no notification " + title);
    }
}
