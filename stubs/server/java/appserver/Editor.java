package appserver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The editor's server side. TODO: the editor session (UserInfo.server), GoWPS2Editor, new-document files. */
final class Editor implements Part {
    private final String base;
    private final ObjectStore store;

    Editor(String base, ObjectStore store) {
        this.base = base;
        this.store = store;
    }

    @Override
    public JSONObject answer(String path, Map<String, String> q, AppServer.Account caller) throws JSONException {
        return null;
    }
}
