/*
 * Reads the version fields with defaults instead of throwing.
 */
package model;

import org.json.JSONObject;

/**
 * Latest app version and where to get it. JSON keys are the field names: "latestVersionCode",
 * "updateUrl", "updateDesc".
 */
public class LibConfig {
    public int latestVersionCode;
    public String updateUrl;
    public String updateDesc;

    public LibConfig(JSONObject json) {
        // A missing key gives 0 here and empty strings below, never null.
        latestVersionCode = json.optInt("latestVersionCode");
        updateUrl = json.optString("updateUrl");
        updateDesc = json.optString("updateDesc");
    }
}
