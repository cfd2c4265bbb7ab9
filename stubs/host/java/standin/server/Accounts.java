/*
 * Store server stand-in: the accounts (/mpgaaa/*).
 */
package standin.server;

import java.util.Map;

final class Accounts {

    static void register(StoreData data, StoreServer server, Map<String, StoreServer.Endpoint> routes) {
    }
}
