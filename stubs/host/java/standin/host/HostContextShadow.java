/*
 * Stand-in for the host app's service declarations, under Robolectric: the host declares a Service
 * with an intent filter for each service action a plug-in starts (download, click, dialog), and the
 * Android versions the plug-in was written for start such a service from its action alone.
 * Robolectric refuses every service Intent without a component or package; this shadow of
 * ContextImpl lets the host's actions through, for Host.pump to hand them to HostService.
 * Tests that start host services name it: @Config(shadows = HostContextShadow.class).
 */
package standin.host;

import android.content.Intent;

import com.mellario.appstore.common.Constants;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class HostContextShadow extends ShadowContextImpl {

    @Override
    protected void validateServiceIntent(Intent service) {
        String action = service.getAction();
        if (!Constants.DOWNLOAD_SERVICE_ACTION_OPEN.equals(action)
                && !Constants.SERVICE_ACTION_CLICK.equals(action)
                && !Constants.DIALOG_SERVICE_ACTION.equals(action)) {
            super.validateServiceIntent(service);
        }
    }
}
