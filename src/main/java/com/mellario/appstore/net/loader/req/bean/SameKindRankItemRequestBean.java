/*
 * Request body carrying an app ID and app version, a begin and end offset, and an operator code,
 * each under its own TLV tag. Every field defaults to 0 until its setter runs.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class SameKindRankItemRequestBean extends BaseRequest {

    @TLVAttribute(description = "应用ID", tag = 2000)
    private int appId;
    @TLVAttribute(description = "起始偏移", tag = 1502)
    private int beginOffset;
    @TLVAttribute(description = "结束偏移", tag = 1503)
    private int endOffset;
    @TLVAttribute(description = "运营商", tag = 66)
    private short operator;
    @TLVAttribute(description = "应用版本", tag = 2001)
    private int appver;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getBeginOffset() {
        return beginOffset;
    }

    /**
     * The offsets use tags 1502 and 1503, the same pair SearchGameReqBean sends for its offset
     * window. These setters return void, unlike the chained setters of SearchGameReqBean.
     */
    public void setBeginOffset(int beginOffset) {
        this.beginOffset = beginOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public short getOperator() {
        return operator;
    }

    public void setOperator(short operator) {
        this.operator = operator;
    }

    public int getAppver() {
        return appver;
    }

    public void setAppver(int appver) {
        this.appver = appver;
    }

}
