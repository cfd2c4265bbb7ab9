package com.mellario.appstore.net.loader.req.luckgame;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * Asks for one page of the user's orders: the asset request's user fields plus the page, under
 * the paging tags of GetAllGoodsRequest.
 */
public class GetUserGoodsRequest extends GetAssetRequest {

    @TLVAttribute(tag = 50610014, description = "起始位置")
    private long start;

    @TLVAttribute(tag = 50610015, description = "偏移量")
    private int offset;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
