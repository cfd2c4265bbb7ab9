/*
 * Holds the parameters of a user feed request that the TLV codec serializes by each field's
 * numeric tag. It carries the user whose feed is requested, the current position and feed ID, and
 * a scroll direction. Setters return the bean so calls can be chained, and every field uses a
 * boxed type.
 */
package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * The type-level tag identifies this bean to the TLV codec, separate from the per-field tags
 * below.
 */
@TLVAttribute(tag = 1471001)
public class UserFeedReqBean extends BaseRequest {

    @TLVAttribute(tag = 50610072, description = "请求UID")
    private String requestUserID;

    @TLVAttribute(tag = 701001, description = "当前位置")
    private Integer curPos;

    @TLVAttribute(tag = 701071, description = "当前位置动态ID")
    private Long curFeedId;

    /**
     * The field description gives 1 for up and 2 for down, and the type is Byte, so callers pass
     * (byte) 1 or (byte) 2.
     */
    @TLVAttribute(tag = 701002, description = "方向 1 ：向上  2： 向下")
    private Byte direction;

    public String getRequestUserID() {
        return requestUserID;
    }

    public UserFeedReqBean setRequestUserID(String requestUserID) {
        this.requestUserID = requestUserID;
        return this;
    }

    public Integer getCurPos() {
        return curPos;
    }

    public UserFeedReqBean setCurPos(Integer curPos) {
        this.curPos = curPos;
        return this;
    }

    public Long getCurFeedId() {
        return curFeedId;
    }

    public UserFeedReqBean setCurFeedId(Long curFeedId) {
        this.curFeedId = curFeedId;
        return this;
    }

    public Byte getDirection() {
        return direction;
    }

    public UserFeedReqBean setDirection(Byte direction) {
        this.direction = direction;
        return this;
    }

    @Override
    public String toString() {
        // Builds the text by reflection, so fields added to this class appear without edits here.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
    }
}
