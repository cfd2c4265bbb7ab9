/*
 * Debounces clicks: isNotValid rejects a call that comes within timeInternal ms (default 300) of
 * the previous call.
 */
package com.mellario.appstore.common;

public class ClickValider {
    private long lastTriggled;
    private int timeInternal = 300;

    public ClickValider(){
    }

    public ClickValider(int timeInternal){
        this.timeInternal = timeInternal;
    }

    public int getTimeInternal() {
        return timeInternal;
    }

    /** 是否有效的点击
     * @return true  无效
     */
    public boolean isNotValid() {
        long now = System.currentTimeMillis();
        boolean invalid = now - lastTriggled < timeInternal;
        // Rejected calls also reset the time, so taps 200 ms apart are rejected after the first.
        lastTriggled = now;
        return invalid;
    }
}
