/*
 * Checks two ways messages reach the account. One is the reminder dialog the home screen raises by
 * itself, read through Robolectric's record of the latest dialog. The other is the message center
 * reached by a manual login. Each detail is opened with Steps.open, which scrolls the list until
 * the row appears. Each is left by a back press and a wait for the center, so the next open reuses
 * the same list view.
 */
package com.mellario.appstore.rewards;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.fragment.MessageCenterFragment;
import com.mellario.appstore.fragment.MessageDetailFragment;
import com.mellario.appstore.fragment.SystemMessageFragment;
import com.mellario.appstore.widgets.RemindDialog;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.host.HostContextShadow;

/**
 * The start reminder comes up on the home screen; from the personal page the message center lists
 * the server's messages, one opens as valid, an old one as expired, and the account's system
 * messages open likewise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContextShadow.class)
public class MessagesTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    @Test
    public void readsTheServersMessagesAndTheStartReminder() throws Exception {
        Activity home = plugin.home();
        // The reminder arrives on its own, so the wait needs both checks: the latest dialog is a
        // RemindDialog and it is showing. Checking the type alone would accept one already closed.
        plugin.host.waitFor("the start reminder", () -> ShadowDialog.getLatestDialog() instanceof RemindDialog
                && ShadowDialog.getLatestDialog().isShowing(), PluginRule.TIMEOUT);
        Dialog remind = ShadowDialog.getLatestDialog();
        assertEquals("Star Jump has a new endless mode. Install it now?", Steps.text(remind.findViewById(
                R.id.notice_app)));
        // The reminder is closed with its left button before the options menu is opened for the
        // login.
        remind.findViewById(R.id.btn_left).performClick();

        Activity page = Steps.personalPage(plugin, home, "80010001", "secret1");
        page.findViewById(R.id.messages).performClick();
        Activity center = plugin.host.waitForScreen(MessageCenterFragment.class, PluginRule.TIMEOUT);
        ListView list = (ListView) center.findViewById(R.id.message_list);
        // Waiting for a known row first makes sure the server's list has loaded before any row is
        // opened.
        plugin.waitForText(list, "New: Star Jump");
        Activity expired = Steps.open(plugin, list, "Spring festival event", MessageDetailFragment.class);
        assertEquals("Expired", Steps.text(expired.findViewById(R.id.message_status)));
        assertEquals("Double beans for every mission during the spring festival.",
                Steps.text(expired.findViewById(R.id.message_content)));
        // Going back and waiting for the center keeps the same list view for the next open.
        expired.onBackPressed();
        plugin.host.waitForScreen(MessageCenterFragment.class, PluginRule.TIMEOUT);
        Activity valid = Steps.open(plugin, list, "Welcome to the Game Store", MessageDetailFragment.class);
        assertEquals("Valid", Steps.text(valid.findViewById(R.id.message_status)));
        valid.onBackPressed();
        plugin.host.waitForScreen(MessageCenterFragment.class, PluginRule.TIMEOUT);

        // The system messages are an entry of the same list, and they open their own screen with a
        // second list.
        Activity system = Steps.open(plugin, list, "System messages", SystemMessageFragment.class);
        ListView systemList = (ListView) system.findViewById(R.id.item_list);
        plugin.waitForText(systemList, "Your prize is on its way");
        Activity detail = Steps.open(plugin, systemList, "Your prize is on its way", MessageDetailFragment.class);
        assertEquals("The game controller you exchanged has been sent.",
                Steps.text(detail.findViewById(R.id.message_content)));
        assertEquals("Valid", Steps.text(detail.findViewById(R.id.message_status)));
    }
}
