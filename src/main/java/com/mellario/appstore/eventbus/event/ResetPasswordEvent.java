/*
 * Reports a password reset as a success flag and a response code. The constructor sets both, and
 * the setters allow changing them afterwards.
 */
package com.mellario.appstore.eventbus.event;

public class ResetPasswordEvent {
    private boolean isSuccess;
    private int respcode;
    
    public ResetPasswordEvent(boolean isSuccess, int respcode) {
        this.isSuccess = isSuccess;
        this.respcode = respcode;
    }
    
    public boolean isSuccess() {
        return isSuccess;
    }
    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
    public int getRespcode() {
        return respcode;
    }
    public void setRespcode(int respcode) {
        this.respcode = respcode;
    }
}
