/*
 * Request type with no fields of its own beyond BaseRequest.
 */
package com.mellario.appstore.net.loader.req.bean;

public class PersonPageRecommendListRequestItemBean extends BaseRequest {
}
