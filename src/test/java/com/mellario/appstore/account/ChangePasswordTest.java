/*
 * Changes the password from the info edit page. A wrong old password leaves the change page with
 * an error tip. The right one returns to the edit page with a success toast, and the new password
 * then logs in to the same account.
 */
package com.mellario.appstore.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.fragment.PersonalInfoEditFragment;
import com.mellario.appstore.fragment.PersonalPageFragment;
import com.mellario.appstore.fragment.ResetPasswordFragment;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContextShadow.class)
public class ChangePasswordTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    private final AccountSteps steps = new AccountSteps(plugin);

    @Test
    public void theOldPasswordMustBeRightAndTheNewOneWorksAtTheNextLogin() throws Exception {
        Activity page = steps.logIn(steps.loginScreen(), "80010001", "secret1");
        Activity info = steps.click(page, R.id.head_picture, PersonalInfoEditFragment.class);
        Activity change = steps.click(info, R.id.password_edit, ResetPasswordFragment.class);
        // "secret9" is wrong against the account's "secret1"; the new fields stay filled for the
        // retry.
        AccountSteps.type(change, R.id.old_password, "secret9");
        AccountSteps.type(change, R.id.new_password, "newpass1");
        AccountSteps.type(change, R.id.new_password_again, "newpass1");
        change.findViewById(R.id.submit_reset_password).performClick();
        steps.waitForShown(change, R.id.error_tips_reset, "密码错误");
        AccountSteps.type(change, R.id.old_password, "secret1");
        change.findViewById(R.id.submit_reset_password).performClick();
        // A successful change closes the change page, so the edit page is on top again.
        plugin.host.waitForScreen(PersonalInfoEditFragment.class, PluginRule.TIMEOUT);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // Back to the personal page, from which switchAccount opens settings and the login screen.
        info.onBackPressed();
        plugin.host.waitForScreen(PersonalPageFragment.class, PluginRule.TIMEOUT);
        assertEquals("小明", steps.nameOn(steps.logIn(steps.switchAccount(), "80010001", "newpass1")));
    }
}
