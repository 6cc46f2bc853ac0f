/*
 * Reads one template entry from its JSON object in the constructor. The opt getters never throw: a
 * missing "id" or "layout_type" becomes 0, so it reads as the main-image layout, and a missing
 * string becomes "".
 */
package app.model;

import org.json.JSONObject;

/**
 * One template of /officetpl/TemplateList. JSON keys: "id", "title", "thumb_url" (cover),
 * "file_url" (the file opened), "layout_type" (0 main image, other values the alternate one).
 */
public class TemplateItem {
    public int id;
    public String title;
    public String coverUrl;
    public String fileId;
    public int layoutType;

    public TemplateItem(JSONObject json) {
        id = json.optInt("id");
        title = json.optString("title");
        coverUrl = json.optString("thumb_url");
        fileId = json.optString("file_url");
        layoutType = json.optInt("layout_type");
    }
}
