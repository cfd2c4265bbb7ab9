package com.mellario.appstore.net.loader.resp;

/**
 * 同意别人请求添加自己为好友的应答包
 * 
 */
public class AcceptBuddyRspBean extends BaseResponse
{

}
