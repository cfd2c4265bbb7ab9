/*
 * Store server stand-in: downloads, apk files and install reports (/mis/apkUrl, /apk/..., /mpgamemis/installinfo).
 */
package standin.server;

import java.util.Map;

final class Apps {

    static void register(StoreData data, StoreServer server, Map<String, StoreServer.Endpoint> routes) {
    }
}
