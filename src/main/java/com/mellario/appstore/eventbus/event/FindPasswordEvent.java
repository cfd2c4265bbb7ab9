package com.mellario.appstore.eventbus.event;

/**
 * Result of /mpgaaa/resetpasswd (DataService.findPassword): success, and the server's code or -1
 * when no reply came.
 */
public class FindPasswordEvent {
    private final boolean isSuccess;
    private final int responseCode;

    public FindPasswordEvent(boolean isSuccess, int responseCode) {
        this.isSuccess = isSuccess;
        this.responseCode = responseCode;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
