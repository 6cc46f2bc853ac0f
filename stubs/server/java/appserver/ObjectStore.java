package appserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the object storage that the app uploads to with the OSS SDK, on the same loopback
 * server. Objects are kept in memory by key ("<bucket>/<object>") and served at their public URL,
 * <base>/oss/<bucket>/<object>, which is where the app's app.oss.endpoint setting points its
 * buckets. The server's own results (task outputs) are stored here too.
 */
final class ObjectStore implements Part {
    private static final String PUBLIC = "/oss/";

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
        return null;
    }

    @Override
    public boolean serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(PUBLIC) || !exchange.getRequestMethod().equals("GET")) {
            return false;
        }
        StoredObject object;
        synchronized (this) {
            object = objects.get(path.substring(PUBLIC.length()));
        }
        if (object == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, object.data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(object.data);
            }
        }
        exchange.close();
        return true;
    }
}
