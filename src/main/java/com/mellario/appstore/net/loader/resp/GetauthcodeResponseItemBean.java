package com.mellario.appstore.net.loader.resp;

/**
 * 获取短信验证码报文实体
 *
 */
public class GetauthcodeResponseItemBean extends BaseResponse {
}
