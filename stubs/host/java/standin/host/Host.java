/*
 * Stand-in for the host app, under Robolectric: it does what the host does to load and show the
 * plug-in. It points the plug-in at a server through the plug-in's own setting file `_.ini`,
 * registers what the framework provides on the feature registry, calls
 * StoreUiFacade.initPlugin and IMainUIEntrance.loadFrame, and then starts each ShardActivity the
 * plug-in asks Android for, as the host's framework would.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellario.appstore.baseapi.application.IMainUIEntrance;
import com.mellario.appstore.baseapi.event.FrameLoadFailEvent;
import com.mellario.appstore.baseapi.receiver.IPackageReceiver;
import com.mellario.appstore.baseapi.receiver.IStoreActionReceiver;
import com.mellario.appstore.baseapi.service.IClickService;
import com.mellario.appstore.baseapi.service.IDialogService;
import com.mellario.appstore.baseapi.service.IDownloadService;
import com.mellario.appstore.baseapi.service.IServiceDelegate;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.ui.StoreUiFacade;
import com.mellario.plugin.api.IActivityAssigner;
import com.mellario.plugin.api.IFeatureRegistry;
import com.mellario.plugin.api.PluginConfig;
import com.mellario.plugin.api.activity.ActivityStack;
import com.mellario.plugin.api.fragment.FGUtil;
import com.mellario.plugin.api.util.FeatureRegistryHolder;
import com.mellario.plugin.api.util.PluginUtil;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class Host {

    public final Application app = RuntimeEnvironment.getApplication();
    public final IFeatureRegistry registry = FeatureRegistryHolder.getFeatureRegisry();
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    /** The host's services by the action the plug-in starts them with. */
    private final Map<String, Class<? extends IServiceDelegate>> serviceFeatures =
            new HashMap<String, Class<? extends IServiceDelegate>>();
    private final Map<String, ServiceController<HostService>> services =
            new HashMap<String, ServiceController<HostService>>();
    private int startId;

    /** The screens the plug-in started for a result, which Android hands back when they finish. */
    private final List<Intent> forResult = new ArrayList<Intent>();

    /** The activities the plug-in started for other apps (Android's installer, the dialer...). */
    public final List<Intent> otherApps = new ArrayList<Intent>();

    /** Points the plug-in at the server through `_.ini` and loads it as the host does. */
    public Host(String serverHost) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File ini = new File(Environment.getExternalStorageDirectory(), "_.ini");
        ini.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(ini);
        out.write(("ip_domain:" + serverHost + "\naaa_domain:" + serverHost + "\ndl_domain:"
                + serverHost + "\n").getBytes("UTF-8"));
        out.close();

        PluginUtil.setRootContext(app);
        PluginConfig.checkPluginUpdate = true;
        registry.registerFeature("androidContext", app);
        registry.registerFeature(IActivityAssigner.class, new IActivityAssigner() {
            @Override
            public Class<?> getAssociatedAcitivity(String fragmentName) {
                return FGUtil.getAssociatedActivity(fragmentName);
            }
        });
        // Robolectric's default network has no type name, which the plug-in's HttpUtil reads.
        ReflectionHelpers.setField(((ConnectivityManager) app.getSystemService(
                Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo(), "mTypeName", "WIFI");
        new StoreUiFacade().initPlugin(registry);
        EventBus.getDefault().register(this);
        serviceFeatures.put(Constants.DOWNLOAD_SERVICE_ACTION_OPEN, IDownloadService.class);
        serviceFeatures.put(Constants.SERVICE_ACTION_CLICK, IClickService.class);
        serviceFeatures.put(Constants.DIALOG_SERVICE_ACTION, IDialogService.class);
    }

    /** Enters the plug-in the way the host's launcher does, from its own entry screen. */
    public void loadFrame(String entry, byte[] data) {
        if (ActivityStack.getActivityStack().getLogoActivity() == null) {
            controllers.add(0, Robolectric.buildActivity(Activity.class).setup());
            ActivityStack.getActivityStack().setLogoActivity(controllers.get(0).get());
        }
        registry.queryFeature(IMainUIEntrance.class).loadFrame(entry, data);
    }

    /** A plug-in screen found no frame loaded: the host enters the plug-in again with the extras. */
    public void onEventMainThread(FrameLoadFailEvent event) {
        loadFrame(event.getIntent().getStringExtra("Entry"), event.getIntent().getByteArrayExtra("Entry_Data"));
    }

    /** Runs the main looper and starts what the plug-in starts until the condition holds. */
    public void waitFor(String what, Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            pump();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the top screen shows the given fragment class. */
    public Activity waitForScreen(final Class<?> fragment, long timeoutMs) throws Exception {
        waitFor(fragment.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Activity top = top();
                return top != null && fragment.getName().equals(
                        top.getIntent().getStringExtra(FGUtil.EXTRA_FRAGMENT));
            }
        }, timeoutMs);
        return top();
    }

    /** One turn: the main looper's due messages, then each activity the plug-in asked for. */
    public void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        ShadowActivity.IntentForResult asked;
        while (!controllers.isEmpty() && (asked = shadowOf(controllers.get(0).get())
                .getNextStartedActivityForResult()) != null) {
            forResult.add(asked.intent);
        }
        // Robolectric hands back the newest start first: they start oldest first, so that the
        // last one started ends on top, as on Android.
        List<Intent> started = new ArrayList<Intent>();
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(0, intent);
        }
        for (Intent next : started) {
            intent = next;
            ComponentName component = intent.getComponent();
            if (component == null || !app.getPackageName().equals(component.getPackageName())) {
                otherApps.add(intent); // for another app (installer, dialer, share, a game)
                continue;
            }
            try {
                Class<? extends Activity> clazz = Class.forName(component.getClassName())
                        .asSubclass(Activity.class);
                if (!controllers.isEmpty()) {
                    controllers.get(controllers.size() - 1).pause();
                }
                controllers.add(Robolectric.buildActivity(clazz, intent).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<HostService> service = services.remove(intent.getAction());
            if (service != null) {
                service.destroy();
            }
        }
        for (String action : new ArrayList<String>(services.keySet())) {
            if (shadowOf(services.get(action).get()).isStoppedBySelf()) {
                services.remove(action).destroy();
            }
        }
        for (ActivityController<?> controller : new ArrayList<ActivityController<?>>(controllers)) {
            if (controller.get().isFinishing()) {
                boolean wasTop = controller == controllers.get(controllers.size() - 1);
                controllers.remove(controller);
                controller.pause().stop().destroy();
                if (wasTop && !controllers.isEmpty()) {
                    Activity done = controller.get();
                    if (forResult.remove(done.getIntent())) {
                        shadowOf(controllers.get(controllers.size() - 1).get()).receiveResult(done.getIntent(),
                                shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    }
                    controllers.get(controllers.size() - 1).resume();
                }
            }
        }
    }

    /** The host's service for the action, created on first start, gets the start command. */
    private void startService(Intent intent) {
        ServiceController<HostService> service = services.get(intent.getAction());
        if (service == null) {
            Class<? extends IServiceDelegate> feature = serviceFeatures.get(intent.getAction());
            if (feature == null) {
                return; // not one of the host's services
            }
            service = Robolectric.buildService(HostService.class, intent);
            service.get().delegate = registry.queryFeature(feature);
            services.put(intent.getAction(), service.create());
        }
        service.withIntent(intent).startCommand(0, ++startId);
    }

    /**
     * Hands a broadcast to the receivers the plug-in registered, as the host's receivers do; the
     * flag is the host's own setting (app-update notices for IPackageReceiver, push for
     * IStoreActionReceiver).
     */
    public void broadcast(Intent intent, boolean hostFlag) {
        registry.queryFeature(IPackageReceiver.class).onReceive(app, intent, hostFlag);
        registry.queryFeature(IStoreActionReceiver.class).onReceive(app, intent, hostFlag);
        pump();
    }

    public Activity top() {
        return ActivityStack.getActivityStack().peek();
    }

    /** The text a person sees on the screen, one line per shown TextView. */
    public static String visibleText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.toString().trim().length() > 0) {
                text.append(t.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }

    /** Saves what the screen shows as a PNG. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()),
                Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
