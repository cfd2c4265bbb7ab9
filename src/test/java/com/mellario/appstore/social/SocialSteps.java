package com.mellario.appstore.social;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.PluginRule;
import com.mellario.appstore.apps.Screens;
import com.mellario.appstore.common.LocalSetting;
import com.mellario.appstore.fragment.LoginFragment;
import com.mellario.appstore.fragment.PersonalPageFragment;
import com.mellario.appstore.fragment.SettingsFragment;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;


/** The steps a person takes on the personal and friends' screens, for the social tests. */
final class SocialSteps {

    private final PluginRule plugin;

    SocialSteps(PluginRule plugin) {
        this.plugin = plugin;
    }

    /**
     * From the start with the account saved as the plug-in saves it after a login: the plug-in
     * logs in by itself, and the host's "me" entry opens the personal page.
     */
    Activity personalPage(final String uid, String token) throws Exception {
        LocalSetting.getInstence(plugin.host.app).setUidToken(uid, token);
        plugin.home();
        plugin.host.waitFor("the automatic login", () -> PhoneInfo.userInfo != null && uid.equals(PhoneInfo.uid),
                PluginRule.TIMEOUT);
        FGUtil.launchActivity(plugin.host.app, new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PersonalPageFragment.class.getCanonicalName());
        return screen(PersonalPageFragment.class);
    }

    /**
     * Android already holds an older version of the app, installed from the store before: the
     * plug-in finds it when it starts, and lists it among the user's games once it sees the update.
     */
    void installed(String pkg, int versionCode, String label) throws Exception {
        Screens.installedBefore(pkg, versionCode, label);
    }

    /** Logs in by hand from the screen on top: settings, "Switch account", the login screen. */
    Activity logIn(String account, String password) throws Exception {
        plugin.host.top().openOptionsMenu();
        Activity login = open(screen(SettingsFragment.class).findViewById(R.string.manager_change_account),
                LoginFragment.class);
        type(login, R.id.account_login, account);
        type(login, R.id.password_login, password);
        return open(login.findViewById(R.id.login_login), PersonalPageFragment.class);
    }

    Activity screen(Class<?> fragment) throws Exception {
        return plugin.host.waitForScreen(fragment, PluginRule.TIMEOUT);
    }

    /** Taps the view and waits for the screen it opens. */
    Activity open(View view, Class<?> next) throws Exception {
        plugin.tap(view);
        return screen(next);
    }

    /** The back key: the screen closes and the one below comes back. */
    void back(final Activity screen) throws Exception {
        screen.onBackPressed();
        plugin.host.waitFor("the screen to close", () -> screen.isDestroyed(), PluginRule.TIMEOUT);
    }

    TextView text(Activity screen, String text) throws Exception {
        return plugin.waitForText(screen.getWindow().getDecorView(), text);
    }

    boolean shows(Activity screen, String text) {
        plugin.host.pump();
        return PluginRule.findText(screen.getWindow().getDecorView(), text) != null;
    }

    /** Waits for the shown list row holding the text and returns it. */
    View row(Activity screen, final String text) throws Exception {
        final View root = screen.getWindow().getDecorView();
        final View[] row = new View[1];
        plugin.host.waitFor("a row with \"" + text + "\"", () -> (row[0] = row(root, text)) != null,
                PluginRule.TIMEOUT);
        return row[0];
    }

    private static View row(View view, String text) {
        if (!view.isShown() || !(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = view instanceof AdapterView ? (PluginRule.findText(child, text) != null ? child : null)
                    : row(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the list row holding the text, as a finger does. */
    void tapRow(Activity screen, String text) throws Exception {
        View row = row(screen, text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        plugin.host.pump();
    }

    /** Waits until the screen shows a view with this id (one the screen builds when its data came). */
    View view(final Activity screen, final int id) throws Exception {
        plugin.host.waitFor("view " + id, () -> screen.findViewById(id) != null && screen.findViewById(id).isShown(),
                PluginRule.TIMEOUT);
        return screen.findViewById(id);
    }

    /** Waits until the view is shown. */
    void waitShown(final View view, String what) throws Exception {
        plugin.host.waitFor(what, () -> view.isShown(), PluginRule.TIMEOUT);
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The texts of the shown TextViews under the view, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && text(view).trim().length() > 0) {
            out.append(text(view).trim()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
