/*
 * Resets a lost password from the login screen's forget link. The phone number gets an auth code,
 * then the code and a new password are sent, a notice dialog is confirmed and the login screen
 * returns. There the old password is refused and the new one logs in.
 */
package com.mellario.appstore.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.fragment.FindPasswordFragment1;
import com.mellario.appstore.fragment.FindPasswordFragment2;
import com.mellario.appstore.fragment.LoginFragment;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.appstore.widgets.NotifyDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContextShadow.class)
public class FindPasswordTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    private final AccountSteps steps = new AccountSteps(plugin);

    @Test
    public void aLostPasswordIsResetWithTheAuthCodeAndTheNewOneLogsIn() throws Exception {
        Activity find = steps.click(steps.loginScreen(), R.id.forget_password_login, FindPasswordFragment1.class);
        AccountSteps.type(find, R.id.authcode_input, "13800000002");
        Activity reset = steps.click(find, R.id.authcode_input_submit, FindPasswordFragment2.class);
        // The code is read from the server for this number, not typed from a message.
        AccountSteps.type(reset, R.id.authcode_password, plugin.server.authCode("13800000002", 3));
        AccountSteps.type(reset, R.id.password_password, "newpass2");
        AccountSteps.type(reset, R.id.password_again_password, "newpass2");
        reset.findViewById(R.id.submit_password).performClick();
        // Confirming the notice dialog leads back to the login screen.
        steps.dialog(NotifyDialog.class).findViewById(NotifyDialog.DIALOG_SURE_BUTTON_ID).performClick();

        Activity login = plugin.host.waitForScreen(LoginFragment.class, PluginRule.TIMEOUT);
        AccountSteps.type(login, R.id.account_login, "13800000002");
        AccountSteps.type(login, R.id.password_login, "secret2");
        login.findViewById(R.id.login_login).performClick();
        // The old password must now fail with the login error tip.
        steps.waitForShown(login, R.id.error_tips_login, "密码错误");
        // The same login screen is reused; logIn retypes both fields.
        assertEquals("小红", steps.nameOn(steps.logIn(login, "13800000002", "newpass2")));
    }
}
