/*
 * Reads EXIF metadata from an input stream by building an ExifInterface over it.
 */
package app.media;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public final class ExifReader {
    public static ExifInterface readExif(InputStream stream) throws IOException {
        return new ExifInterface(stream);
    }
}
