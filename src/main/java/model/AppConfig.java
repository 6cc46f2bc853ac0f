/*
 * Parses the two optional config parts, building each one only when its key holds a JSON object.
 */
package model;

import org.json.JSONObject;

/**
 * Server configuration from the data object of /pub/Cfg3: {"ossConfig": {...}, "libConfig": {...}}
 * (keys of the parts in OssConfig and LibConfig). A missing part stays null, so the uploader keeps
 * its built-in storage and no upgrade is offered.
 */
public class AppConfig {
    public OssConfig ossConfig;
    public LibConfig libConfig;

    public AppConfig(JSONObject json) {
        // optJSONObject returns null both for a missing key and for a non-object value, so either
        // case leaves the part null.
        JSONObject oss = json.optJSONObject("ossConfig");
        if (oss != null) {
            ossConfig = new OssConfig(oss);
        }
        JSONObject lib = json.optJSONObject("libConfig");
        if (lib != null) {
            libConfig = new LibConfig(lib);
        }
    }
}
