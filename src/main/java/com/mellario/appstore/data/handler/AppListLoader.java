/*
 * Thin wrappers over DataService that turn a (start, offset) window into the (start, end) pair it
 * expects. One fetches the list from the network and the other fetches it from cache; both pass
 * false as the final flag.
 */
package com.mellario.appstore.data.handler;

import com.mellario.appstore.net.DataService;

public class AppListLoader {

    public void syncLoadAppList(int itemId, String itemVersion, int start, int offset, String path) {
        // The end is exclusive-style start + offset; for example, start 20 and offset 10 asks for
        // 20 to 30.
        DataService.getInstance().loadList(path, itemId, itemVersion, start, start + offset, false);
       
    }

    public void syncLoadAppListFromCache(int itemId, String itemVersion, int start, int offset,
            String path) {
        DataService.getInstance().loadListFromCache(path, itemId, itemVersion, start, start + offset,
                false);
    }

}
