/*
 * Store server stand-in: a small HTTP server on a free loopback port that answers the plug-in's
 * requests. Each request is decoded (with the plug-in's own request beans and the codec where the
 * plug-in uses beans, with Tlv where it builds and parses the bytes by hand) and its answer is
 * computed from the stored data (StoreData) and what earlier requests changed. Unknown paths get
 * 404 and are logged to System.out.
 */
package standin.server;

import com.mellario.appstore.net.loader.req.bean.CheckSelfUpdateReqBean;
import com.mellario.appstore.net.loader.resp.SelfUpdatePromptItemBean;
import com.mellario.appstore.net.loader.resp.SelfUpdateRspBean;
import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.BeanCodecSupportTLV;
import com.renralix.appstore.commons.codec.bean.CodecUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;

public final class StoreServer {

    private static final BeanCodecSupportTLV CODEC = new BeanCodecSupportTLV();

    /** The big-picture version /mis/imgurl hands out; a request holding it gets 6000 (current). */
    private static final String BIG_PICTURE_VERSION = "1";

    /** The server types the plug-in asks /mis/domainConfigNew for: 2 download, 5 user, 8 common. */
    private static final int[] SERVER_TYPES = { 2, 5, 8 };

    interface Endpoint {
        byte[] answer(byte[] body) throws Exception;
    }

    private final StoreData data;
    private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
    private final Accounts accounts;
    private final Apps apps;
    private final Logs logs;
    private HttpServer http;
    private ExecutorService executor;

    private StoreServer(StoreData data) {
        this.data = data;
        final Catalogue catalogue = new Catalogue(data, this);
        routes.put("/mis/domainConfigNew", this::domainConfig);
        routes.put("/mpgamemis/config", this::config);
        routes.put("/mpgamemis/reclistid", this::recommendListIds);
        routes.put("/mpgamemis/help", body -> text(body, data.mis.getJSONObject("help"), false));
        routes.put("/mpgamemis/getstring", body -> text(body, data.mis.getJSONObject("agreement"), true));
        routes.put("/mis/imgurl", this::imageUrls);
        routes.put("/asLocal/selfUpdate", this::selfUpdate);
        routes.put("/applist/tlvframe", catalogue::frame);
        routes.put("/applist/tlvsection", catalogue::section);
        routes.put("/mpgapp/detailframe", catalogue::detail);
        routes.put("/" + Catalogue.SAME_KIND_URL, catalogue::sameKind);
        routes.put("/applist/newrecommend", catalogue::related);
        routes.put("/search/game", catalogue::search);
        routes.put("/search/associateWords", catalogue::suggestions);
        routes.put("/asLocal/checkApp", catalogue::checkApp);
        apps = Apps.register(data, this, routes);
        accounts = Accounts.register(data, this, routes);
        Social.register(data, this, routes);
        Rewards.register(data, this, routes);
        logs = Logs.register(data, this, routes);
    }

    /** Binds 127.0.0.1 on a free port, loads the data and serves on a background executor. */
    public static StoreServer start() throws IOException {
        StoreServer server = new StoreServer(StoreData.load());
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.http.createContext("/", server.new Handler());
        server.http.createContext("/apk/", server.apps::serve);
        server.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "store-server-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "127.0.0.1:&lt;port&gt;", the form of Constants.PEER_*. */
    public String getHost() {
        return "127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The auth code last handed out for (mobile, type) and not yet used, as the log shows it. */
    public String authCode(String mobile, int type) {
        return accounts.code(mobile, type);
    }

    /** The log records the plug-in has uploaded to /mpgamelog/clientLog so far, oldest first. */
    public List<JSONObject> receivedLogs() {
        synchronized (logs.received) {
            return new ArrayList<JSONObject>(logs.received);
        }
    }

    /**
     * The store publishes a new version of itself: /asLocal/selfUpdate offers it from now on, as
     * a forced update to versions below forceBelow.
     */
    public void publishSelfUpdate(int versionCode, String versionName, int forceBelow) throws JSONException {
        data.mis.getJSONObject("selfUpdate").put("versionCode", versionCode).put("versionName", versionName)
                .put("forceBelow", forceBelow);
    }

    /** The packages (with versions) the user reported installed through /mpgamemis/installinfo. */
    public Map<String, Integer> installedBy(String uid) {
        return apps.installedBy(uid);
    }

    /** The loopback URL of an image name that StoreData.image serves. */
    String imageUrl(String name) {
        try {
            return "http://" + getHost() + "/img/" + URLEncoder.encode(name, "UTF-8") + ".png";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> T decode(byte[] body, Class<T> requestBean) {
        return CODEC.decode(body, requestBean);
    }

    static byte[] encode(AbsInPacket response, int code) {
        response.setRespCode(code);
        return CodecUtils.encode(response, CODEC);
    }

    private final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            try {
                byte[] body = readAll(exchange.getRequestBody());
                byte[] answer = null;
                String type = "application/octet-stream";
                if ("GET".equals(method) && path.startsWith("/img/") && path.endsWith(".png")) {
                    answer = data.image(URLDecoder.decode(path.substring(5, path.length() - 4), "UTF-8"));
                    type = "image/png";
                } else if ("POST".equals(method) && routes.containsKey(path)) {
                    answer = routes.get(path).answer(body);
                }
                if (answer == null) {
                    System.out.println("store server stand-in: 404 " + method + " " + path);
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.getResponseHeaders().set("Content-Type", type);
                    exchange.sendResponseHeaders(200, answer.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(answer);
                    out.close();
                }
            } catch (Exception e) {
                System.out.println("store server stand-in: 500 " + method + " " + path + ": " + e);
                e.printStackTrace(System.out);
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * /mis/domainConfigNew (raw): every server type asked for (304 of 600 {305}) points at this
     * server; 100 is the device's session, a new one unless it sent a known one.
     */
    private byte[] domainConfig(byte[] body) {
        Tlv req = new Tlv(body);
        String session = req.str(100);
        if (session == null || !data.sessions.contains(session)) {
            session = data.newId("session-");
            data.sessions.add(session);
        }
        List<Integer> types = new ArrayList<Integer>();
        Tlv asked = req.child(304);
        if (asked != null) {
            for (Tlv t : asked.children(600)) {
                types.add((int) t.num(305, 0));
            }
        }
        if (types.isEmpty()) {
            for (int t : SERVER_TYPES) {
                types.add(t);
            }
        }
        Tlv.Out hosts = new Tlv.Out();
        for (int t : types) {
            hosts.nest(600, new Tlv.Out().i32(305, t).str(307, getHost()));
        }
        return Tlv.answer(2000).str(100, session).nest(306, hosts).bytes();
    }

    /** /mpgamemis/config (raw): the stored UI switches, 500004 of {switch tag: value}. */
    private byte[] config(byte[] body) throws Exception {
        JSONObject config = data.mis.getJSONObject("config");
        Tlv.Out switches = new Tlv.Out();
        for (Iterator<String> keys = config.keys(); keys.hasNext();) {
            String key = keys.next();
            switches.str(Integer.parseInt(key), config.getString(key));
        }
        return Tlv.answer(2000).nest(500004, switches).bytes();
    }

    /** /mpgamemis/reclistid (raw): the stored recommendation lists, 500002 {5000021 type, 1500 list}. */
    private byte[] recommendListIds(byte[] body) throws Exception {
        Tlv.Out answer = Tlv.answer(2000);
        JSONArray lists = data.frame.getJSONArray("recommendLists");
        for (int i = 0; i < lists.length(); i++) {
            JSONObject l = lists.getJSONObject(i);
            answer.nest(500002, new Tlv.Out().i32(5000021, l.getInt("type")).i32(1500, l.getInt("list")));
        }
        return answer.bytes();
    }

    /**
     * /mpgamemis/help and /mpgamemis/getstring (raw): when the sent version (500005) is older than
     * the stored one, the stored version, text (500006) and CRC32 of its UTF-8 bytes (500007);
     * otherwise the version alone. The agreement adds its type (500010).
     */
    private static byte[] text(byte[] body, JSONObject text, boolean withType) throws Exception {
        long version = text.getLong("version");
        Tlv.Out answer = Tlv.answer(2000).i64(500005, version);
        if (new Tlv(body).num(500005, 0) < version) {
            byte[] utf8 = text.getString("text").getBytes(Tlv.UTF8);
            CRC32 crc = new CRC32();
            crc.update(utf8);
            answer.raw(500006, utf8).i64(500007, crc.getValue());
        }
        if (withType) {
            answer.i32(500010, text.getInt("type"));
        }
        return answer.bytes();
    }

    /**
     * /mis/imgurl, both as the codec's ImgUrlReqBean and as ImgUrlLoader's hand-built request: one
     * loopback URL per requested item, in request order, in the matching section right after the
     * code (4701 count first, then the 4706 URLs); a big picture answers 4715 with its own code
     * first (6000 when the sent version is current).
     */
    private byte[] imageUrls(byte[] body) {
        Tlv req = new Tlv(body);
        List<String> urls = new ArrayList<String>();
        int section;
        if (req.has(4702)) {
            section = 4708;
            for (Tlv app : req.child(4702).children(600)) {
                urls.add(imageUrl("app" + app.num(2000, 0)));
            }
        } else if (req.has(4700)) {
            section = 4707;
            for (Tlv node : req.child(4700).children(600)) {
                urls.add(imageUrl("list" + node.num(1500, 0)));
            }
        } else if (req.has(4703)) {
            section = 4709;
            for (String version : req.child(4703).strs(2506)) {
                urls.add(imageUrl(version));
            }
        } else if (req.has(4704)) {
            section = 4710;
            for (String version : req.child(4704).strs(2506)) {
                urls.add(imageUrl("shot-metro-" + version));
            }
        } else if (req.has(4705)) {
            section = 4711;
            urls.add(imageUrl("banner-push-" + req.child(4705).str(2506)));
        } else if (req.has(4713)) {
            Tlv pic = req.child(4713);
            Tlv.Out big;
            if (BIG_PICTURE_VERSION.equals(pic.str(2506))) {
                big = Tlv.answer(6000);
            } else {
                String kind = pic.num(2511, 0) == 2 ? "app" : "list";
                big = Tlv.answer(2000).str(2506, BIG_PICTURE_VERSION)
                        .str(4706, imageUrl("banner-" + kind + pic.num(1500, 0)));
            }
            return Tlv.answer(2000).nest(4715, big).bytes();
        } else {
            return Tlv.answer(3000).bytes();
        }
        Tlv.Out list = new Tlv.Out().i32(4701, urls.size());
        for (String url : urls) {
            list.str(4706, url);
        }
        return Tlv.answer(2000).nest(section, list).bytes();
    }

    /**
     * /asLocal/selfUpdate: 6000 when the sent versionCode is the stored one or newer, 6002 when it
     * is below the stored forceBelow, 6001 otherwise, with the stored version info.
     */
    private byte[] selfUpdate(byte[] body) throws Exception {
        CheckSelfUpdateReqBean req = decode(body, CheckSelfUpdateReqBean.class);
        JSONObject info = data.mis.getJSONObject("selfUpdate");
        SelfUpdateRspBean r = new SelfUpdateRspBean();
        if (req.getVersionCode() >= info.getInt("versionCode")) {
            return encode(r, 6000);
        }
        // The bean has getters only: its fields are set as the codec sets them, by reflection.
        set(r, "appid", info.getInt("appId"));
        set(r, "versionCode", info.getInt("versionCode"));
        set(r, "versionName", info.getString("versionName"));
        set(r, "fileSize", info.getInt("size"));
        set(r, "newFeatrue", info.getString("newFeature"));
        boolean forced = req.getVersionCode() < info.getInt("forceBelow");
        // A forced update has no reminder count: the store must be updated now.
        set(r, "notiCount", forced ? 0 : info.getInt("notifyCount"));
        ArrayList<SelfUpdatePromptItemBean> prompts = new ArrayList<SelfUpdatePromptItemBean>();
        JSONArray p = info.getJSONArray("prompts");
        for (int i = 0; i < p.length(); i++) {
            SelfUpdatePromptItemBean prompt = new SelfUpdatePromptItemBean();
            prompt.setType(p.getJSONObject(i).getInt("type"));
            prompt.setTitle(p.getJSONObject(i).getString("title"));
            prompt.setContent(p.getJSONObject(i).getString("content"));
            prompts.add(prompt);
        }
        set(r, "promptes", prompts);
        return encode(r, forced ? 6002 : 6001);
    }

    private static void set(Object bean, String field, Object value) throws Exception {
        Field f = bean.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(bean, value);
    }
}
