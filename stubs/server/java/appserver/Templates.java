package appserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app server's document templates (/officetpl/...): the categories and hot
 * keywords of each doc type (the index in their arrays: 0 Word, 1 Excel, 2 PowerPoint), the
 * recommended templates of a doc type, and the template search by keyword, category and doc type,
 * page by page. The templates come from templates.json beside it; their files and covers, from
 * the templates folder beside that, are served at <base>/templates/<name>.
 */
final class Templates implements Part {
    private static final String FILES = "/templates/";

    private final String base;
    private final JSONObject data;

    Templates(String base) throws IOException, JSONException {
        this.base = base;
        try (InputStream in = Templates.class.getResourceAsStream("templates.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Override
    public JSONObject answer(String path, Map<String, String> q, AppServer.Account caller) throws JSONException {
        int docType = number(q.get("doctype"), -1);
        switch (path) {
            case "/officetpl/TemplateCfg":
                return AppServer.ok(new JSONObject()
                        .put("category", ofDocType(data.getJSONArray("category"), docType))
                        .put("hot", ofDocType(data.getJSONArray("hot"), docType)));
            case "/officetpl/TemplateRecommend":
                return AppServer.ok(new JSONObject().put("recommend", new JSONArray(find(docType, 0, ""))));
            case "/officetpl/TemplateList":
                return AppServer.ok(page(q, docType));
            default:
                return null;
        }
    }

    /** The per-doc-type lists, those of other doc types left empty unless docType is -1 (all). */
    private static JSONArray ofDocType(JSONArray perType, int docType) {
        JSONArray answer = new JSONArray();
        for (int i = 0; i < perType.length(); i++) {
            answer.put(docType < 0 || docType == i ? perType.opt(i) : new JSONArray());
        }
        return answer;
    }

    /** Page pindex (from 1) of psize templates matching kw, category and doctype. */
    private JSONArray page(Map<String, String> q, int docType) throws JSONException {
        List<JSONObject> found = find(docType, number(q.get("category"), 0), q.getOrDefault("kw", ""));
        int size = Math.max(1, number(q.get("psize"), 20));
        int from = Math.max(0, number(q.get("pindex"), 1) - 1) * size;
        return new JSONArray(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
    }

    /**
     * The templates, as the app reads them, of the doc type (-1: any) and category (0: any) whose
     * title holds the keyword, case aside.
     */
    private List<JSONObject> find(int docType, int category, String keyword) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = data.getJSONArray("templates");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if ((docType < 0 || t.getInt("doctype") == docType)
                    && (category <= 0 || t.getInt("category") == category)
                    && t.getString("title").toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                found.add(new JSONObject()
                        .put("id", t.getInt("id"))
                        .put("title", t.getString("title"))
                        .put("thumb_url", base + FILES + t.getString("cover"))
                        .put("file_url", base + FILES + t.getString("file"))
                        .put("layout_type", t.optInt("layout_type")));
            }
        }
        return found;
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    @Override
    public boolean serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(FILES) || !exchange.getRequestMethod().equals("GET")) {
            return false;
        }
        String name = path.substring(FILES.length());
        InputStream in = name.contains("/") ? null : Templates.class.getResourceAsStream("templates/" + name);
        if (in == null) {
            return Part.send(exchange, null);
        }
        try (in) {
            return Part.send(exchange, in.readAllBytes());
        }
    }
}
