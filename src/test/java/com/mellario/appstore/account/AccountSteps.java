package com.mellario.appstore.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.UserInfoGettedEvent;
import com.mellario.appstore.fragment.LoginFragment;
import com.mellario.appstore.fragment.PersonalPageFragment;
import com.mellario.appstore.fragment.SettingsFragment;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The steps a person takes on the account screens, for the account tests. */
final class AccountSteps {

    private final PluginRule plugin;

    AccountSteps(PluginRule plugin) {
        this.plugin = plugin;
    }

    /** The settings screen, opened with the menu key from the screen on top. */
    Activity settings() throws Exception {
        plugin.host.top().openOptionsMenu();
        return plugin.host.waitForScreen(SettingsFragment.class, PluginRule.TIMEOUT);
    }

    /** From the start: home, the menu key, settings, "Switch account". */
    Activity loginScreen() throws Exception {
        plugin.home();
        return switchAccount();
    }

    /** From the screen on top: settings, "Switch account". */
    Activity switchAccount() throws Exception {
        settings().findViewById(R.string.manager_change_account).performClick();
        return plugin.host.waitForScreen(LoginFragment.class, PluginRule.TIMEOUT);
    }

    /** Logs in on the login screen and returns the personal page it opens. */
    Activity logIn(Activity login, String account, String password) throws Exception {
        type(login, R.id.account_login, account);
        type(login, R.id.password_login, password);
        login.findViewById(R.id.login_login).performClick();
        return plugin.host.waitForScreen(PersonalPageFragment.class, PluginRule.TIMEOUT);
    }

    /**
     * The fragment shown on top once it has stayed on top for a while: after a registration the
     * plug-in's rewards refresh the account again.
     */
    String settled() throws Exception {
        Activity top = plugin.host.top();
        long since = System.currentTimeMillis();
        while (System.currentTimeMillis() - since < 3000) {
            plugin.host.pump();
            Thread.sleep(50);
            if (plugin.host.top() != top) {
                top = plugin.host.top();
                since = System.currentTimeMillis();
            }
        }
        return top.getIntent().getStringExtra(FGUtil.EXTRA_FRAGMENT);
    }

    /** The personal page's name once the page shows the logged-in account. */
    String nameOn(final Activity page) throws Exception {
        plugin.host.waitFor("the account module", () -> page.findViewById(R.id.login_module).isShown(),
                PluginRule.TIMEOUT);
        return text(page, R.id.account_name);
    }

    Activity click(Activity screen, int id, Class<?> next) throws Exception {
        screen.findViewById(id).performClick();
        return plugin.host.waitForScreen(next, PluginRule.TIMEOUT);
    }

    /**
     * Like click, with a device's timing: the screen that acts on the account's answer is still
     * there when the rewards refresh the account (the assets come in), so only the main looper
     * runs until that second answer; then the screens start and close.
     */
    Activity clickUntilRefreshed(Activity screen, int id, Class<?> next) throws Exception {
        Answers answers = new Answers();
        BusProvider.get().register(answers);
        screen.findViewById(id).performClick();
        long end = System.currentTimeMillis() + PluginRule.TIMEOUT;
        while (answers.count < 2) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the account's refresh");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        BusProvider.get().unregister(answers);
        return plugin.host.waitForScreen(next, PluginRule.TIMEOUT);
    }

    /** Counts the account's successful answers. */
    public static class Answers {
        int count;

        public void onEventMainThread(UserInfoGettedEvent event) {
            count += event.isSuccess() ? 1 : 0;
        }
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits until the view with this id is shown with this text (an error tip). */
    void waitForShown(final Activity screen, final int id, final String text) throws Exception {
        plugin.host.waitFor("\"" + text + "\"", () -> {
            View v = screen.findViewById(id);
            return v.isShown() && text.equals(((TextView) v).getText().toString());
        }, PluginRule.TIMEOUT);
    }

    /** The dialog of this class shown last, once it is showing. */
    Dialog dialog(final Class<? extends Dialog> type) throws Exception {
        plugin.host.waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing(), PluginRule.TIMEOUT);
        return ShadowDialog.getLatestDialog();
    }

    /** The content of the popup window shown last (an error tip, the saved-account list). */
    static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ((ViewGroup) popup.getContentView()).getChildAt(0);
    }
}
