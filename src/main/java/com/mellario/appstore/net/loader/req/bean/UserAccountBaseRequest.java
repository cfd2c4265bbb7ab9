package com.mellario.appstore.net.loader.req.bean;

/**
 * Base of the account requests (/mpgaaa). They carry nothing beyond BaseRequest: the server
 * reads the caller's uid and token from there.
 */
public class UserAccountBaseRequest extends BaseRequest {
}
