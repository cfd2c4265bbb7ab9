/*
 * Stand-in for the host app's API: what a plug-in implements for the host's floating-dialog Service.
 */
package com.mellario.appstore.baseapi.service;

public interface IDialogService extends IServiceDelegate {
}
