/*
 * Declares no fields of its own, so it carries only what BaseResponse carries.
 */
package com.mellario.appstore.net.loader.resp;

public class unbindAccountResponseItemBean extends BaseResponse
{

}
