package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * @Description:好友动态返回bean
 */
@TLVAttribute(tag = 2471002)
public class FriendFeedRspBean extends BaseFeedRspBean {

}
