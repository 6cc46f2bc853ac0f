/*
 * Replaces PdfRenderer's constructor with a check of the file's content: it reads the whole
 * descriptor and checks how it starts and whether it contains the /Encrypt marker. It also makes
 * finalize do nothing.
 */
package support;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's PDF renderer, whose native part Robolectric lacks: opening a document
 * fails as on a device, with SecurityException for a password-protected PDF and IOException for a
 * file that is not a PDF. Nothing is rendered.
 */
@Implements(PdfRenderer.class)
public class PdfRendererStandIn {
    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        byte[] data = new FileInputStream(input.getFileDescriptor()).readAllBytes();
        // ISO-8859-1 maps each byte to exactly one char, so any binary data decodes and the marker
        // checks compare the bytes as they are.
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("not a PDF document");
        }
        // The header is checked first, so a file that is not a PDF but contains the marker still
        // gives IOException.
        if (text.contains("/Encrypt")) {
            throw new SecurityException("password required or incorrect password");
        }
    }

    @Implementation
    protected void finalize() {
    }
}
