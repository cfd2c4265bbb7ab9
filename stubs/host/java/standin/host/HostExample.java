/*
 * The start: a short host example that runs the plug-in as its host would, under Robolectric.
 * It starts the store server stand-in on a free loopback port, loads the plug-in through the host
 * stand-in and enters it with loadFrame("Entry_Main", null), passes the guide pages of a new
 * user's first start, then prints the visible text of the home screen and saves a picture of it
 * to target/start.png.
 * Run it with: mvn -B -ntp -q test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
package standin.host;

import android.app.Activity;

import com.mellario.appstore.fragment.HomeTabFragment;
import com.mellario.appstore.fragment.StartPagesFragment;
import com.mellario.appstore.widgets.Screen;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {

    @Test
    public void start() throws Exception {
        StoreServer server = StoreServer.start();
        try {
            Host host = new Host(server.getHost());
            host.loadFrame("Entry_Main", null);
            // A new user's first start shows the guide pages: swipe to the last, tap its button.
            Screen guide = (Screen) host.waitForScreen(StartPagesFragment.class, 30000).findViewById(R.id.content);
            guide.setCurrent(2);
            guide.getChildAt(2).findViewById(R.id.goto_home).performClick();
            Activity screen = host.waitForScreen(HomeTabFragment.class, 30000);
            host.waitFor("the home lists", () -> Host.visibleText(screen).split("\n").length > 5, 30000);
            System.out.println("=== The screen the plug-in opened:\n" + Host.visibleText(screen));
            File png = new File("target/start.png");
            Host.screenshot(screen, png);
            System.out.println("=== Saved a picture of it to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
