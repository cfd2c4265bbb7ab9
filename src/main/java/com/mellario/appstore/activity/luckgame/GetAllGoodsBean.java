package com.mellario.appstore.activity.luckgame;

/**
 * Page condition for the goods list: the start position and how many items to fetch.
 * GetAllGoodsReqmaker copies it into the request.
 */
public class GetAllGoodsBean {

    /** The first page, with the page size GetUserGoodsReqmaker uses too. */
    private long start = 0;
    private int offset = 20;

    public GetAllGoodsBean() {
    }

    public GetAllGoodsBean(long start, int offset) {
        this.start = start;
        this.offset = offset;
    }

    public long getStart() {
        return start;
    }

    public int getOffset() {
        return offset;
    }
}
