/*
 * Response type that adds no fields of its own to BaseResponse.
 */
package com.mellario.appstore.net.loader.resp;

public class PushGetResponse extends BaseResponse {

}
