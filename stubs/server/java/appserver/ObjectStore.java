package appserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the object storage that the app uploads to with the OSS SDK, on the same loopback
 * server. The SDK sends path-style requests (<base>/<bucket>/<object>): the app PUTs whole objects
 * (its multipart path needs AdConfig.uploadThreadNum above 1, which the app never sets), each
 * signed with the OSS "Authorization: OSS <key id>:<signature>" header, whose signature the app gets from
 * /user/OSSUploadSign, logged in or not (a new user's feedback pictures go up before any login); a
 * request whose signature does not match is refused. Objects are kept in
 * memory by key ("<bucket>/<object>") and served at their public URL, <base>/oss/<bucket>/<object>,
 * which is where the app's app.oss.endpoint setting points its buckets. /storage/FileExist tells
 * whether an object is there. The server's own results (task outputs) are stored here too.
 */
final class ObjectStore implements Part {
    private static final String PUBLIC = "/oss/";

    /** The stand-in's own access key: its id names it in signatures, its secret signs. */
    private static final String KEY_ID = "standin-key";
    private static final String KEY_SECRET = "standin-secret";

    private final String base;
    private final Map<String, StoredObject> objects = new LinkedHashMap<>();

    ObjectStore(String base) {
        this.base = base;
    }

    /** One stored object: its public URL, bytes and when it was stored (epoch milliseconds). */
    static final class StoredObject {
        final String url;
        final byte[] data;
        final long time;

        StoredObject(String url, byte[] data, long time) {
            this.url = url;
            this.data = data;
            this.time = time;
        }
    }

    /** Stores the bytes under the key ("<bucket>/<object path>") and returns their public URL. */
    synchronized String put(String key, byte[] data) {
        String url;
        try {
            url = base + new URI(null, null, PUBLIC + key, null).toASCIIString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(key, e);
        }
        StoredObject object = new StoredObject(url, data, System.currentTimeMillis());
        objects.put(key, object);
        return object.url;
    }

    /** The object at a public URL of this store, or null. */
    synchronized StoredObject get(String url) {
        if (!url.startsWith(base + PUBLIC)) {
            return null;
        }
        return objects.get(URI.create(url).getPath().substring(PUBLIC.length()));
    }

    /** Every stored object whose key contains the fragment (e.g. "/1000/" for a user's uploads). */
    synchronized List<StoredObject> find(String fragment) {
        List<StoredObject> found = new ArrayList<>();
        for (Map.Entry<String, StoredObject> entry : objects.entrySet()) {
            if (entry.getKey().contains(fragment)) {
                found.add(entry.getValue());
            }
        }
        return found;
    }

    @Override
    public JSONObject answer(String path, Map<String, String> q, AppServer.Account caller) throws JSONException {
        switch (path) {
            case "/user/OSSUploadSign":
                return AppServer.ok(sign(q.get("signcontent")));
            case "/storage/FileExist":
                return AppServer.ok(new JSONObject().put("exist", get(q.getOrDefault("fileurl", "")) != null));
            default:
                return null;
        }
    }

    /** The Authorization value of a request whose string to sign is content. */
    private static String sign(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(KEY_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] digest = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return "OSS " + KEY_ID + ":" + Base64.getEncoder().encodeToString(digest);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The OSS string to sign of a request: verb, Content-MD5, Content-Type, Date, the x-oss-
     * headers (lower case, sorted, "name:value" lines), then /bucket/object.
     */
    private static String stringToSign(HttpExchange exchange, String key) {
        Headers headers = exchange.getRequestHeaders();
        StringBuilder text = new StringBuilder(exchange.getRequestMethod()).append('\n')
                .append(header(headers, "Content-MD5")).append('\n')
                .append(header(headers, "Content-Type")).append('\n')
                .append(header(headers, "Date")).append('\n');
        TreeMap<String, String> ossHeaders = new TreeMap<>();
        headers.forEach((name, values) -> {
            if (name.toLowerCase(Locale.US).startsWith("x-oss-")) {
                ossHeaders.put(name.toLowerCase(Locale.US), values.get(0).trim());
            }
        });
        ossHeaders.forEach((name, value) -> text.append(name).append(':').append(value).append('\n'));
        text.append('/').append(key);
        return text.toString();
    }

    private static String header(Headers headers, String name) {
        String value = headers.getFirst(name);
        return value == null ? "" : value;
    }

    /** Answers an OSS SDK request for an object: <base>/<bucket>/<object>. */
    private void serveSdk(HttpExchange exchange, String key) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        // Unlike OSS, which also refuses a request whose Date is more than 15 minutes off its
        // clock, this stub checks only the signature. It signs /bucket/object alone, so a request
        // whose signed resource carries a subresource such as ?uploads gets 403 here, where OSS
        // would sign that subresource too and take the request.
        if (!sign(stringToSign(exchange, key)).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            reply(exchange, 403, error("SignatureDoesNotMatch", "The request signature does not match."));
            return;
        }
        // OSS also takes GET, HEAD, DELETE and multipart requests from the SDK. This stub answers
        // every one of them 501 and keeps only a PUT of a whole object.
        if (!exchange.getRequestMethod().equals("PUT") || exchange.getRequestURI().getRawQuery() != null) {
            reply(exchange, 501, error("NotImplemented", "Only a PUT of a whole object is taken."));
            return;
        }
        put(key, body);
        exchange.getResponseHeaders().set("ETag", etag(body));
        reply(exchange, 200, "");
    }

    private static String etag(byte[] data) {
        try {
            return "\"" + String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data))) + "\"";
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String error(String code, String message) {
        return "<Error><Code>" + code + "</Code><Message>" + message + "</Message></Error>";
    }

    private static void reply(HttpExchange exchange, int status, String xml) throws IOException {
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        if (body.length > 0) {
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    @Override
    public boolean serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestHeaders().containsKey("Authorization")) {
            serveSdk(exchange, path.substring(1));
            return true;
        }
        if (!path.startsWith(PUBLIC) || !exchange.getRequestMethod().equals("GET")) {
            return false;
        }
        StoredObject object;
        synchronized (this) {
            object = objects.get(path.substring(PUBLIC.length()));
        }
        return Part.send(exchange, object == null ? null : object.data);
    }
}
