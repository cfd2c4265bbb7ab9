package com.mellario.appstore.net.loader.resp;

// 邀请游戏好友和邀请游戏战友 响应数据
public class InviteBuddyRspBean extends BaseResponse {

}
