/*
 * Holds the upload bucket settings parsed from one JSON object. For a missing key, optString gives
 * "" and optLong gives 0, so an absent entry never leaves a field null.
 */
package model;

import org.json.JSONObject;

/**
 * Object-storage bucket to upload to. Public URLs are bucketUrl + rootDir + "/" + path + name.
 * JSON keys are the field names: "bucketName", "endpoint", "bucketUrl", "rootDir", "domainUrl",
 * "sizeLimit".
 */
public class OssConfig {
    public String bucketName;
    public String endpoint;
    public String bucketUrl;
    public String rootDir;
    public String domainUrl;
    public long sizeLimit;

    /**
     * Leaves the string fields null and sizeLimit 0.
     */
    public OssConfig() {
    }

    public OssConfig(JSONObject json) {
        bucketName = json.optString("bucketName");
        endpoint = json.optString("endpoint");
        bucketUrl = json.optString("bucketUrl");
        rootDir = json.optString("rootDir");
        domainUrl = json.optString("domainUrl");
        sizeLimit = json.optLong("sizeLimit");
    }
}
