package com.mellario.appstore.eventbus.event;

/**
 * Result of /mpgaaa/bindmobile (DataService.bindMobile): success, the server's code or -1 when no
 * reply came, and the mobile number that was being bound.
 */
public class IdentityEvent {
    private final boolean isSuccess;
    private final int responseCode;
    private final String bindMobile;

    public IdentityEvent(boolean isSuccess, int responseCode, String bindMobile) {
        this.isSuccess = isSuccess;
        this.responseCode = responseCode;
        this.bindMobile = bindMobile;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getBindMobile() {
        return bindMobile;
    }
}
