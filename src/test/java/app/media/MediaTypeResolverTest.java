/*
 * Checks the document type code that a path or URL maps to by its extension.
 */
package app.media;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaTypeResolverTest {
    @Test
    public void aPathOrUrlGivesTheDocumentTypeCodeOfItsExtension() {
        assertEquals(0, MediaTypeResolver.getMediaTypeForPath("/data/files/myfiles/letter.docx"));
        assertEquals(0, MediaTypeResolver.getMediaTypeForPath("/data/files/myfiles/notes.txt"));
        // The query string is ignored and the extension matches regardless of case.
        assertEquals(1, MediaTypeResolver.getMediaTypeForPath("https://files.test/up/Report.XLSX?sig=1&t=2"));
        assertEquals(2, MediaTypeResolver.getMediaTypeForPath("/sdcard/Download/slides.ppt"));
        assertEquals(7, MediaTypeResolver.getMediaTypeForPath("/sdcard/Download/scan.pdf"));
        // An extension outside the document types gives -1.
        assertEquals(-1, MediaTypeResolver.getMediaTypeForPath("/sdcard/DCIM/photo.jpg"));
    }
}
