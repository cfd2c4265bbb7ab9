package com.mellario.appstore.net.loader.resp;

/**
 * 用户资料修改
 */
public class ModifyUserInfoResponseItemBean extends BaseResponse {
}
