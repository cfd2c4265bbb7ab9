/*
 * Checks that when the server offers no newer version, the plug-in posts state 0 on its bus
 * exactly once and shows no update prompt, and that About shows the running version 1.0. The test
 * registers itself on the bus before opening home, so onEvent collects each posted state in
 * answers. It then waits for 0 and reaches About through the options menu and settings.
 */
package com.mellario.appstore.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.mellario.appstore.Dialog.CommonDialog;
import com.mellario.appstore.PluginRule;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.SelfUpdateEvent;
import com.mellario.appstore.fragment.SettingsFragment;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.host.HostContextShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContextShadow.class)
public class SelfUpdateNoneTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    /**
     * Synchronized so that adds from onEvent and the test's reads of contains and size share one
     * lock.
     */
    private final List<Integer> answers = Collections.synchronizedList(new ArrayList<Integer>());

    /** The plug-in's own news of the answer, on its bus. */
    public void onEvent(SelfUpdateEvent event) {
        answers.add(event.getState());
    }

    /** The store's newest version is the one running (1.0): 6000, no update, About shows it. */
    @Test
    public void theCurrentVersionGetsNoPromptAndAboutShowsIt() throws Exception {
        // Registered before home() so that a state posted while home opens is not missed.
        BusProvider.get().register(this);
        plugin.home();
        plugin.host.waitFor("the answer", () -> answers.contains(0), PluginRule.TIMEOUT);
        plugin.host.top().openOptionsMenu();
        Activity settings = plugin.host.waitForScreen(SettingsFragment.class, PluginRule.TIMEOUT);
        plugin.tap(settings.findViewById(R.string.manager_about_text));
        Dialog about = ShadowDialog.getLatestDialog();
        // A CommonDialog is the update prompt in the other self-update tests; here About must open
        // a plain dialog.
        assertFalse(about instanceof CommonDialog);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.versionCode)).getText().toString());
        // The 0 awaited above is the only state that arrived during the whole run.
        assertEquals(1, answers.size());
    }
}
