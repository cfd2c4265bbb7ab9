package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * @explain 用户反馈
 */
@TLVAttribute(tag = 2471001)
public class UserFeedRspBean extends BaseFeedRspBean
{

}
