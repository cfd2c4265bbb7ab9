package com.mellario.appstore.net.loader.req.bean;

/**
 * (用户账号)获取用户信息协议
 * 
 */
public class GetUserInfoRequestItemBean extends UserAccountBaseRequest {
}
