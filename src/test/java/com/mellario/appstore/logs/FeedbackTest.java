package com.mellario.appstore.logs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.fragment.FeedbackFragment;
import com.mellario.appstore.fragment.FeedbackResultFragment;
import com.mellario.appstore.fragment.SettingsFragment;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    /**
     * An empty text gets the form's own message; a text with a contact is sent, and the result
     * screen lists it with the answer the stand-in has for it.
     */
    @Test
    public void feedbackIsSentAndListedWithItsAnswer() throws Exception {
        plugin.home().openOptionsMenu();
        plugin.tap(plugin.waitForText(plugin.host.waitForScreen(SettingsFragment.class, PluginRule.TIMEOUT)
                .getWindow().getDecorView(), "Feedback"));
        Activity form = plugin.host.waitForScreen(FeedbackFragment.class, PluginRule.TIMEOUT);
        ((EditText) form.findViewById(R.id.feedback_id)).setText("13800000000");
        form.findViewById(R.id.feedback_submit).performClick();
        assertEquals("Feedback must be 2 to 500 characters long.", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.feedback_content)).setText("下载太慢了怎么办");
        form.findViewById(R.id.feedback_submit).performClick();
        Activity result = plugin.host.waitForScreen(FeedbackResultFragment.class, PluginRule.TIMEOUT);
        View page = result.getWindow().getDecorView();
        plugin.waitForText(page, "【反馈】下载太慢了怎么办");
        plugin.waitForText(page, "下载慢时请在设置中打开“仅WLAN下载”，或换个网络再试。");
    }
}
