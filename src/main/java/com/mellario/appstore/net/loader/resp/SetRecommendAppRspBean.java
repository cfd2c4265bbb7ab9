package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 
 * 设置推荐应用响应包
 *
 */
@TLVAttribute(tag = 2500005)
public class SetRecommendAppRspBean extends BaseResponse {
    
}
