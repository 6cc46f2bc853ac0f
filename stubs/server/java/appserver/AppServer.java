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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.files.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's API server, on a loopback port. It answers the app's GET requests
 * (<base><appId><path>?params, signed with u/x once logged in) with {"code", "msg", "data"}, and
 * keeps its state in memory: accounts with their tokens, the devices logged in as guests, the
 * phones, e-mail addresses and Google ids that sign in to each account, the verification codes
 * it has issued, how often each account has been loaded, the store orders each account has sent
 * and the VIP term they give, and the ad-attribution uploads. Its configuration comes from
 * data.json beside it.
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
    /** "phone:<number>", "email:<address>" or "google:<id>" to the account it signs in to. */
    private final Map<String, Integer> accountBySignIn = new HashMap<>();
    /** The last verification code issued to each phone or e-mail address, until it is used. */
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    /** Every store order received, by order id: an order counts once. */
    private final Map<String, JSONObject> orders = new HashMap<>();
    /** The ad-attribution uploads, in the order received: "<oaid> <action> <type>". */
    private final List<String> adUploads = new ArrayList<>();
    private int nextUid = 1000;
    private final ObjectStore store;
    private final List<Part> parts;

    /** One account: a guest of one device until it signs in. */
    static final class Account {
        final int uid;
        final String token = UUID.randomUUID().toString().replace("-", "");
        boolean guest = true;
        String name = "";
        int usageCount;
        /** VIP until this time (epoch milliseconds), and the purchase token of its last order. */
        long vipUntil;
        String vipToken;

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
        store = new ObjectStore(base);
        parts = List.of(store, new Templates(base), new History(store), new Tasks(store), new Editor(base, store), new Support());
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
        Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
        if (!m.matches()) {
            for (Part part : parts) {
                if (part.serve(exchange)) {
                    return;
                }
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        JSONObject reply;
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            reply = answer(m.group(1), query.containsKey("e") ? decrypt(query.get("e")) : query);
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
            case "/user/GetSMSCode":
                return issueCode(q.get("phone"));
            case "/user/GetEmailCode":
                return issueCode(q.get("email"));
            case "/user/PhoneLogin":
                return signIn("phone", q.get("phone"), q.get("phone"), q.get("vcode"), null);
            case "/user/EmailLogin":
                return signIn("email", q.get("email"), q.get("email"), q.get("vcode"), null);
            case "/user/GoogleLogin":
                return signIn("google", q.get("ggid"), googleName(q), null, null);
            case "/user/PhoneBindLogin":
                return caller == null ? fail(403, "not logged in") : signIn("phone", q.get("phone"), q.get("phone"), q.get("vcode"), caller);
            case "/user/EmailBindLogin":
                return caller == null ? fail(403, "not logged in") : signIn("email", q.get("email"), q.get("email"), q.get("vcode"), caller);
            case "/user/GoogleBindLogin":
                return caller == null ? fail(403, "not logged in") : signIn("google", q.get("ggid"), googleName(q), null, caller);
            case "/user/GooglePrePay":
                return caller == null ? fail(403, "not logged in") : prePay(caller, q.get("orderlist"));
            case "/user/AdUpload":
                adUploads.add(q.get("oaid") + " " + q.get("action") + " " + q.get("type"));
                return ok(new JSONObject());
            case "/user/CancelAccount":
                return caller == null ? fail(403, "not logged in") : cancel(caller);
            default:
                for (Part part : parts) {
                    JSONObject reply = part.answer(path, q, caller);
                    if (reply != null) {
                        return reply;
                    }
                }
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

    /** A fresh four-digit code for the phone or e-mail address, answered as {"vcode": code}. */
    private JSONObject issueCode(String to) throws JSONException {
        if (to == null || to.isEmpty()) {
            return fail(404, "phone or email missing");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(to, code);
        return ok(new JSONObject().put("vcode", code));
    }

    /** The code last issued to a phone or e-mail address, or null; for tests, as the user reads it. */
    public synchronized String codeSentTo(String to) {
        return codes.get(to);
    }

    /**
     * Signs in with a phone, e-mail address (both need the code issued to them, which is then
     * used up) or Google id. A login (bindTo null) finds or makes the account of that id; islogin
     * is false for a new one. A bind attaches the id to the caller's account and answers an empty
     * token, unless the id belongs to another account: then that account's uid and token.
     */
    private JSONObject signIn(String kind, String id, String name, String code, Account bindTo) throws JSONException {
        if (id == null || id.isEmpty()) {
            return fail(404, kind + " missing");
        }
        if (!kind.equals("google") && (code == null || !code.equals(codes.get(id)))) {
            return fail(503, "wrong verification code");
        }
        codes.remove(id);
        Integer owner = accountBySignIn.get(kind + ":" + id);
        if (bindTo != null && (owner == null || owner == bindTo.uid)) {
            attach(bindTo, kind, id, name);
            return ok(new JSONObject().put("uid", bindTo.uid).put("token", "").put("islogin", true));
        }
        Account account = owner == null ? null : accounts.get(owner);
        if (account == null) {
            account = new Account(nextUid++);
            accounts.put(account.uid, account);
            attach(account, kind, id, name);
        }
        return ok(new JSONObject().put("uid", account.uid).put("token", account.token).put("islogin", owner != null));
    }

    private void attach(Account account, String kind, String id, String name) {
        accountBySignIn.put(kind + ":" + id, account.uid);
        account.guest = false;
        account.name = name;
    }

    /** The Google user's name from logininfo ({"googleid", "user": {"name", "email"}}). */
    private static String googleName(Map<String, String> q) throws JSONException {
        JSONObject user = new JSONObject(q.getOrDefault("logininfo", "{}")).optJSONObject("user");
        return user == null ? "" : user.optString("name");
    }

    /** Removes the account and every way to sign in to it. */
    private JSONObject cancel(Account account) throws JSONException {
        accounts.remove(account.uid);
        accountBySignIn.values().removeIf(uid -> uid == account.uid);
        guestByDevice.values().removeIf(uid -> uid == account.uid);
        return ok(new JSONObject());
    }

    /**
     * Stores each new order of the list ({"orderId", "productId", "purchaseToken", "purchaseTime"})
     * and makes the caller VIP for its product's term, from the later of now and the current end.
     */
    private JSONObject prePay(Account account, String orderList) throws JSONException {
        JSONArray list = new JSONArray(orderList == null ? "[]" : orderList);
        JSONObject terms = data.getJSONObject("vipTermDays");
        for (int i = 0; i < list.length(); i++) {
            JSONObject order = list.getJSONObject(i);
            String id = order.getString("orderId");
            if (orders.containsKey(id)) {
                continue;
            }
            orders.put(id, order);
            int days = terms.optInt(order.getString("productId"));
            if (days > 0) {
                long from = Math.max(System.currentTimeMillis(), account.vipUntil);
                account.vipUntil = from + days * 24L * 3600 * 1000;
                account.vipToken = order.getString("purchaseToken");
            }
        }
        return ok(new JSONObject());
    }

    /** Moves the history's clock on (its objects age, restores finish); for tests, as time passing. */
    public synchronized void passTime(long millis) {
        parts.stream().filter(History.class::isInstance).forEach(part -> ((History) part).passTime(millis));
    }

    /** Offers a newer version of the app: the config's libConfig.latestVersionCode, for tests. */
    public synchronized void offerVersion(int versionCode) throws JSONException {
        data.getJSONObject("config").getJSONObject("libConfig").put("latestVersionCode", versionCode);
    }

    /** The messages users sent (feedback and complaints), in the order received. */
    public synchronized List<Support.Feedback> feedback() {
        return support().feedback();
    }

    /** The reports the app made, in order: "<path> <name>=<value> ..." each, without the common parameters. */
    public synchronized List<String> reports() {
        return support().reports();
    }

    private Support support() {
        return parts.stream().filter(Support.class::isInstance).map(Support.class::cast).findFirst().orElseThrow();
    }

    /** The ad-attribution uploads received: "<oaid> <action> <type>" each. */
    public synchronized List<String> adUploads() {
        return new ArrayList<>(adUploads);
    }

    private JSONObject userInfo(Account account) throws JSONException {
        account.usageCount++;
        JSONObject policy = data.getJSONObject("users");
        JSONObject info = new JSONObject()
                .put("uid", account.uid)
                .put("region", policy.getInt("region"))
                .put("server", policy.getString("editorServer"))
                .put("status", account.usageCount >= policy.getInt("rateAfterUses") ? 1 : 0)
                .put("usageCount", account.usageCount)
                .put("nickname", account.name)
                .put("guest", account.guest);
        if (account.vipUntil > System.currentTimeMillis()) {
            info.put("vipExpiry", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(account.vipUntil)))
                    .put("tokenInfo", new JSONObject().put("token", account.vipToken));
        }
        return info;
    }

    static JSONObject ok(Object payload) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "").put("data", payload);
    }

    static JSONObject fail(int code, String msg) throws JSONException {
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

    /**
     * The parameters of a call in the encrypted form (e = the JSON object of all parameters,
     * encoded by the app's AppUtils.encodeString), decoded with the app's own AppUtils.
     */
    private static Map<String, String> decrypt(String e) throws JSONException {
        JSONObject json = new JSONObject(AppUtils.decodeString(e));
        Map<String, String> params = new HashMap<>();
        for (String key : json.keySet()) {
            params.put(key, json.getString(key));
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
