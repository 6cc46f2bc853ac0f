package appserver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the object storage that the app uploads to with the OSS SDK.
 * TODO: OSSUploadSign, FileExist, PUT / multipart / GET of objects.
 */
final class ObjectStore implements Part {
    private final String base;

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

    /** Stores the bytes under the key (a path such as "results/1/out.pdf") and returns their public URL. */
    synchronized String put(String key, byte[] data) {
        throw new UnsupportedOperationException("TODO");
    }

    /** The object at a public URL of this store, or null. */
    synchronized StoredObject get(String url) {
        throw new UnsupportedOperationException("TODO");
    }

    /** Every stored object whose key contains the fragment (e.g. "/1000/" for a user's uploads). */
    synchronized java.util.List<StoredObject> find(String fragment) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public JSONObject answer(String path, Map<String, String> q, AppServer.Account caller) throws JSONException {
        return null;
    }
}
