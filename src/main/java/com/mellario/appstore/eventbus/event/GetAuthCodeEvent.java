/*
 * Reports an auth code request as a success flag and a result code.
 */
package com.mellario.appstore.eventbus.event;

public class GetAuthCodeEvent {
    private boolean isSuccess;
    private int rescode;

    /**
     * 取得成功与否
     * 
     * @return 成功，返true，失败，返回false
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * 设置返回结果
     * 
     * @param isSuccess
     *            返回结果
     */
    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    /**
     * 取得返回错误码
     * 
     * @return 错误码
     */
    public int getRescode() {
        return rescode;
    }

    /**
     * 设置返回错误码
     * 
     * @param rescode
     *            错误码
     */
    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    /**
     * Leaves rescode at 0, so a reader of getRescode cannot tell this case from a code of 0 passed
     * to the other constructor.
     */
    public GetAuthCodeEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public GetAuthCodeEvent(boolean isSuccess, int rescode) {
        this.isSuccess = isSuccess;
        this.rescode = rescode;
    }
}
