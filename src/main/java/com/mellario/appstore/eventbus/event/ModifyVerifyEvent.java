/*
 * Reports a verification change as a success flag and a response code. The constructor sets both,
 * and the setters allow changing them afterwards.
 */
package com.mellario.appstore.eventbus.event;

public class ModifyVerifyEvent {
    
    private boolean isSuccess;
    private int respCode;
    
    public ModifyVerifyEvent(boolean isSuccess, int respCode) {
        this.isSuccess = isSuccess;
        this.respCode = respCode;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public int getRespCode() {
        return respCode;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

}
