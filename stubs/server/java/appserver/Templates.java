package appserver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The document templates. TODO: TemplateCfg, TemplateRecommend, TemplateList; template files and covers. */
final class Templates implements Part {
    private final String base;

    Templates(String base) {
        this.base = base;
    }

    @Override
    public JSONObject answer(String path, Map<String, String> q, AppServer.Account caller) throws JSONException {
        return null;
    }
}
