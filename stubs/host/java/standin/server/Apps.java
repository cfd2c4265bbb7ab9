/*
 * Store server stand-in: downloads, apk files and install reports (/mis/apkUrl, /apk/...,
 * /mpgamemis/installinfo). The apk files are made from the catalogue entries (apps.json, and the
 * store's own new version in mis.json's selfUpdate) as small zip files; apks.json says how fast
 * they are sent and which files the download server lacks.
 */
package standin.server;

import com.mellario.appstore.net.loader.req.bean.AppInfoItem;
import com.mellario.appstore.net.loader.req.bean.InstallApkInfoReqBean;
import com.mellario.appstore.net.loader.resp.InstallApkInfoRspBean;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.server.StoreData.App;

final class Apps {

    private static final Pattern APK_PATH = Pattern.compile("/apk/(\\d+)/(\\d+)(/.*)?");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    /** Bytes sent per step; the steps are spaced to give apks.json's rate. */
    private static final int CHUNK = 16 * 1024;

    private final StoreData data;
    private final StoreServer server;
    /** apks.json: the catalogue's sizes are divided by sizeDivisor; the files sent at bytesPerSecond. */
    private final int sizeDivisor;
    private final long chunkMs;
    private final JSONArray missing;

    /** The apps each user reported installed (/mpgamemis/installinfo): uid -> package -> app. */
    private final Map<String, Map<String, AppInfoItem>> installed =
            new ConcurrentHashMap<String, Map<String, AppInfoItem>>();

    private Apps(StoreData data, StoreServer server) throws IOException, JSONException {
        this.data = data;
        this.server = server;
        JSONObject apks = StoreData.json("apks.json");
        sizeDivisor = apks.getInt("sizeDivisor");
        chunkMs = 1000L * CHUNK / apks.getInt("bytesPerSecond");
        missing = apks.getJSONArray("missing");
    }

    static Apps register(StoreData data, StoreServer server, Map<String, StoreServer.Endpoint> routes) {
        Apps apps;
        try {
            apps = new Apps(data, server);
        } catch (Exception e) {
            throw new IllegalStateException("bad apks.json", e);
        }
        routes.put("/mis/apkUrl", apps::apkUrl);
        routes.put("/mpgamemis/installinfo", apps::installInfo);
        return apps;
    }

    /**
     * The apk of an app version: a zip holding a manifest with its package and version and the
     * game's data; null when the download server has no such file (a version the catalogue does
     * not hold, or an app apks.json lists as missing).
     */
    private byte[] apk(int id, int versionCode) throws IOException, JSONException {
        String pkg;
        String name;
        String versionName;
        int size;
        JSONObject self = data.mis.getJSONObject("selfUpdate");
        App app = data.app(id);
        if (app != null && app.versionCode == versionCode) {
            for (int i = 0; i < missing.length(); i++) {
                if (missing.getInt(i) == id) {
                    return null;
                }
            }
            pkg = app.pkg;
            name = app.name;
            versionName = app.versionName;
            size = app.size;
        } else if (id == self.getInt("appId") && versionCode == self.getInt("versionCode")) {
            pkg = self.getString("package");
            name = self.getString("name");
            versionName = self.getString("versionName");
            size = self.getInt("size");
        } else {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        ZipEntry manifest = new ZipEntry("AndroidManifest.xml");
        manifest.setTime(0);
        zip.putNextEntry(manifest);
        zip.write(("<manifest package=\"" + pkg + "\" versionCode=\"" + versionCode + "\" versionName=\""
                + versionName + "\" label=\"" + name + "\"/>\n").getBytes(Tlv.UTF8));
        zip.closeEntry();
        // The game's data, stored uncompressed: the catalogue's size scaled down by apks.json.
        byte[] game = new byte[size / sizeDivisor];
        for (int i = 0; i < game.length; i++) {
            game[i] = (byte) (id + versionCode + i);
        }
        CRC32 crc = new CRC32();
        crc.update(game);
        ZipEntry entry = new ZipEntry("assets/game.bin");
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(game.length);
        entry.setCrc(crc.getValue());
        entry.setTime(0);
        zip.putNextEntry(entry);
        zip.write(game);
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    /**
     * /mis/apkUrl (raw): for each app asked for (4100 {2000 id, 2001 version}) that the server
     * knows, 4200 with its download URL (2045) on this server and the file's size; 1500 counts
     * them.
     */
    private byte[] apkUrl(byte[] body) throws Exception {
        JSONObject self = data.mis.getJSONObject("selfUpdate");
        Tlv.Out answer = Tlv.answer(2000);
        List<Tlv.Out> blocks = new ArrayList<Tlv.Out>();
        for (Tlv asked : new Tlv(body).children(4100)) {
            int id = (int) asked.num(2000, 0);
            int versionCode = (int) asked.num(2001, 0);
            App app = data.app(id);
            boolean isSelf = id == self.getInt("appId");
            if (app == null && !isSelf) {
                continue;
            }
            byte[] apk = apk(id, versionCode);
            blocks.add(new Tlv.Out().i32(2000, id).i32(2001, versionCode)
                    .i32(2004, apk != null ? apk.length : 0)
                    .str(2002, isSelf ? self.getString("versionName") : app.versionName)
                    .str(2045, "http://" + server.getHost() + "/apk/" + id + "/" + versionCode)
                    .str(2003, isSelf ? self.getString("package") : app.pkg)
                    .str(2005, isSelf ? self.getString("name") : app.name)
                    .i8(2047, 0).i8(2046, 0));
        }
        answer.raw(1500, new byte[] { (byte) (blocks.size() >> 8), (byte) blocks.size() });
        for (Tlv.Out block : blocks) {
            answer.nest(4200, block);
        }
        return answer.bytes();
    }

    /**
     * GET /apk/&lt;id&gt;/&lt;version&gt;[/...]: the file, 404 when there is none. A Range request
     * (bytes=a-b or bytes=a-) gets 206 with Content-Range "bytes a-b/total", one past the end 416.
     * The bytes go out at apks.json's rate, as over a slow network.
     */
    void serve(HttpExchange exchange) throws IOException {
        try {
            Matcher path = APK_PATH.matcher(exchange.getRequestURI().getPath());
            byte[] apk = path.matches() ? apk(Integer.parseInt(path.group(1)), Integer.parseInt(path.group(2)))
                    : null;
            if (apk == null) {
                System.out.println("store server stand-in: 404 " + exchange.getRequestURI());
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            int start = 0;
            int end = apk.length - 1;
            String range = exchange.getRequestHeaders().getFirst("Range");
            Matcher r = range == null ? null : RANGE.matcher(range);
            boolean partial = r != null && r.matches();
            if (partial) {
                start = Integer.parseInt(r.group(1));
                if (r.group(2).length() > 0) {
                    end = Math.min(end, Integer.parseInt(r.group(2)));
                }
                if (start > end) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
                    exchange.sendResponseHeaders(416, -1);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Range",
                        "bytes " + start + "-" + end + "/" + apk.length);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(partial ? 206 : 200, end - start + 1);
            OutputStream out = exchange.getResponseBody();
            for (int at = start; at <= end; at += CHUNK) {
                out.write(apk, at, Math.min(CHUNK, end + 1 - at));
                out.flush();
                if (at + CHUNK <= end) {
                    Thread.sleep(chunkMs);
                }
            }
            out.close();
        } catch (JSONException e) {
            System.out.println("store server stand-in: 500 " + exchange.getRequestURI() + ": " + e);
            exchange.sendResponseHeaders(500, -1);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // the plug-in paused or cancelled the download and closed the connection
        } finally {
            exchange.close();
        }
    }

    /** The packages the user reported installed, with their versions. */
    Map<String, Integer> installedBy(String uid) {
        Map<String, Integer> packages = new TreeMap<String, Integer>();
        Map<String, AppInfoItem> apps = installed.get(uid);
        if (apps != null) {
            for (AppInfoItem app : apps.values()) {
                packages.put(app.getAppPackage(), app.getAppVer());
            }
        }
        return packages;
    }

    /**
     * /mpgamemis/installinfo: a signed-in user's report of apps installed from the store, kept
     * per user (a later version of a package replaces the earlier). 4002 for an unknown user, 4006
     * for a wrong token.
     */
    private byte[] installInfo(byte[] body) throws Exception {
        InstallApkInfoReqBean req = StoreServer.decode(body, InstallApkInfoReqBean.class);
        Tlv raw = new Tlv(body);
        String uid = raw.str(50610002);
        JSONObject user = uid == null ? null : data.users.get(uid);
        InstallApkInfoRspBean r = new InstallApkInfoRspBean();
        if (user == null) {
            return StoreServer.encode(r, 4002);
        }
        if (!user.getString("token").equals(raw.str(50610003))) {
            return StoreServer.encode(r, 4006);
        }
        Map<String, AppInfoItem> apps = installed.get(uid);
        if (apps == null) {
            apps = new ConcurrentHashMap<String, AppInfoItem>();
            installed.put(uid, apps);
        }
        if (req.getAppInfoList() != null) {
            for (AppInfoItem app : req.getAppInfoList()) {
                apps.put(app.getAppPackage(), app);
            }
        }
        return StoreServer.encode(r, 2000);
    }
}
