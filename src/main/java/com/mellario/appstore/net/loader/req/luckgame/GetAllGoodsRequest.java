/*
 * Holds the paging parameters for listing all goods, serialized by TLV tag, with setters that
 * return this so they can be chained.
 */
package com.mellario.appstore.net.loader.req.luckgame;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.net.loader.req.bean.BaseRequest;

public class GetAllGoodsRequest extends BaseRequest {

    @TLVAttribute(description = "起始位置", tag = 50610014)
    private long start;
    /**
     * offset is an int while start is a long; their descriptions name them the starting position
     * and the offset.
     */
    @TLVAttribute(description = "偏移量", tag = 50610015)
    private int offset;

    public long getStart() {
        return start;
    }

    public GetAllGoodsRequest setStart(long start) {
        this.start = start;
        return this;
    }

    public int getOffset() {
        return offset;
    }

    public GetAllGoodsRequest setOffset(int offset) {
        this.offset = offset;
        return this;
    }
}
