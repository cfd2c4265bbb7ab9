package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.data.entity.feed.FeedAuthenticationInfo;

/**
 * A "bound a mobile number" feed entry (list tag 604 in BaseFeedRspBean). Same layout as
 * SignItem without the signature.
 */
public class AuthItem {

    @TLVAttribute(description = "排序号", tag = 701012)
    private Integer orderNum;

    @TLVAttribute(description = "动态生成用户信息", tag = 700)
    private UserItem userItem;

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public void setUserItem(UserItem userItem) {
        this.userItem = userItem;
    }

    /**
     * The entry takes its feed id from the user item. userItem and orderNum must be set, as
     * for SignItem.
     */
    public FeedAuthenticationInfo toFeedInfo() {
        return new FeedAuthenticationInfo(this.userItem.getFeedId(),
                this.userItem.getUid(),
                this.userItem.getPhotoId(),
                this.userItem.getNickname(),
                this.userItem.getCreateTime(),
                this.orderNum);
    }
}
