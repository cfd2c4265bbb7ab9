/*
 * Request packet for the frame fetch, adding an optional frame-version string to BaseRequest's
 * fields.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.net.loader.req.bean.BaseRequest;

public class FrameRequset extends BaseRequest {
    /**
     * Carried under TLV tag 1501; it stays null unless setFrameVersion is called.
     */
    @TLVAttribute(tag = 1501, description = "框架版本")
    private String frameVersion;

    public String getFrameVersion() {
        return frameVersion;
    }

    public void setFrameVersion(String frameVersion) {
        this.frameVersion = frameVersion;
    }
}
