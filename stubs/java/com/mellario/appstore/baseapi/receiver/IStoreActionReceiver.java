/*
 * Stand-in for the host app's API: the host's store action broadcast receiver hands each
 * broadcast to the IStoreActionReceiver a plug-in registered.
 */
package com.mellario.appstore.baseapi.receiver;

import android.content.Context;
import android.content.Intent;

public interface IStoreActionReceiver {

    void onReceive(Context context, Intent intent, boolean disablePush);
}
