package appserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the server's history of each user's files (/storage/HistoryAll): the documents the
 * app reports saved (/storage/DocSavedNotify: filename, download_url) and the user's uploads, the
 * object store's objects with the user's id as a path segment of their key. An object of the
 * store is "Standard" until it is older than archiveAfterDays (data.json "history"), then
 * "ColdArchive", as a storage lifecycle rule moves it; /storage/RestoreFile (filename = its URL)
 * starts its restore: restoreInfo.status 0, then 1 (restoring) for restoreHours, then 2
 * (restored). A saved document that is not an object of the store is a plain remote file, listed
 * without a storage class. Tests may move the history's clock on (AppServer.passTime).
 */
final class History implements Part {
    private static final long HOUR = 3600_000L;

    private final ObjectStore store;
    private final long archiveAfter;
    private final long restoreTime;
    /** Each user's saved documents: their URLs, with when each was saved (epoch milliseconds). */
    private final Map<Integer, Map<String, Long>> saved = new HashMap<>();
    /** When the restore of each archived object started. */
    private final Map<ObjectStore.StoredObject, Long> restores = new HashMap<>();
    /** How far tests have moved the clock on. */
    private long passed;

    History(ObjectStore store) throws IOException, JSONException {
        this.store = store;
        try (InputStream in = History.class.getResourceAsStream("data.json")) {
            JSONObject rules = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("history");
            archiveAfter = rules.getLong("archiveAfterDays") * 24 * HOUR;
            restoreTime = rules.getLong("restoreHours") * HOUR;
        }
    }

    void passTime(long millis) {
        passed += millis;
    }

    private long now() {
        return System.currentTimeMillis() + passed;
    }

    @Override
    public JSONObject answer(String path, Map<String, String> q, AppServer.Account caller) throws JSONException {
        if (!path.equals("/storage/DocSavedNotify") && !path.equals("/storage/HistoryAll") && !path.equals("/storage/RestoreFile")) {
            return null;
        }
        if (caller == null) {
            return AppServer.fail(403, "not logged in");
        }
        Map<String, Long> docs = saved.computeIfAbsent(caller.uid, uid -> new LinkedHashMap<>());
        if (path.equals("/storage/DocSavedNotify")) {
            String url = q.get("download_url");
            if (url == null || url.isEmpty()) {
                return AppServer.fail(404, "download_url missing");
            }
            docs.put(url, now());
            return AppServer.ok(new JSONObject());
        }
        Map<String, JSONObject> items = items(caller.uid, docs);
        if (path.equals("/storage/HistoryAll")) {
            return AppServer.ok(new JSONArray(items.values()));
        }
        ObjectStore.StoredObject object = store.get(q.getOrDefault("filename", ""));
        if (object == null || !items.containsKey(object.url) || now() - object.time < archiveAfter) {
            return AppServer.fail(404, "no archived file of this user");
        }
        restores.putIfAbsent(object, now());
        return AppServer.ok(new JSONObject());
    }

    /** The user's history by URL: the saved documents, then the uploads not among them. */
    private Map<String, JSONObject> items(int uid, Map<String, Long> docs) throws JSONException {
        Map<String, JSONObject> items = new LinkedHashMap<>();
        for (Map.Entry<String, Long> doc : docs.entrySet()) {
            ObjectStore.StoredObject object = store.get(doc.getKey());
            items.put(doc.getKey(), object != null ? item(object)
                    : new JSONObject().put("url", doc.getKey()).put("ctime", doc.getValue() / 1000));
        }
        for (ObjectStore.StoredObject object : store.find("/" + uid + "/")) {
            items.putIfAbsent(object.url, item(object));
        }
        return items;
    }

    private JSONObject item(ObjectStore.StoredObject object) throws JSONException {
        JSONObject item = new JSONObject().put("url", object.url).put("ctime", object.time / 1000).put("fsize", object.data.length);
        if (now() - object.time < archiveAfter) {
            return item.put("storageClass", "Standard");
        }
        Long restore = restores.get(object);
        int status = restore == null ? 0 : now() - restore < restoreTime ? 1 : 2;
        return item.put("storageClass", "ColdArchive").put("restoreInfo", new JSONObject().put("status", status));
    }
}
