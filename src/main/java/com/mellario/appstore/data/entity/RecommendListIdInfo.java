/*
 * Process-wide map from client list ids to server list ids, held in a single eagerly created
 * instance.
 */
package com.mellario.appstore.data.entity;

import java.util.HashMap;
import java.util.Map;

public class RecommendListIdInfo {
    private static RecommendListIdInfo listIdInfo = new RecommendListIdInfo();

    private RecommendListIdInfo() {

    }

    public static RecommendListIdInfo getInstance() {
        return listIdInfo;
    }

    private final Map<Integer, Integer> listIds = new HashMap<Integer, Integer>();

    /**
     * A repeated clientid overwrites the server id stored earlier.
     */
    public void addItem(final int clientid, final int serverid) {
        Integer key = clientid;
        Integer value = serverid;
        listIds.put(key, value);
    }

    /**
     * An unknown or null key gives 0 rather than null.
     */
    public int getItem(final Integer key) {
        Integer result = listIds.get(key);
        return result != null ? result : 0;
    }
}
