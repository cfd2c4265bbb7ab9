/*
 * Carries one public success flag, false until a caller sets it.
 */
package com.mellario.appstore.eventbus.event;

public class VertifyIdentityEvent {

    public boolean isSuccess;

}
