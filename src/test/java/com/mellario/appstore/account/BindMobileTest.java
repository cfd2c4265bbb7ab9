/*
 * Binds a phone number to a logged-in account, then replaces it. The rebind page asks for the
 * account password and rejects a wrong one. After the right one, it runs the same identity pages
 * again with a second number. The verified state and the number's last four digits are checked on
 * the personal page, the edit page and the rebind page.
 */
package com.mellario.appstore.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.fragment.IdentityFragment1;
import com.mellario.appstore.fragment.IdentityFragment2;
import com.mellario.appstore.fragment.IdentitySuccessFragment;
import com.mellario.appstore.fragment.PersonalInfoEditFragment;
import com.mellario.appstore.fragment.PersonalPageFragment;
import com.mellario.appstore.fragment.ReBindFragment;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContextShadow.class)
public class BindMobileTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    private final AccountSteps steps = new AccountSteps(plugin);

    /** From an identity page on: the number, its bind code, the success page; back to where it began. */
    private void bind(Activity identity, String mobile, Class<?> back) throws Exception {
        // The number goes into authcode_input; the next page takes the code the server holds for
        // it.
        AccountSteps.type(identity, R.id.authcode_input, mobile);
        Activity code = steps.click(identity, R.id.authcode_input_submit, IdentityFragment2.class);
        // The code comes from the test server rather than being typed from a message.
        AccountSteps.type(code, R.id.authcode_register, plugin.server.authCode(mobile, 1));
        // Back from the success page returns to the screen the binding began from, given as back.
        steps.click(code, R.id.submit_register, IdentitySuccessFragment.class).onBackPressed();
        plugin.host.waitForScreen(back, PluginRule.TIMEOUT);
    }

    @Test
    public void aNumberIsBoundAndThenReplaced() throws Exception {
        Activity page = steps.logIn(steps.loginScreen(), "80010003", "secret3");
        // An account with no bound number shows the verify prompt.
        assertEquals("Verify now", AccountSteps.text(page, R.id.account_auth));
        bind(steps.click(page, R.id.account_auth, IdentityFragment1.class), "13900000003", PersonalPageFragment.class);
        assertEquals("Verified account", AccountSteps.text(page, R.id.account_auth));

        // The head picture opens the info edit page, which holds the rebind entry.
        Activity info = steps.click(page, R.id.head_picture, PersonalInfoEditFragment.class);
        assertEquals("Verified", AccountSteps.text(info, R.id.identity_edit));
        Activity rebind = steps.click(info, R.id.goto_identity_edit, ReBindFragment.class);
        assertEquals("当前已认证的手机尾号是0003", AccountSteps.text(rebind, R.id.vertify_rebind));
        AccountSteps.type(rebind, R.id.password_rebind, "secret9");
        rebind.findViewById(R.id.submit_rebind).performClick();
        // A wrong password keeps the rebind page open and shows the error tip.
        steps.waitForShown(rebind, R.id.error_tips_rebind, "密码错误");
        AccountSteps.type(rebind, R.id.password_rebind, "secret3");
        // After the right password the rebind page leads to the first identity page again; back
        // then returns to the info edit page.
        bind(steps.click(rebind, R.id.submit_rebind, IdentityFragment1.class), "13900000004",
                PersonalInfoEditFragment.class);

        // Opening the rebind page again shows the tail of the second number, 0004, so the binding
        // was replaced.
        rebind = steps.click(info, R.id.goto_identity_edit, ReBindFragment.class);
        assertEquals("当前已认证的手机尾号是0004", AccountSteps.text(rebind, R.id.vertify_rebind));
    }
}
