package appserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the editor's server side. The editor session (GET at the user's server, data.json's
 * users.editorServer, with fileUrl, user and action; no signature) opens a file for the in-app
 * editor page and answers a plain JSON object, whose keys the app puts in the page's URL: the
 * session's id and the file's URL. The web-office editor (/weboffice2/GoWPS2Editor: fileurl,
 * action) answers the URL of its page, which already holds a query, and "download", where the
 * server's copy of the file is fetched: this stand-in edits nothing, so that is the file itself.
 * A file of the object store that is not there cannot be opened. The blank new documents that the
 * app opens are served at <base>/docs/3/new.<ext> and <base>/appres/en/new.<ext> (docx, xlsx,
 * pptx), from the newdocs folder beside it.
 */
final class Editor implements Part {
    private static final String SESSION = "/editor/session";
    private static final Pattern NEW_DOC = Pattern.compile("/(?:docs/3|appres/en)/(new\\.(?:docx|xlsx|pptx))");

    private final String base;
    private final ObjectStore store;
    private int sessions;

    Editor(String base, ObjectStore store) {
        this.base = base;
        this.store = store;
    }

    /** A new session's id, or null when the file is an object of the store that is not there. */
    private synchronized String open(String fileUrl) {
        if (fileUrl == null || fileUrl.startsWith(base + "/oss/") && store.get(fileUrl) == null) {
            return null;
        }
        return String.valueOf(++sessions);
    }

    /** The fileUrl parameter of a session request's query, or null. */
    private static String fileUrl(String rawQuery) {
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (pair.startsWith("fileUrl=")) {
                return URLDecoder.decode(pair.substring("fileUrl=".length()), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    @Override
    public JSONObject answer(String path, Map<String, String> q, AppServer.Account caller) throws JSONException {
        if (!path.equals("/weboffice2/GoWPS2Editor")) {
            return null;
        }
        if (caller == null) {
            return AppServer.fail(403, "not logged in");
        }
        String fileUrl = q.get("fileurl");
        String id = open(fileUrl);
        if (id == null) {
            return AppServer.fail(404, "no such file");
        }
        return AppServer.ok(new JSONObject()
                .put("url", base + "/weboffice_client/index.html?sessionid=" + id + "&action=" + q.get("action"))
                .put("download", fileUrl));
    }

    @Override
    public boolean serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher newDoc = NEW_DOC.matcher(path);
        byte[] body;
        if (path.equals(SESSION)) {
            String fileUrl = fileUrl(exchange.getRequestURI().getRawQuery());
            String id = open(fileUrl);
            try {
                body = id == null ? null
                        : new JSONObject().put("sessionid", id).put("fileUrl", fileUrl).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        } else if (newDoc.matches()) {
            try (InputStream in = Editor.class.getResourceAsStream("newdocs/" + newDoc.group(1))) {
                body = in.readAllBytes();
            }
        } else {
            return false;
        }
        return Part.send(exchange, body);
    }
}
