/*
 * Holds the result, error code and asset response of a user asset request. All three are set by
 * the constructor and can each be replaced later through its own setter.
 */
package com.mellario.appstore.eventbus.event.privatevent.luckgame;

import com.mellario.appstore.net.loader.resp.luckgame.GetAssetResponse;

public class UserAssertRespEvent {
    private int result;

    private int errorCode;

    /**
     * The getter and setter call this the user assert response. It is the object given to the
     * constructor or to the setter, and may be null.
     */
    private GetAssetResponse mResp;

    public UserAssertRespEvent(int aResult, int aErrCode,
            GetAssetResponse aResp) {
        this.result = aResult;
        this.errorCode = aErrCode;
        this.mResp = aResp;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int aResult) {
        this.result = aResult;
    }

    public int getErrCode() {
        return errorCode;
    }

    public void setErrCode(int aCode) {
        this.errorCode = aCode;
    }

    public GetAssetResponse getUserAssertResp() {
        return mResp;
    }

    public void setUserAssertResp(GetAssetResponse aResp) {
        this.mResp = aResp;
    }
}
