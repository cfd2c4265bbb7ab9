package com.mellario.appstore.net.loader.resp;

/**
 * MODIFY_PASSWORD登录密码修改返回实体
 */
public class ModifyPasswordResponseItemBean extends BaseResponse {
}
