/*
 * Both methods walk the array by index and copy only entries of the wanted kind, in order, into a
 * new mutable list. Example: ["a", 1, {"k":2}] gives ["a"] as strings and [{"k":2}] as objects.
 */
package app.files;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns JSON arrays into lists. A null array gives an empty list; entries of the wrong kind are
 * skipped.
 */
public class JsonLists {
    public static List<JSONObject> parseObjectList(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    public static List<String> parseStringList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // opt, not optString, so numbers and JSON null are dropped instead of turning into
            // text such as "1".
            Object item = array.opt(i);
            if (item instanceof String) {
                list.add((String) item);
            }
        }
        return list;
    }
}
