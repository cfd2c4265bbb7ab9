package com.mellario.appstore.net.loader.resp;

/**
 * 绑定手机应答包
 */
public class BindMobileResponseItemBean extends BaseResponse
{
}
