/*
 * Checks that a uid and token put into local settings before the plug-in starts log the user in on
 * their own. No login screen is used: once home opens, the account's nickname becomes the stored
 * account's and settings show it as logged in.
 */
package com.mellario.appstore.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.LocalSetting;
import com.mellario.appstore.fragment.LoginFragment;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.Host;
import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContextShadow.class)
public class AutoLoginTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    /**
     * Declared after the rule, so this initializer sees the rule already assigned and the steps
     * share its server and host.
     */
    private final AccountSteps steps = new AccountSteps(plugin);

    @Test
    public void theSavedUidAndTokenLogInAtStart() throws Exception {
        // What an earlier login left behind.
        LocalSetting.getInstence(plugin.host.app).setUidToken("10002", "tok-10002");
        plugin.home();
        plugin.host.waitFor("the automatic login", () -> "小红".equals(AccountUtil.getNickname()), PluginRule.TIMEOUT);
        Activity settings = steps.settings();
        assertEquals(true, Host.visibleText(settings).contains("Logged in as 小红"));
        // Switch account must still open the login screen while logged in; waitForScreen fails the
        // test after PluginRule.TIMEOUT otherwise.
        steps.click(settings, R.string.manager_change_account, LoginFragment.class);
    }
}
