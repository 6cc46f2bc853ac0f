/*
 * Checks that ShareFileProvider, set up from the manifest, serves a file written under
 * filesDir/myfiles through FileProvider URIs for the app's authority. It also checks that resource
 * ids held in ViewIds match the ids in the app's resources.
 */
package com.priratra.globallibs.misc;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;
import androidx.core.content.FileProvider;
import app.editor.ViewIds;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareFileProviderTest {
    /**
     * Must match the authority declared for ShareFileProvider; getUriForFile fails for an
     * authority with no matching provider.
     */
    private static final String AUTHORITY = "com.galdevik.exceler.velritec3libs.fileprovider";

    @Test
    public void sharesAFileOfTheAppThroughTheManifestProvider() throws Exception {
        // The provider is set up before the URI is built and opened, since the resolver routes by
        // authority.
        Robolectric.setupContentProvider(ShareFileProvider.class);
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "myfiles/report.xlsx");
        // mkdirs creates myfiles, because FileOutputStream does not create parent directories.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("cells".getBytes(StandardCharsets.UTF_8));
        }

        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        // The configured path maps filesDir to the "files" segment, so myfiles/report.xlsx appears
        // under /files/.
        assertEquals("content://" + AUTHORITY + "/files/myfiles/report.xlsx", uri.toString());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Reading through the content resolver must return the bytes written, so the URI
            // resolves to the same file.
            assertEquals("cells", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void viewIdsHeldByTheCodeKeepTheirValues() {
        Context context = RuntimeEnvironment.getApplication();
        // Checks both directions: the id maps to its entry name, and the name looks up to the same
        // id held in ViewIds.
        assertEquals("rad_grp_main", context.getResources().getResourceEntryName(ViewIds.rad_grp_main));
        assertEquals(ViewIds.layot_fme, context.getResources().getIdentifier("layot_fme", "id", context.getPackageName()));
    }
}
