/*
 * Store server stand-in: push, action logs, switches and feedback (/push/push, /mpgamelog/clientLog, /appLog/*).
 */
package standin.server;

import java.util.Map;

final class Logs {

    static void register(StoreData data, StoreServer server, Map<String, StoreServer.Endpoint> routes) {
    }
}
