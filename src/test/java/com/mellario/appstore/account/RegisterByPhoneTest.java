/*
 * Walks a new user through phone-number registration in the UI and then logs in with the result.
 * The path runs from the login screen's "get an account" link through two register dialogs, the
 * phone screen and the code screen, to the success page. The server behind PluginRule rejects a
 * number that is already bound and a wrong code, so each of those steps is first tried with bad
 * input and then with good input. Each step waits for the screen that the previous click opens, so
 * the calls must stay in this order.
 */
package com.mellario.appstore.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.mellario.appstore.Dialog.RegisterDialogFirst;
import com.mellario.appstore.Dialog.RegisterDialogSecond;
import com.mellario.appstore.PluginRule;
import com.mellario.appstore.fragment.AgreeFragment;
import com.mellario.appstore.fragment.PersonalPageFragment;
import com.mellario.appstore.fragment.PhoneRegisterFragment;
import com.mellario.appstore.fragment.PhoneRegisterFragment2;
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
public class RegisterByPhoneTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    /**
     * Field initializers run in declaration order, so plugin is already assigned here; declaring
     * this field above the rule would hand AccountSteps a null.
     */
    private final AccountSteps steps = new AccountSteps(plugin);

    @Test
    public void aNewPhoneNumberRegistersWithTheAuthCodeAndLogsIn() throws Exception {
        // "Get an account" on the login screen: the personal page opens the register dialogs.
        steps.click(steps.loginScreen(), R.id.get_account_login, PersonalPageFragment.class);
        steps.dialog(RegisterDialogFirst.class).findViewById(R.id.man_register).performClick();
        steps.dialog(RegisterDialogSecond.class).findViewById(R.id.register_byphone).performClick();
        Activity phone = plugin.host.waitForScreen(PhoneRegisterFragment.class, PluginRule.TIMEOUT);

        AccountSteps.type(phone, R.id.authcode_input, "13800000001");
        phone.findViewById(R.id.authcode_input_submit).performClick();
        // The first number is already bound, so submit leaves the person on the phone screen with
        // that error in the password tip view.
        steps.waitForShown(phone, R.id.error_tips_password, "该手机号已绑定账号，你可以直接用手机号登录或找回密码（4012）");
        AccountSteps.type(phone, R.id.authcode_input, "13900000009");
        Activity code = steps.click(phone, R.id.authcode_input_submit, PhoneRegisterFragment2.class);

        // The agreement page opens over the code screen, and going back must return to it so the
        // code can still be entered.
        steps.click(code, R.id.agree, AgreeFragment.class).onBackPressed();
        plugin.host.waitForScreen(PhoneRegisterFragment2.class, PluginRule.TIMEOUT);
        // This is the code the server issued for the new number; prefixing "1" gives a wrong code
        // for the check just below.
        String authCode = plugin.server.authCode("13900000009", 2);
        AccountSteps.type(code, R.id.authcode_register, "1" + authCode);
        code.findViewById(R.id.submit_register).performClick();
        steps.waitForShown(code, R.id.error_tips_register, "验证码错误，请重新输入(4013)");
        AccountSteps.type(code, R.id.authcode_register, authCode);
        // The stack size is taken before the final submit so the later assertion can show that the
        // register flow replaced screens rather than piling new ones on top.
        int screens = ActivityStack.getActivityStack().size();
        Activity success = steps.clickUntilRefreshed(code, R.id.submit_register, RegisterSuccessFragment.class);
        assertEquals("80010004", AccountSteps.text(success, R.id.account_register_success));
        // This is the generated password shown on the success page; the login at the end uses it.
        String password = AccountSteps.text(success, R.id.password_register_success);

        // The success page stays on top; back to the personal page, settings, "Switch account":
        // the number and the password log in.
        assertEquals(RegisterSuccessFragment.class.getName(), steps.settled());
        // The register screen and the login screen under it each gave way to one screen, though
        // the account was refreshed again while they were still open.
        assertEquals(screens, ActivityStack.getActivityStack().size());
        // The success page is on top, so back returns to the personal page underneath it.
        plugin.host.top().onBackPressed();
        plugin.host.waitForScreen(PersonalPageFragment.class, PluginRule.TIMEOUT);
        // The page's name should be "玩家" followed by the account number shown on the success page.
        Activity page = steps.logIn(steps.switchAccount(), "13900000009", password);
        assertEquals("玩家80010004", steps.nameOn(page));
    }
}
