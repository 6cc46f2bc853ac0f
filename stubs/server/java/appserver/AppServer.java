package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's API server, on a loopback port. It answers the app's GET requests
 * (<base><appId><path>?params, signed with u/x once logged in) with {"code", "msg", "data"}, and
 * keeps its state in memory: accounts with their tokens, the devices logged in as guests, and how
 * often each account has been loaded. Its configuration comes from data.json beside it.
 */
public final class AppServer {
    /** The salt the app signs its requests with (api.ApiClient). */
    private static final String SALT = "_YOUR_SIGN_SALT";
    private static final Pattern PATH = Pattern.compile("/app3_[^/]+(/.*)");

    private final HttpServer http;
    private final String base;
    private final JSONObject data;
    private final Map<Integer, Account> accounts = new HashMap<>();
    private final Map<String, Integer> guestByDevice = new HashMap<>();
    private int nextUid = 1000;

    /** One account: a guest of one device until it signs in. */
    static final class Account {
        final int uid;
        final String token = UUID.randomUUID().toString().replace("-", "");
        boolean guest = true;
        int usageCount;

        Account(int uid) {
            this.uid = uid;
        }
    }

    private AppServer(int port) throws IOException, JSONException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        try (InputStream in = AppServer.class.getResourceAsStream("data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base));
        }
        http.createContext("/", this::handle);
    }

    /** Starts a server on the port (0 for any free one) of this machine's loopback address. */
    public static AppServer start(int port) throws IOException, JSONException {
        AppServer server = new AppServer(port);
        server.http.start();
        return server;
    }

    /** The base URL that ApiClient.baseUrl takes: requests go to base + appId + path. */
    public String apiBase() {
        return base + "/app3_";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            reply = m.matches() ? answer(m.group(1), query) : fail(404, "unknown path");
        } catch (JSONException e) {
            reply = new JSONObject();
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> q) throws JSONException {
        Account caller = null;
        if (q.containsKey("u")) {
            caller = accounts.get(parseInt(q.get("u")));
            if (caller == null || !md5(caller.uid + "_" + caller.token + "_" + q.get("t") + SALT).equals(q.get("x"))) {
                return fail(403, "login expired");
            }
        }
        switch (path) {
            case "/pub/Cfg3":
                return ok(data.getJSONObject("config"));
            case "/user/UUIDLogin":
                return uuidLogin(q.get("uuid"));
            case "/user/GetUInfo":
                return caller == null ? fail(403, "not logged in") : ok(userInfo(caller));
            default:
                return fail(404, "unknown path");
        }
    }

    private JSONObject uuidLogin(String device) throws JSONException {
        if (device == null || device.isEmpty()) {
            return fail(404, "uuid missing");
        }
        Integer uid = guestByDevice.get(device);
        boolean known = uid != null;
        if (!known) {
            uid = nextUid++;
            accounts.put(uid, new Account(uid));
            guestByDevice.put(device, uid);
        }
        Account account = accounts.get(uid);
        return ok(new JSONObject().put("uid", account.uid).put("token", account.token).put("islogin", known));
    }

    private JSONObject userInfo(Account account) throws JSONException {
        account.usageCount++;
        JSONObject policy = data.getJSONObject("users");
        return new JSONObject()
                .put("uid", account.uid)
                .put("region", policy.getInt("region"))
                .put("server", policy.getString("editorServer"))
                .put("status", account.usageCount >= policy.getInt("rateAfterUses") ? 1 : 0)
                .put("usageCount", account.usageCount)
                .put("nickname", account.guest ? "" : "User " + account.uid)
                .put("guest", account.guest);
    }

    private static JSONObject ok(Object payload) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "").put("data", payload);
    }

    private static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
