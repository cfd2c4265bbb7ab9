/*
 * Fetches a push message, shows it and reports whether pushes are accepted.
 */
package com.mellario.appstore.push;

public interface IPushListener {

    public abstract PushMsg get();

    public abstract void notify(PushMsg obj);

    public abstract boolean isAccept();
}
