package com.mellario.appstore.net.loader.resp;

/**
 * One search result (SearchGameRspBean tag 3518). It has the fields and tags of an app node in
 * a list page; SearchControl does not read the users.
 */
public class SearchGameItemBean extends ListApkResponse {
}
