package com.mellario.appstore.net.loader.resp;

/**
 * 拒绝好友请求或者游戏战友响应数据
 * 
 */
public class RejectBuddyRspBean extends BaseResponse {

}
