/*
 * Store server stand-in: friends, invitations, feeds and recommendations (/mpgameurs/*, /mpgfeed/*, /mpgamemis/getrecapp, setrecapp, /applist/getsectioninfo).
 */
package standin.server;

import java.util.Map;

final class Social {

    static void register(StoreData data, StoreServer server, Map<String, StoreServer.Endpoint> routes) {
    }
}
