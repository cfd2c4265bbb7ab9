/*
 * Store server stand-in: push, action logs, switches and feedback (/push/push, /mpgamelog/clientLog,
 * /appLog/*), from logs.json: the push messages queued for every device, the speed-measurement
 * switches and customer service's answers. It keeps what the plug-in sends: the log records of
 * each upload, the feedback of each contact, and which messages each device already got.
 */
package standin.server;

import com.mellario.appstore.net.loader.req.bean.PushGetRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipInputStream;

final class Logs {

    private final StoreData data;
    private final JSONObject stored;

    /** The records of every log upload, in arrival order. */
    final List<JSONObject> received = new ArrayList<JSONObject>();

    /** contact -> its feedback: {question, time, answer}. */
    private final Map<String, List<JSONObject>> feedback = new HashMap<String, List<JSONObject>>();

    /** device id -> ids of the push messages it already got. */
    private final Map<String, Set<Integer>> delivered = new HashMap<String, Set<Integer>>();

    private Logs(StoreData data) {
        this.data = data;
        try {
            stored = StoreData.json("logs.json");
        } catch (Exception e) {
            throw new IllegalStateException("bad logs.json", e);
        }
    }

    static Logs register(StoreData data, StoreServer server, Map<String, StoreServer.Endpoint> routes) {
        Logs l = new Logs(data);
        routes.put("/push/push", l::push);
        routes.put("/mpgamelog/clientLog", l::clientLog);
        routes.put("/appLog/reqSwitch", l::switches);
        routes.put("/appLog/uploadFeedBack", l::uploadFeedback);
        routes.put("/appLog/downloadFeedback", l::downloadFeedback);
        return l;
    }

    /**
     * /push/push, read by PushGetData.parse at fixed offsets: code (7002, or 7001 when nothing is
     * queued for the device), then the polls per day as one byte at offset 20 (tag 11211), then a
     * wrapper (tag 11200) of messages from offset 29. A message is tag 600 | length counted from
     * its tag | int id | byte displayType | its TLVs. The reply's id and display type become the
     * plug-in's PushBean's own, so one reply carries the queued messages of one display type.
     */
    private synchronized byte[] push(byte[] body) throws Exception {
        PushGetRequest req = StoreServer.decode(body, PushGetRequest.class);
        String device = new String(req.getId(), Tlv.UTF8);
        Set<Integer> got = delivered.get(device);
        if (got == null) {
            delivered.put(device, got = new HashSet<Integer>());
        }
        JSONObject push = stored.getJSONObject("push");
        JSONArray queue = push.getJSONArray("messages");
        ByteArrayOutputStream messages = new ByteArrayOutputStream();
        int displayType = -1;
        for (int i = 0; i < queue.length(); i++) {
            JSONObject m = queue.getJSONObject(i);
            if (got.contains(m.getInt("id"))
                    || displayType != -1 && displayType != m.getInt("displayType")) {
                continue;
            }
            displayType = m.getInt("displayType");
            got.add(m.getInt("id"));
            byte[] fields = message(m).bytes();
            messages.write(ByteBuffer.allocate(13).putInt(600).putInt(13 + fields.length)
                    .putInt(m.getInt("id")).put((byte) displayType).array());
            messages.write(fields);
        }
        if (displayType == -1) {
            return Tlv.answer(7001).bytes();
        }
        return Tlv.answer(7002).i8(11211, push.getInt("pollsPerDay"))
                .raw(11200, messages.toByteArray()).bytes();
    }

    private Tlv.Out message(JSONObject m) throws Exception {
        Tlv.Out out = new Tlv.Out().str(11202, m.getString("title")).str(11203, m.getString("text"))
                .i32(11229, m.getInt("sound"));
        if (m.has("app")) {
            StoreData.App app = data.app(m.getInt("app"));
            return out.i32(2000, app.id).i32(2001, app.versionCode).str(2002, app.versionName)
                    .str(2003, app.pkg).i32(2004, app.size).str(2013, app.name);
        }
        return out.i8(11204, m.getInt("urlType")).str(11205, m.getString("urlText"));
    }

    /**
     * /mpgamelog/clientLog (raw): 2033 is a zip whose first entry is {"json": [records]}; the
     * records are kept. 2000, or 3000 for an upload without a readable log.
     */
    private byte[] clientLog(byte[] body) throws Exception {
        byte[] zip = value(body, 2033);
        if (zip == null) {
            return Tlv.answer(3000).bytes();
        }
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        if (in.getNextEntry() == null) {
            return Tlv.answer(3000).bytes();
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            text.write(buf, 0, n);
        }
        JSONArray records = new JSONObject(new String(text.toByteArray(), Tlv.UTF8)).getJSONArray("json");
        synchronized (received) {
            for (int i = 0; i < records.length(); i++) {
                received.add(records.getJSONObject(i));
            }
        }
        return Tlv.answer(2000).bytes();
    }

    /** /appLog/reqSwitch (raw): the stored switches, 2034 time, 2035 main, 2036 "type:0|1,…". */
    private byte[] switches(byte[] body) throws Exception {
        JSONObject s = stored.getJSONObject("switches");
        return Tlv.answer(2000).i32(2034, s.getInt("time")).i8(2035, s.getInt("main"))
                .str(2036, s.getString("sub")).bytes();
    }

    /**
     * /appLog/uploadFeedBack (raw): keeps 4511 text under 4514 contact with the time, and the
     * answer of the first stored answer whose word the text holds. 2000.
     */
    private synchronized byte[] uploadFeedback(byte[] body) throws Exception {
        Tlv req = new Tlv(body);
        String contact = req.str(4514);
        String question = req.str(4511);
        JSONObject f = new JSONObject().put("question", question).put("time", System.currentTimeMillis());
        JSONArray answers = stored.getJSONObject("feedback").getJSONArray("answers");
        for (int i = 0; i < answers.length(); i++) {
            if (question.contains(answers.getJSONObject(i).getString("about"))) {
                f.put("answer", answers.getJSONObject(i).getString("answer"));
                break;
            }
        }
        List<JSONObject> list = feedback.get(contact);
        if (list == null) {
            feedback.put(contact, list = new ArrayList<JSONObject>());
        }
        list.add(f);
        return Tlv.answer(2000).bytes();
    }

    /**
     * /appLog/downloadFeedback (raw): the contact's feedback from 3004 to 3005 (end excluded),
     * newest first, as 3000 {600 {4511 text, 4512 answer, 4513 time}}.
     */
    private synchronized byte[] downloadFeedback(byte[] body) throws Exception {
        Tlv req = new Tlv(body);
        List<JSONObject> list = feedback.get(req.str(4514));
        Tlv.Out page = new Tlv.Out();
        if (list != null) {
            int end = (int) Math.min(list.size(), req.num(3005, list.size()));
            for (int i = (int) req.num(3004, 0); i < end; i++) {
                JSONObject f = list.get(list.size() - 1 - i);
                page.nest(600, new Tlv.Out().str(4511, f.getString("question"))
                        .str(4512, f.optString("answer", null)).i64(4513, f.getLong("time")));
            }
        }
        return Tlv.answer(2000).nest(3000, page).bytes();
    }

    /** The value of the first element with the tag, as bytes; null when there is none. */
    private static byte[] value(byte[] body, int tag) {
        ByteBuffer b = ByteBuffer.wrap(body);
        while (b.remaining() >= 8) {
            int t = b.getInt();
            int len = b.getInt();
            if (t == tag) {
                return Arrays.copyOfRange(body, b.position(), b.position() + len);
            }
            b.position(b.position() + len);
        }
        return null;
    }
}
