/*
 * Stand-in for the host app's API: what a plug-in implements for the host's push-click Service.
 */
package com.mellario.appstore.baseapi.service;

public interface IClickService extends IServiceDelegate {
}
