package appserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** A part of the app server's stand-in: some of the API's calls, and files that it serves. */
interface Part {
    /**
     * The answer ({"code", "msg", "data"}, see AppServer.ok and fail) to an API call whose
     * signature AppServer has checked; null when the path is not this part's. caller is null for
     * a call made without a login.
     */
    JSONObject answer(String path, Map<String, String> q, AppServer.Account caller) throws JSONException;

    /** Answers a request outside the API (files, the object store); false when it is not this part's. */
    default boolean serve(HttpExchange exchange) throws IOException {
        return false;
    }

    /** Sends the body (404 when it is null), closes the exchange and says it was served. */
    static boolean send(HttpExchange exchange, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
        return true;
    }
}
