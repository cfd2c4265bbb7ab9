/*
 * Drives the settings feedback form on a screen only 240dp tall, so the result list must scroll.
 * The private helpers form and send are called in turn: form opens a new form from settings, and
 * send submits it and returns the result screen. The first check submits a contact with no text
 * and expects the length message. Three feedbacks are then sent, and the list is scrolled away and
 * back. The last feedback, which has no answer, must show an empty answer even after its row view
 * may have been reused for another item.
 */
package com.mellario.appstore.logs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.fragment.FeedbackFragment;
import com.mellario.appstore.fragment.FeedbackResultFragment;
import com.mellario.appstore.fragment.SettingsFragment;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h240dp")
public class FeedbackTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    /**
     * An empty text gets the form's own message; a text with a contact is sent, and the result
     * screen lists it with the answer the stand-in has for it. A feedback with no answer shows
     * none, also in a row that showed another's answer before the list scrolled.
     */
    @Test
    public void feedbackIsSentAndListedWithItsAnswer() throws Exception {
        plugin.home().openOptionsMenu();
        Activity settings = plugin.host.waitForScreen(SettingsFragment.class, PluginRule.TIMEOUT);
        Activity form = form(settings);
        ((EditText) form.findViewById(R.id.feedback_id)).setText("13800000000");
        form.findViewById(R.id.feedback_submit).performClick();
        // Only the contact field was filled, so the empty feedback text is what this message
        // answers.
        assertEquals("Feedback must be 2 to 500 characters long.", ShadowToast.getTextOfLatestToast());

        Activity result = send(form, "下载太慢了怎么办");
        View page = result.getWindow().getDecorView();
        // The result list prefixes each sent text with 【反馈】, so the question is looked up by that
        // exact form.
        plugin.waitForText(page, "【反馈】下载太慢了怎么办");
        plugin.waitForText(page, "下载慢时请在设置中打开“仅WLAN下载”，或换个网络再试。");

        result.onBackPressed();
        send(form(settings), "玩着玩着就闪退").onBackPressed();
        page = send(form(settings), "界面很好看").getWindow().getDecorView();
        TextView question = plugin.waitForText(page, "【反馈】界面很好看");
        // Three steps up lead from the question's TextView through its row to the ListView, so
        // this depends on the row layout's nesting.
        ListView list = (ListView) question.getParent().getParent().getParent();
        // Scrolling down three whole list heights and back up moves rows off screen and back on.
        // The ListView then binds them again, possibly into views that last showed another
        // feedback's answer.
        for (int dy : new int[] {1, 1, 1, -1, -1, -1}) {
            list.scrollListBy(dy * list.getHeight());
        }
        // The question is looked up again after the scrolling because its row view may have
        // changed.
        question = plugin.waitForText(page, "【反馈】界面很好看");
        View row = (View) question.getParent().getParent();
        // An empty string, not some other feedback's answer left behind in a reused row.
        assertEquals("", ((TextView) row.findViewById(R.id.answer_content)).getText().toString());
    }

    /**
     * Each call taps Feedback on the same settings screen and waits for a new form, so each
     * feedback starts on a fresh form.
     */
    private Activity form(Activity settings) throws Exception {
        plugin.tap(plugin.waitForText(settings.getWindow().getDecorView(), "Feedback"));
        return plugin.host.waitForScreen(FeedbackFragment.class, PluginRule.TIMEOUT);
    }

    /**
     * Fills only the content field; any contact text already in the form is kept.
     */
    private Activity send(Activity form, String text) throws Exception {
        ((EditText) form.findViewById(R.id.feedback_content)).setText(text);
        form.findViewById(R.id.feedback_submit).performClick();
        return plugin.host.waitForScreen(FeedbackResultFragment.class, PluginRule.TIMEOUT);
    }
}
