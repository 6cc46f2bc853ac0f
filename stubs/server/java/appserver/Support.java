package appserver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Support and reports. TODO: Feedback, the reports (UserAction, Usage, AppErr), remote config files, the support page. */
final class Support implements Part {
    private final String base;

    Support(String base) {
        this.base = base;
    }

    @Override
    public JSONObject answer(String path, Map<String, String> q, AppServer.Account caller) throws JSONException {
        return null;
    }
}
