/*
 * Response, registered under TLV tag 2471021, carrying one flag that tells whether new feed items
 * exist: 0 for none, 1 for some.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

@TLVAttribute(tag = 2471021)
public class ExistNewFeedRspBean extends BaseResponse {
    @TLVAttribute(description = "0:没有新feed 1:有新Feed", tag = 701081)
    private byte existNewFeed;

    public byte getExistNewFeed() {
        return existNewFeed;
    }

    public void setExistNewFeed(byte existNewFeed) {
        this.existNewFeed = existNewFeed;
    }

}
