/*
 * Store server stand-in: messages, reward missions and the lottery (/mpgame/*, /mpgmission/*, /luckgame/*).
 */
package standin.server;

import java.util.Map;

final class Rewards {

    static void register(StoreData data, StoreServer server, Map<String, StoreServer.Endpoint> routes) {
    }
}
