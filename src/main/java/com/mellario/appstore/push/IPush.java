/*
 * Starts, stops and reschedules a polling push source and reads its interval.
 */
package com.mellario.appstore.push;

public interface IPush {
    public abstract void startPush();

    public abstract void stopPush();

    public abstract void restartPush(long time);

    public abstract long getRoundRobinTime();
}
