/*
 * Checks that a tagged logger puts its context strings before each line and writes debug lines
 * only when its tag allows debug level. Lines are read back from Robolectric's log capture for
 * each tag.
 */
package app.log;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TaggedLoggerTest {
    @Test
    public void linesCarryTheContextPrefixAndDebugLinesNeedTheTagsLevel() {
        // Without this, the Export logger's debug line would be dropped like the Quiet one.
        ShadowLog.setLoggable("Export", Log.DEBUG);
        TaggedLogger export = new TaggedLogger("Export", "pdf", "page");
        export.debug("pages=%d", 3);
        export.error("failed %s", "a.pdf");
        TaggedLogger quiet = new TaggedLogger("Quiet");
        quiet.debug("hidden");
        // With no arguments the text must come out unchanged, so the "%" here is not read as a
        // format specifier.
        quiet.error("100% done");

        // Context strings are joined by a comma inside brackets and followed by a space.
        assertEquals(List.of("[pdf,page] pages=3", "[pdf,page] failed a.pdf"), messages("Export"));
        assertEquals(List.of("100% done"), messages("Quiet"));
    }

    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
