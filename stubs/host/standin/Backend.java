// Stand-in for the vendor's backend, which can't be had: a small HTTP server on loopback speaking
// the app's JSON ({c, m, t, data} posted in, {result, ...} out). It keeps real state in memory:
// the accounts here, and each part's own records in the *Api classes that install their methods.
// What the real service would send by SMS or e-mail (verification codes) goes to its log.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backend {
    /** One backend method: the request's data (a JSONObject, or a JSONArray for some) in, the reply out. */
    public interface Method {
        JSONObject call(Object data) throws Exception;
    }

    private final Map<String, Method> methods = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final HttpServer server;
    /** Requests received, in order, as the app sent them. */
    public final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** What the stand-in "sends" to people: verification codes by SMS or e-mail. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    /** Accounts by uid; each holds the profile fields (c_*) and c_password. */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    /**
     * Day records by uid, then date ("yyyy-MM-dd"): the fields of the app's MovementData as the
     * bracelet sync uploads them (hpin7), merged field by field per day. The record screens, the
     * home page and the friends' ranking read them.
     */
    public final Map<String, java.util.TreeMap<String, JSONObject>> days = new HashMap<>();
    /** Health measurements by uid (postHealthData records), oldest first. */
    public final Map<String, List<JSONObject>> health = new HashMap<>();
    /** Bracelets by uid (saveDevice), bad-sleep reports (saveBadSleepData), firmware offered by device model: BraceletApi. */
    public final Map<String, JSONObject> bracelets = new HashMap<>();
    public final List<JSONObject> badSleep = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final Map<String, JSONObject> firmware = new HashMap<>();
    /** Feedback received (aFB), oldest first. */
    public final List<JSONObject> feedback = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** WeChat access tokens handed out (getWeixinToken), which the WeChat stand-in accepts. */
    final java.util.Set<String> weixinTokens = Collections.synchronizedSet(new java.util.HashSet<String>());
    /** The account last signed in from a device ("c_eq_type"), for autoLogin. */
    final Map<String, String> deviceUser = new HashMap<>();
    private int nextUid = 10001;
    public final CoreApi core;

    public Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        core = new CoreApi(this);
        core.install();
        new AccountsApi(this).install();
        new HealthyApi(this).install();
        new HomeApi(this).install();
        new BraceletApi(this).install();
        new SettingsApi(this).install();
        // each part of the app installs its methods here
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void on(String method, Method handler) {
        methods.put(method, handler);
    }

    /** Serves bytes at url() + path for GET (firmware, app package, avatars). */
    public void serve(String path, byte[] content) {
        files.put(path, content);
    }

    public void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    public synchronized JSONObject newUser(JSONObject fields) throws Exception {
        String uid = String.valueOf(nextUid++);
        JSONObject user = new JSONObject();
        for (String key : new String[]{"c_name", "c_nick", "c_birthday", "c_height", "c_weight", "c_sex", "c_mobile", "c_mail",
                "c_ydmb", "c_head", "c_password", "c_blood_pressure_level", "c_calibration_heart", "c_calibration_diastolic",
                "c_calibration_systolic", "c_wear_way"}) {
            user.put(key, fields.optString(key, ""));
        }
        user.put("c_uid", uid);
        user.put("c_crt_tm", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        users.put(uid, user);
        return user;
    }

    /** The account with this uid, or null. */
    public synchronized JSONObject user(String uid) {
        return users.get(uid);
    }

    /** The first account whose field key equals value, or null. */
    public synchronized JSONObject findUser(String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JSONObject user : users.values()) {
            if (value.equals(user.optString(key))) {
                return user;
            }
        }
        return null;
    }

    /** The day record of uid at date, created empty when there is none. */
    public synchronized JSONObject day(String uid, String date) {
        java.util.TreeMap<String, JSONObject> byDate = days.computeIfAbsent(uid, k -> new java.util.TreeMap<>());
        return byDate.computeIfAbsent(date, k -> new JSONObject());
    }

    /** The health records of uid, oldest first (a live list). */
    public synchronized List<JSONObject> health(String uid) {
        return health.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<JSONObject>()));
    }

    static JSONObject result(String result) throws Exception {
        return new JSONObject().put("result", result);
    }

    static JSONObject ok() throws Exception {
        return result("1");
    }

    static JSONObject fail(String msg) throws Exception {
        return result("0").put("msg", msg);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                reply = files.get(exchange.getRequestURI().getPath());
                if (reply == null) {
                    status = 404;
                    reply = new byte[0];
                }
            } else {
                JSONObject request = new JSONObject(read(exchange.getRequestBody()));
                requests.add(request);
                Method method = methods.get(request.optString("m"));
                JSONObject answer = method == null ? fail("unknown method " + request.optString("m"))
                        : method.call(request.opt("data"));
                reply = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
