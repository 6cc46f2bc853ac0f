/*
 * Wraps the signing answer. A missing "data" key also leaves data null, because the fallback given
 * to optString is null.
 */
package model;

import org.json.JSONObject;

/**
 * Answer of /user/OSSUploadSign: data is the OSS Authorization value for the signed content. A
 * failed request (null JSON) gives a null data.
 */
public class OssSign {
    public String data;

    public OssSign(JSONObject json) {
        if (json != null) {
            data = json.optString("data", null);
        }
    }
}
