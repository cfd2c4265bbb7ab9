/*
 * Stand-in for the host app's API: the host's package and connectivity broadcast receiver hands
 * each broadcast to the IPackageReceiver a plug-in registered.
 */
package com.mellario.appstore.baseapi.receiver;

import android.content.Context;
import android.content.Intent;

public interface IPackageReceiver {

    void onReceive(Context context, Intent intent, boolean appUpdateNotify);
}
