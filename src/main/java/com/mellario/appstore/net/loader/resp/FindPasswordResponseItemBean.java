/*
 * Response type for password recovery that adds no fields to BaseResponse.
 */
package com.mellario.appstore.net.loader.resp;

public class FindPasswordResponseItemBean extends BaseResponse {

}
