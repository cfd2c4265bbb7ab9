/*
 * Empty response body, marked at class level with tag 2500004.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

@TLVAttribute(tag = 2500004)
public class InstallApkInfoRspBean extends BaseResponse {

}
