/*
 * Request body for automatic login. It adds one byte flag under tag 5090015 that asks whether user
 * info should come back, and the flag stays 0 unless setIsReturnUserInfo is called.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * (用户账号)自动登录协议
 * 
 */
public class LoginAutoRequestItemBean extends UserAccountBaseRequest {

    /**
     * 是否返回用户信息
     */
    @TLVAttribute(tag = 5090015, description = "是否返回用户信息")
    private byte isReturnUserInfo;

    /**
     * @return the isReturnUserInfo
     */
    public byte getIsReturnUserInfo() {
        return isReturnUserInfo;
    }

    /**
     * @param isReturnUserInfo
     *            the isReturnUserInfo to set
     */
    public void setIsReturnUserInfo(byte isReturnUserInfo) {
        this.isReturnUserInfo = isReturnUserInfo;
    }

}
