package appserver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Each user's saved and uploaded files. TODO: DocSavedNotify, HistoryAll, RestoreFile. */
final class History implements Part {
    private final ObjectStore store;

    History(ObjectStore store) {
        this.store = store;
    }

    @Override
    public JSONObject answer(String path, Map<String, String> q, AppServer.Account caller) throws JSONException {
        return null;
    }
}
