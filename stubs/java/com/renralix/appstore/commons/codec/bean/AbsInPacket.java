/*
 * Stand-in for the TLV bean codec library that the plug-in was built against (it is not
 * available from any registry). Written from the plug-in's own use of it.
 */
package com.renralix.appstore.commons.codec.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * Base of every decoded response. The response code is the first element of a response, tag 1.
 */
public abstract class AbsInPacket {

    @TLVAttribute(tag = 1, description = "response code")
    private int respCode;

    public int getRespCode() {
        return respCode;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }
}
