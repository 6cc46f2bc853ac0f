package appserver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Conversion and recognition tasks. TODO: RequestTask, QueryTask. */
final class Tasks implements Part {
    private final ObjectStore store;

    Tasks(ObjectStore store) {
        this.store = store;
    }

    @Override
    public JSONObject answer(String path, Map<String, String> q, AppServer.Account caller) throws JSONException {
        return null;
    }
}
