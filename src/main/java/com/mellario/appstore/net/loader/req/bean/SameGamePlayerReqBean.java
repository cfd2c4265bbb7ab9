package com.mellario.appstore.net.loader.req.bean;

/**
 * 同玩列表请求
 *
 */
public class SameGamePlayerReqBean extends BaseRequest {
}
