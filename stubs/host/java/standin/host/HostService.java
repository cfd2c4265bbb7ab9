/*
 * Stand-in for the host app's services: the host declares one Service for each service feature
 * a plug-in registers (download, click, dialog) and forwards its life cycle to the plug-in's
 * delegate (onStart and onStartCommand both), after handing it the Service with resignSelf.
 */
package standin.host;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mellario.appstore.baseapi.service.IServiceDelegate;

public class HostService extends Service {

    IServiceDelegate delegate;

    @Override
    public void onCreate() {
        super.onCreate();
        delegate.resignSelf(this);
        delegate.onCreate();
    }

    /** Reached through Service.onStartCommand, as on the platform. */
    @Override
    public void onStart(Intent intent, int startId) {
        delegate.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return delegate.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return delegate.onBind(intent);
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
        super.onDestroy();
    }
}
