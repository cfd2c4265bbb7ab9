/*
 * Walks the automatic registration from the login screen. The get-account button opens two
 * dialogs, the auto-register page takes a nickname, and the success page shows the new account and
 * password. The test then checks that the screen stack is back to its size and that the shown
 * account and password log in with the chosen nickname.
 */
package com.mellario.appstore.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.mellario.appstore.Dialog.RegisterDialogFirst;
import com.mellario.appstore.Dialog.RegisterDialogSecond;
import com.mellario.appstore.PluginRule;
import com.mellario.appstore.fragment.AutoRegisterFragment;
import com.mellario.appstore.fragment.PersonalPageFragment;
import com.mellario.appstore.fragment.RegisterSuccessFragment;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.activity.ActivityStack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContextShadow.class)
public class AutoRegisterTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    private final AccountSteps steps = new AccountSteps(plugin);

    @Test
    public void anAccountIsMadeWithANicknameAndLogsIn() throws Exception {
        // The button first brings up the personal page; the register dialogs then show over it.
        steps.click(steps.loginScreen(), R.id.get_account_login, PersonalPageFragment.class);
        steps.dialog(RegisterDialogFirst.class).findViewById(R.id.woman_register).performClick();
        steps.dialog(RegisterDialogSecond.class).findViewById(R.id.register_byauto).performClick();
        Activity auto = plugin.host.waitForScreen(AutoRegisterFragment.class, PluginRule.TIMEOUT);
        AccountSteps.type(auto, R.id.nick_input_auto_register, "新玩家");
        // The stack size before the registration completes, compared once the screens have
        // settled.
        int screens = ActivityStack.getActivityStack().size();
        // clickUntilRefreshed rather than click, so the account's first answer and the rewards'
        // refresh both arrive while the register screen is still open.
        Activity success = steps.clickUntilRefreshed(auto, R.id.compelete_auto_register, RegisterSuccessFragment.class);
        assertEquals("新玩家", AccountSteps.text(success, R.id.nick_register_success));
        // The generated account and password are read off the success page for the login at the
        // end.
        String account = AccountSteps.text(success, R.id.account_register_success);
        String password = AccountSteps.text(success, R.id.password_register_success);

        // The success page stays on top; back to the personal page, settings, "Switch account".
        assertEquals(RegisterSuccessFragment.class.getName(), steps.settled());
        // The register screen and the login screen under it each gave way to one screen, though
        // the account was refreshed again while they were still open.
        assertEquals(screens, ActivityStack.getActivityStack().size());
        // Back closes the success page; the personal page under it is the next screen.
        plugin.host.top().onBackPressed();
        plugin.host.waitForScreen(PersonalPageFragment.class, PluginRule.TIMEOUT);
        Activity page = steps.logIn(steps.switchAccount(), account, password);
        assertEquals("新玩家", steps.nameOn(page));
    }
}
