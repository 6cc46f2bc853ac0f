/*
 * Builds an AppConfig from a JSON object and checks that its nested ossConfig and libConfig
 * objects take their fields, with sizeLimit read as a long and latestVersionCode as an int. Each
 * nested object is null when its key is absent from the JSON.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    @Test
    public void theConfigGivesTheUploadBucketAndTheLatestVersionAndLeavesOutMissingParts() throws Exception {
        AppConfig config = new AppConfig(new JSONObject("{\"ossConfig\":{\"bucketName\":\"docs\",\"endpoint\":\"https://storage.test\","
                + "\"bucketUrl\":\"https://storage.test/docs/\",\"rootDir\":\"up\",\"sizeLimit\":5242880},"
                + "\"libConfig\":{\"latestVersionCode\":7,\"updateUrl\":\"https://storage.test/app.apk\",\"updateDesc\":\"Fixes\"}}"));
        assertEquals("docs", config.ossConfig.bucketName);
        assertEquals("https://storage.test/docs/", config.ossConfig.bucketUrl);
        assertEquals(5242880L, config.ossConfig.sizeLimit);
        assertEquals(7, config.libConfig.latestVersionCode);
        assertEquals("Fixes", config.libConfig.updateDesc);

        // An empty object gives null parts, not objects filled with defaults.
        AppConfig empty = new AppConfig(new JSONObject("{}"));
        assertNull(empty.ossConfig);
        assertNull(empty.libConfig);
    }
}
