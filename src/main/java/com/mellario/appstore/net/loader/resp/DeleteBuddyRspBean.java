package com.mellario.appstore.net.loader.resp;

/**
 * 删除好友的应答包
 * 
 */
public class DeleteBuddyRspBean extends BaseResponse
{

}
