/*
 * Bean for one user signature entry: an order number, the author's UserItem and the signature
 * text, each TLV-tagged. toFeedInfo flattens it into a FeedSignatureInfo.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.data.entity.feed.FeedSignatureInfo;

public class SignItem {

    /**
     * 排序编号
     */
    @TLVAttribute(description = "排序号", tag = 701012)
    private Integer orderNum;

    /**
     * 动态生成用户信息
     */
    @TLVAttribute(description = "动态生成用户信息", tag = 700)
    private UserItem userItem;

    /**
     * 用户签名
     */
    @TLVAttribute(description = "用户签名", tag = 701008)
    private String sign;

    
    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }
    
    public UserItem getUserItem() {
        return userItem;
    }

    public void setUserItem(UserItem userItem) {
        this.userItem = userItem;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Reads feed ID, UID, photo ID, nickname and creation time from userItem and adds the order
     * number and signature. userItem must therefore be non-null, or the call throws
     * NullPointerException.
     */
    public FeedSignatureInfo toFeedInfo() {

        return new FeedSignatureInfo(this.userItem.getFeedId(),
                this.userItem.getUid(),
                userItem.getPhotoId(),
                this.userItem.getNickname(),
                this.userItem.getCreateTime(),
                this.orderNum,
                this.sign);
    }
    
}
