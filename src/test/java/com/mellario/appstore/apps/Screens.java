/*
 * Gives the app tests a person's actions and Android's side of things. On the person's side it
 * finds a row's button by the app's name, taps a notification and confirms the latest dialog. On
 * Android's side it installs or removes packages in Robolectric's package manager and sends the
 * matching package broadcast. It also registers packages that exist before the plug-in starts.
 * Each lookup reads shared Robolectric state (views, notifications, package manager) of the
 * current test.
 */
package com.mellario.appstore.apps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mellario.appstore.PluginRule;
import com.mellario.appstore.widgets.NotifyDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

/** What the app jobs' tests do as a person and as Android: rows, dialogs, notifications, packages. */
public final class Screens {

    private Screens() {
    }

    /** The button of the shown row with the app's name, once it has the label (any when null). */
    public static Button rowButton(PluginRule plugin, Activity screen, String app, String label) throws Exception {
        // The search starts at the view showing the app's name and climbs its ancestors until one
        // holds a shown Button, which is taken as that row's button.
        View view = plugin.waitForText(screen.getWindow().getDecorView(), app);
        Button button = null;
        while (button == null) {
            view = (View) view.getParent();
            button = button((ViewGroup) view);
        }
        if (label != null) {
            // Waiting for the label also lets a caller wait for a state change, e.g. Download
            // turning into Install.
            plugin.waitForText(button, label);
        }
        return button;
    }

    /**
     * The search is depth first and returns the first shown Button, so a nested group is searched
     * before its later siblings; hidden buttons are skipped.
     */
    private static Button button(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            Button found = child instanceof Button && child.isShown() ? (Button) child
                    : child instanceof ViewGroup ? button((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(
                Context.NOTIFICATION_SERVICE);
    }

    /** The notification shown under the id, when its ticker holds the text. */
    static Notification notification(int id, String text) {
        // This returns null until the ticker contains the text, so callers can poll it with
        // waitFor while the status changes.
        Notification n = shadowOf(notifications()).getNotification(id);
        return n != null && n.tickerText != null && n.tickerText.toString().contains(text) ? n : null;
    }

    /** The notification shown with this title, or null. */
    static Notification notificationTitled(String title) {
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            // String.valueOf turns a missing content title into "null" instead of throwing.
            if (title.equals(String.valueOf(shadowOf(n).getContentTitle()))) {
                return n;
            }
        }
        return null;
    }

    /** Taps the notification: Android starts its intent in a new task. */
    static void open(PluginRule plugin, Notification n) {
        // The saved intent is copied so adding the flag leaves the pending intent's own intent
        // unchanged; NEW_TASK is needed because the start comes from the application context.
        Intent intent = new Intent(shadowOf(n.contentIntent).getSavedIntent());
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        plugin.host.pump();
    }

    /** Confirms the dialog shown last, as its OK button does. */
    static void confirm(PluginRule plugin) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        plugin.tap(dialog.findViewById(NotifyDialog.DIALOG_SURE_BUTTON_ID));
    }

    /**
     * Android's installer installs the apk (the manifest inside names the package), with a
     * launcher screen, and says so.
     */
    static String install(PluginRule plugin, String apk) throws Exception {
        String manifest;
        try (ZipFile zip = new ZipFile(apk)) {
            // The \A delimiter makes Scanner return the whole stream as one token; the manifest is
            // then read with regular expressions, so it must be plain-text XML.
            manifest = new Scanner(zip.getInputStream(zip.getEntry("AndroidManifest.xml")), "UTF-8")
                    .useDelimiter("\\A").next();
        }
        PackageInfo info = new PackageInfo();
        info.packageName = attribute(manifest, "package");
        info.versionCode = Integer.parseInt(attribute(manifest, "versionCode"));
        info.versionName = attribute(manifest, "versionName");
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk;
        info.applicationInfo.nonLocalizedLabel = attribute(manifest, "label");
        // This is checked before installing so EXTRA_REPLACING tells receivers whether an earlier
        // version was already there.
        boolean replacing = isInstalled(info.packageName);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // A .Main activity with a MAIN/LAUNCHER filter lets launch-intent lookups find the
        // package, which the game start in MyGamesTest relies on.
        ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, launcher);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName));
        added.putExtra(Intent.EXTRA_REPLACING, replacing);
        plugin.host.broadcast(added, true);
        return info.packageName;
    }

    /**
     * Returns the value of the first name="..." in the text, e.g. versionName="1.0" gives "1.0";
     * m.group throws IllegalStateException when nothing matches.
     */
    private static String attribute(String xml, String name) {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(xml);
        m.find();
        return m.group(1);
    }

    /** Android already holds this version of the package (installed before the plug-in starts). */
    public static PackageInfo installedBefore(String pkg, int versionCode, String label) throws Exception {
        // A small file is written so sourceDir points at a file that exists.
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[64]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        // The version name is derived from the code, e.g. 3 gives "v3".
        info.versionName = "v" + versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = label;
        // Unlike install, no broadcast is sent, because the package is there before the plug-in
        // starts and nothing should react to an install.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    /** Android removes the package and says so. */
    static void uninstall(PluginRule plugin, String pkg) {
        // The package is removed before ACTION_PACKAGE_REMOVED is broadcast, so receivers that
        // query the package manager no longer find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(pkg);
        plugin.host.broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)), true);
    }

    static boolean isInstalled(String pkg) {
        // Any exception from the lookup, such as the package not being found, counts as not
        // installed.
        try {
            RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
