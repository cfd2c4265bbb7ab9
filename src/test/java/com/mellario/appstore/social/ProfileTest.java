/*
 * Edits the logged-in account's profile through its editor screens and checks that each change
 * survives a manual login. The nickname screen is tried with an empty, a one-character and a
 * longer nickname, and its error tips are read from the application's latest popup window. Sex, a
 * listed hobby, a typed hobby and a picture are then set on the editor, and the signature on its
 * own screen. Logging in again as 80010001 yields a new personal page whose name, signature and
 * editor fields must show the saved values.
 */
package com.mellario.appstore.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.fragment.LikeEditFragment;
import com.mellario.appstore.fragment.NickEditFragment;
import com.mellario.appstore.fragment.PersonalInfoEditFragment;
import com.mellario.appstore.fragment.SaySayFragment;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostContextShadow.class, qualifiers = "w360dp-h1000dp")
public class ProfileTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    private final SocialSteps steps = new SocialSteps(plugin);

    @Test
    public void theEditsAreSavedAndComeBackAfterLoggingInAgain() throws Exception {
        Activity page = steps.personalPage("10001", "tok-10001");
        Activity edit = steps.open(page.findViewById(R.id.head_picture), PersonalInfoEditFragment.class);

        // The nickname on its own screen: an empty or short one is refused with the code's
        // message, a good one saved there and handed back.
        Activity nick = steps.open(edit.findViewById(R.id.edit_nick), NickEditFragment.class);
        SocialSteps.type(nick, R.id.edit_information, "");
        plugin.tap(nick.findViewById(R.id.commit_information));
        // tip joins each shown non-blank TextView's trimmed text with a trailing newline, so a
        // one-line tip equals the message plus a newline.
        assertEquals(nick.getString(R.string.input_nick) + "\n", tip());
        SocialSteps.type(nick, R.id.edit_information, "明");
        plugin.tap(nick.findViewById(R.id.commit_information));
        assertEquals(nick.getString(R.string.nick_error) + "\n", tip());
        // The refused short nickname leaves the nickname screen open; only the accepted one closes
        // it, which the wait below relies on.
        assertEquals(false, nick.isFinishing());
        SocialSteps.type(nick, R.id.edit_information, "明明同学");
        plugin.tap(nick.findViewById(R.id.commit_information));
        plugin.host.waitFor("the nickname saved", () -> nick.isDestroyed(), PluginRule.TIMEOUT);
        plugin.waitForText(edit.findViewById(R.id.game_nick_edit), "明明同学");

        // Sex, a hobby of the list, one of one's own, and a picture of the dialog.
        plugin.tap(edit.findViewById(R.id.woman_edit));
        plugin.tap(edit.findViewById(R.id.like1));
        Activity like = steps.open(edit.findViewById(R.id.edit_like), LikeEditFragment.class);
        SocialSteps.type(like, R.id.edit_information, "赛车");
        plugin.tap(like.findViewById(R.id.commit_information));
        plugin.waitForText(edit.findViewById(R.id.edit_like), "赛车");
        plugin.tap(edit.findViewById(R.id.edit_image_layout));
        GridView pictures = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.head_gird);
        // Robolectric does not lay out the dialog's grid, so populateItems builds its item views
        // from the adapter; without it getChildAt(4) has no view to click. Position 4 and id 4
        // pick the fifth picture.
        shadowOf(pictures).populateItems();
        pictures.performItemClick(pictures.getChildAt(4), 4, 4);
        steps.back(edit);
        plugin.waitForText(page.findViewById(R.id.account_name), "明明同学");

        // The signature.
        Activity say = steps.open(page.findViewById(R.id.account_sign), SaySayFragment.class);
        SocialSteps.type(say, R.id.edit_mysay, "今晚一起开黑");
        plugin.tap(say.findViewById(R.id.commit_say));
        plugin.host.waitFor("the signature saved", () -> say.isDestroyed(), PluginRule.TIMEOUT);
        plugin.waitForText(page.findViewById(R.id.account_sign), "今晚一起开黑");

        // Logging in again brings them back from the server.
        page = steps.logIn("80010001", "secret1");
        plugin.waitForText(page.findViewById(R.id.account_name), "明明同学");
        assertEquals("今晚一起开黑", SocialSteps.text(page.findViewById(R.id.account_sign)));
        edit = steps.open(page.findViewById(R.id.head_picture), PersonalInfoEditFragment.class);
        assertEquals("赛车", SocialSteps.text(edit.findViewById(R.id.edit_like)));
        // Index 0 of getCompoundDrawables is the left drawable; the check treats a non-null one as
        // the mark of the listed hobby chosen earlier.
        assertNotNull(((TextView) edit.findViewById(R.id.like1)).getCompoundDrawables()[0]);
        assertEquals(edit.getResources().getColor(R.color.white),
                ((TextView) edit.findViewById(R.id.woman_edit)).getCurrentTextColor());
    }

    /** The text of the error tip shown last. */
    private String tip() {
        return SocialSteps.texts(shadowOf(plugin.host.app).getLatestPopupWindow().getContentView());
    }
}
