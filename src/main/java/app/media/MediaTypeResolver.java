/*
 * Maps a file's extension to a numeric document category, starting from a FileInfo or from a path
 * or URL string.
 */
package app.media;

import android.Manifest;

import app.types.MediaTypes;

import java.net.MalformedURLException;
import java.net.URL;

public class MediaTypeResolver {
// ------------------------------ FIELDS ------------------------------

    final static String[] READ_STORAGE_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

// -------------------------- STATIC METHODS --------------------------

    public static int getMediaType(FileInfo fileInfo) {

        // The first matching check wins. Word documents and text give 0, spreadsheets 1,
        // presentations 2, PDF 7, and anything else -1.
        String ext = fileInfo.fileExt;

        if(MediaTypes.isDocument(ext))
        {
            return 0;
        }
        if(MediaTypes.isSpreadsheet(ext))
        {
            return 1;
        }
        if(MediaTypes.isPresentation(ext))
        {
            return 2;
        }
        // Text is checked only after the office formats and shares category 0 with word documents.
        if(MediaTypes.isText(ext))
        {
            return 0;
        }
        if(MediaTypes.isPdf(ext))
        {
            return 7;
        }

        return -1;
    }

    public static int getMediaTypeForPath(String filePath)
    {
        FileInfo fileInfo;
        try {
            URL url = new URL(filePath);
            fileInfo = FileUtils.parseFileInfo(url.getPath()); //maybe a url
        } catch (MalformedURLException e) {
            fileInfo = FileUtils.parseFileInfo(filePath);
        }
        if (fileInfo == null){
            return -1;
        }
        return MediaTypeResolver.getMediaType(fileInfo);
    }
}
