/*
 * Logs in by typing. An empty account gives a popup tip, while a wrong password and an unknown
 * account each show their own error tip. The right pair opens the personal page. On the next login
 * screen the used account is offered in a popup list, and picking it fills in its saved password.
 */
package com.mellario.appstore.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.fragment.PersonalPageFragment;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContextShadow.class)
public class LoginByHandTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    private final AccountSteps steps = new AccountSteps(plugin);

    @Test
    public void aStoredAccountLogsInAndIsOfferedNextTime() throws Exception {
        Activity login = steps.loginScreen();
        // Nothing is typed yet, so the tip comes as a popup rather than in error_tips_login.
        login.findViewById(R.id.login_login).performClick();
        assertEquals("Please enter your account.", ((TextView) AccountSteps.popup()).getText().toString());
        AccountSteps.type(login, R.id.account_login, "80010001");
        AccountSteps.type(login, R.id.password_login, "secret9");
        login.findViewById(R.id.login_login).performClick();
        steps.waitForShown(login, R.id.error_tips_login, "密码错误");
        // The password stays "secret9" and only the account changes, to an unknown one whose tip
        // carries a code.
        AccountSteps.type(login, R.id.account_login, "80019999");
        login.findViewById(R.id.login_login).performClick();
        steps.waitForShown(login, R.id.error_tips_login, "账号不存在(4002)");

        Activity page = steps.logIn(login, "80010001", "secret1");
        assertEquals("小明", steps.nameOn(page));

        // Settings from the personal page, "Switch account": the account just used is offered.
        login = steps.switchAccount();
        // Shown now that an account has logged in on this device.
        View more = login.findViewById(R.id.more_account);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        ListView accounts = (ListView) AccountSteps.popup().findViewById(R.id.account_list);
        // Row 0 is built straight from the list's adapter, so no layout pass is needed to read it.
        View row = accounts.getAdapter().getView(0, null, accounts);
        assertEquals("80010001", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        // Picking the row fills in the login fields; the saved password is checked before logging
        // in again.
        accounts.performItemClick(row, 0, 0);
        assertEquals("secret1", AccountSteps.text(login, R.id.password_login));
        login.findViewById(R.id.login_login).performClick();
        page = plugin.host.waitForScreen(PersonalPageFragment.class, PluginRule.TIMEOUT);
        assertEquals("小明", steps.nameOn(page));
    }
}
