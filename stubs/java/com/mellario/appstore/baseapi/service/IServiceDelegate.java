/*
 * Stand-in for the host app's API: the part of a host Service a plug-in implements. The host
 * Service passes itself with resignSelf, then forwards its lifecycle calls.
 */
package com.mellario.appstore.baseapi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public interface IServiceDelegate {

    void resignSelf(Service service);

    void init();

    IBinder onBind(Intent intent);

    int onStartCommand(Intent intent, int flags, int startId);

    void onStart(Intent intent, int startId);

    void onCreate();

    void onDestroy();
}
