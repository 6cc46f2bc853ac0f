package app.files;

import app.core.AppHelper;

import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static String sanitizeFileName(String fileName) {
        String pattern = "[/\\\\:*?\"<>|\\p{Cc}\\u0000\\s#%&{}^~\\[\\]]";
        Pattern compiler = Pattern.compile(pattern);
        final Matcher matcher = compiler.matcher(fileName);
        String cleanedName = matcher.replaceAll("");
        int max = 200;
        if (cleanedName.length() > max) {
            cleanedName = cleanedName.substring(0, max);
        }
        return cleanedName;
    }

    public static String getHost(String website) {
        try {
            URL url = new URL(website);
            return url.getHost();
        } catch (Exception ex) {
            AppHelper.logException(ex);
            return "";
        }
    }

    public static Map<String, String> parseQueryParams(String urlString) {
        Map<String, String> queryParams = new HashMap<>();
        try {
            URL url = new URL(urlString);
            URI uri = url.toURI();
            String query = uri.getRawQuery();

            if (query != null) {
                for (String param : query.split("&")) {
                    int idx = param.indexOf("=");
                    // A bare flag such as "debug" has no value.
                    if (idx < 0) {
                        queryParams.put(URLDecoder.decode(param, "UTF-8"), "");
                        continue;
                    }
                    String key = URLDecoder.decode(param.substring(0, idx), "UTF-8");
                    String value = URLDecoder.decode(param.substring(idx + 1), "UTF-8");
                    queryParams.put(key, value);
                }
            }
        } catch (Exception ex) {
            AppHelper.logException(ex);
        }
        return queryParams;
    }

    public static boolean isEmpty(String str) {
        if (str == null) return true;
        return str.length() == 0;
    }

    public static boolean equalsNullable(String a, String b) {
        if (a == null && b == null) return true;
        if (a == null || b == null) return false;
        return a.equals(b);
    }

    public static boolean isHttpUrl(String url) {
        if (isEmpty(url)) return false;
        return url.startsWith("http");
    }

    public static int parseInt(String number) {
        Double d = Double.valueOf(number);
        return d.intValue();
    }
}
