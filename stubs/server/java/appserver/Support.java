package appserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the server's support side. It keeps each message users send (/user/Feedback:
 * content, contact and type, 2 for a complaint; the content names its attached pictures in
 * "[IMG]url[/IMG]" lines) and records the reports the app makes (/user/UserAction, /pub/Usage,
 * /office/AppErr). It serves the remote config files that the app reads under
 * <base>/http_res/ (the FAQ list kf/docs and its answers kf/<n>.txt, each app's
 * ui/app_<appid>/config.php and the pictures it names), from the remote folder beside this class,
 * and the online-support chat page (/chat/kefuchat.html), a plain page with a picture input.
 */
public final class Support implements Part {
    private static final Pattern IMAGE = Pattern.compile("\\[IMG](.*?)\\[/IMG]");
    /** The parameters ApiClient adds to every call, left out of the recorded reports. */
    private static final Set<String> COMMON = Set.of("a", "c", "v", "l", "n", "d", "t", "z", "u", "x");
    private static final String REMOTE = "/http_res/";
    private static final String CHAT = "/chat/kefuchat.html";

    /** One message: who sent it (0 without a login), its type (0 when none is sent), text, contact and pictures. */
    public static final class Feedback {
        public final int uid;
        public final int type;
        public final String content;
        public final String contact;
        public final List<String> images = new ArrayList<>();

        Feedback(int uid, int type, String content, String contact) {
            this.uid = uid;
            this.type = type;
            this.content = content;
            this.contact = contact;
            Matcher m = IMAGE.matcher(content);
            while (m.find()) {
                images.add(m.group(1));
            }
        }
    }

    private final List<Feedback> feedback = new ArrayList<>();
    /** The reports received, in order: "<path> <name>=<value> ..." with the names sorted. */
    private final List<String> reports = new ArrayList<>();

    List<Feedback> feedback() {
        return new ArrayList<>(feedback);
    }

    List<String> reports() {
        return new ArrayList<>(reports);
    }

    @Override
    public JSONObject answer(String path, Map<String, String> q, AppServer.Account caller) throws JSONException {
        switch (path) {
            case "/user/Feedback":
                String content = q.getOrDefault("content", "");
                if (content.isEmpty()) {
                    return AppServer.fail(404, "content missing");
                }
                feedback.add(new Feedback(caller == null ? 0 : caller.uid, Integer.parseInt(q.getOrDefault("type", "0")),
                        content, q.getOrDefault("contact", "")));
                return AppServer.ok(new JSONObject());
            case "/user/UserAction":
            case "/pub/Usage":
            case "/office/AppErr":
                StringBuilder report = new StringBuilder(path);
                new TreeMap<>(q).forEach((name, value) -> {
                    if (!COMMON.contains(name)) {
                        report.append(' ').append(name).append('=').append(value);
                    }
                });
                reports.add(report.toString());
                return AppServer.ok(new JSONObject());
            default:
                return null;
        }
    }

    @Override
    public boolean serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.equals(CHAT)) {
            body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Online support</title></head>"
                    + "<body><h1>Online support</h1><p>How can we help?</p>"
                    + "<input type=\"file\" accept=\"image/*\"></body></html>").getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith(REMOTE)) {
            try (InputStream in = Support.class.getResourceAsStream("remote/" + path.substring(REMOTE.length()))) {
                body = in == null ? null : in.readAllBytes();
            }
        } else {
            return false;
        }
        return Part.send(exchange, body);
    }
}
