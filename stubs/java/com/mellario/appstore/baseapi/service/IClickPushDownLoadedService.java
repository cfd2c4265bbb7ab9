/*
 * Stand-in for the host app's API: what a plug-in implements for the host's Service for clicks on downloaded-push notifications.
 */
package com.mellario.appstore.baseapi.service;

public interface IClickPushDownLoadedService extends IServiceDelegate {
}
