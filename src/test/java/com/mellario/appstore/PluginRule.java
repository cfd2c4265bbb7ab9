package com.mellario.appstore;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellario.appstore.fragment.HomeTabFragment;
import com.mellario.appstore.fragment.StartPagesFragment;
import com.mellario.appstore.widgets.Screen;
import com.mellario.opensky.androidho.ui.R;

import org.junit.rules.ExternalResource;

import java.util.ArrayList;
import java.util.List;

import standin.host.Host;
import standin.server.StoreServer;

/**
 * The start as the host example does it, for the tests: before the test the store server
 * stand-in runs and the plug-in is loaded through the host stand-in; home() enters it with
 * loadFrame("Entry_Main"), passes the first start's guide and waits for the home screen. The
 * server is stopped after the test. The host loads the plug-in once per process, so a test class
 * holds one test (each class runs in its own JVM).
 */
public class PluginRule extends ExternalResource {

    public static final long TIMEOUT = 20000;

    public StoreServer server;
    public Host host;
    private boolean stopped;
    private static boolean loaded;

    @Override
    protected void before() throws Throwable {
        if (loaded) {
            throw new IllegalStateException("the plug-in is loaded once per JVM: one test per class");
        }
        loaded = true;
        server = StoreServer.start();
        host = new Host(server.getHost());
    }

    @Override
    protected void after() {
        stopServer();
    }

    public void stopServer() {
        if (!stopped) {
            stopped = true;
            server.stop();
        }
    }

    /**
     * Enters the plug-in as the host's launcher does, passes the guide that a new user's first
     * start shows over the home screen (swipes to its last page, taps its button) and returns the
     * home screen.
     */
    public Activity home() throws Exception {
        host.loadFrame("Entry_Main", null);
        Screen guide = (Screen) host.waitForScreen(StartPagesFragment.class, TIMEOUT).findViewById(R.id.content);
        guide.setCurrent(2);
        tap(guide.getChildAt(2).findViewById(R.id.goto_home));
        return host.waitForScreen(HomeTabFragment.class, TIMEOUT);
    }

    /** Waits until a shown TextView under root has exactly this text, and returns it. */
    public TextView waitForText(final View root, final String text) throws Exception {
        final TextView[] found = new TextView[1];
        host.waitFor("\"" + text + "\"", () -> (found[0] = findText(root, text)) != null, TIMEOUT);
        return found[0];
    }

    /** Taps the view as a finger does: the nearest clickable view from it up takes the click. */
    public void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        host.pump();
    }

    /** The shown app names (R.id.appname) under root, top to bottom. */
    public static List<String> appNames(View root) {
        List<String> names = new ArrayList<String>();
        if (root.getId() == R.id.appname && root.isShown()) {
            names.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                names.addAll(appNames(((ViewGroup) root).getChildAt(i)));
            }
        }
        return names;
    }

    /** A shown TextView under root with exactly this text, or null. */
    public static TextView findText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView t = findText(group.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
