package com.mellario.appstore.rewards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.common.LocalSetting;
import com.mellario.appstore.fragment.LoginFragment;
import com.mellario.appstore.fragment.PersonalPageFragment;
import com.mellario.appstore.fragment.SettingsFragment;
import com.mellario.appstore.widgets.FloatView;
import com.mellario.opensky.androidho.ui.R;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

/** Steps the tests of messages, missions and the lottery share. */
final class Steps {

    private static final String LAUNCHER = "com.standin.launcher";

    private Steps() {
    }

    /** The account the plug-in signs in with at start, saved the way it saves one after a login. */
    static void saveAccount(PluginRule plugin, String uid, String token) {
        LocalSetting.getInstence(plugin.host.app).setUidToken(uid, token);
    }

    /**
     * From the home screen to the personal page as a person gets there: the menu key, Settings,
     * "Switch account", then a login by hand.
     */
    static Activity personalPage(PluginRule plugin, Activity home, String account, String password)
            throws Exception {
        home.openOptionsMenu();
        Activity settings = plugin.host.waitForScreen(SettingsFragment.class, PluginRule.TIMEOUT);
        settings.findViewById(R.string.manager_change_account).performClick();
        Activity login = plugin.host.waitForScreen(LoginFragment.class, PluginRule.TIMEOUT);
        ((EditText) login.findViewById(R.id.account_login)).setText(account);
        ((EditText) login.findViewById(R.id.password_login)).setText(password);
        login.findViewById(R.id.login_login).performClick();
        return plugin.host.waitForScreen(PersonalPageFragment.class, PluginRule.TIMEOUT);
    }

    /** The button of the mission row with this title, once the list shows it. */
    static Button missionButton(PluginRule plugin, Activity missions, String title) throws Exception {
        TextView name = plugin.waitForText(missions.findViewById(R.id.RewardsList), title);
        return (Button) ((View) name.getParent().getParent()).findViewById(R.id.btnCommit);
    }

    /** Waits until the button of the mission row with this title shows the text. */
    static void waitForButton(final PluginRule plugin, final Activity missions, final String title,
            final String text) throws Exception {
        plugin.host.waitFor(title + ": " + text, () -> PluginRule.findText(
                missions.findViewById(R.id.RewardsList), title) != null
                && text.equals(missionButton(plugin, missions, title).getText().toString()), PluginRule.TIMEOUT);
    }

    /** The person presses Home: the launcher is the top task. */
    static void pressHome(PluginRule plugin) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = LAUNCHER;
        launcher.activityInfo.name = LAUNCHER + ".Launcher";
        shadowOf(plugin.host.app.getPackageManager()).addResolveInfoForIntent(home, launcher);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(LAUNCHER, LAUNCHER + ".Launcher");
        shadowOf((ActivityManager) plugin.host.app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** The floating reminder on the screen. */
    static FloatView floatView(PluginRule plugin) {
        WindowManager wm = (WindowManager) plugin.host.app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof FloatView) {
                return (FloatView) v;
            }
        }
        throw new AssertionError("no floating reminder");
    }

    /** Taps the button with this text in the dialog on top. */
    static void clickInDialog(PluginRule plugin, final String text) throws Exception {
        plugin.host.waitFor("a dialog with \"" + text + "\"", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && PluginRule.findText(
                        ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null, PluginRule.TIMEOUT);
        PluginRule.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        plugin.host.pump();
    }

    static String text(View textView) {
        return ((TextView) textView).getText().toString();
    }

    /** Scrolls to the row showing the text, taps it and waits for the screen it opens. */
    static Activity open(PluginRule plugin, final AbsListView list, final String text, Class<?> screen)
            throws Exception {
        final View[] found = new View[1];
        plugin.host.waitFor("\"" + text + "\"", () -> {
            found[0] = PluginRule.findText(list, text);
            if (found[0] == null) {
                list.setSelection(list.getLastVisiblePosition() < list.getCount() - 1
                        ? list.getLastVisiblePosition() : 0);
            }
            return found[0] != null;
        }, PluginRule.TIMEOUT);
        View row = found[0];
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        return plugin.host.waitForScreen(screen, PluginRule.TIMEOUT);
    }
}
