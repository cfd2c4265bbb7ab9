/*
 * Stand-in for the host app's API: what a plug-in implements for the host's download Service.
 */
package com.mellario.appstore.baseapi.service;

public interface IDownloadService extends IServiceDelegate {
}
