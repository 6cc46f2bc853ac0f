/*
 * Checks documents behind content URIs before use. A PDF counts as corrupted when PdfRenderer
 * rejects it with a SecurityException, and a Word, Excel or PowerPoint file counts as corrupted
 * when its ZIP stream yields no first entry. scanZipEntries reads the same Office ZIP stream and
 * flags each XML entry whose declared uncompressed size reaches a per-extension limit. Every
 * method reads through the AppInfo.context content resolver, and the exceptions it catches are
 * logged and turned into a result rather than thrown.
 */
package app.files;

import android.content.ContentResolver;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import app.core.AppHelper;
import app.core.AppInfo;
import app.media.FileInfo;
import stats.XmlEntryHandler;
import config.AdConfig;
import app.types.MediaTypes;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileChecker {


    /**
     * Any extension other than PDF or the three Office types returns false, as do a stream that
     * cannot be opened and any exception while reading.
     */
    public static boolean isCorrupted(FileInfo fileInfo) {
        if (MediaTypes.isPdf(fileInfo.fileExt)) {
            return isPdfCorrupted(fileInfo);
        } else if (MediaTypes.isWord(fileInfo.fileExt) || MediaTypes.isExcel(fileInfo.fileExt) || MediaTypes.isPpt(fileInfo.fileExt)) {
            try {
                ContentResolver cr = AppInfo.context.getContentResolver();
                InputStream inputStream = cr.openInputStream(fileInfo.uri);
                if (inputStream == null) {
                    AppHelper.logErrorMsg(fileInfo.fileName + ", 文件打开失败");
                    return false;
                }

                try (ZipInputStream zipInputStream = new ZipInputStream(inputStream)) {
                    ZipEntry entry = zipInputStream.getNextEntry();
                    return entry == null;
                }
            } catch (Exception ex) {
                AppHelper.logException(ex);
            }
        }
        return false;
    }

    public static boolean isPdfCorrupted(FileInfo fileInfo) {
        ParcelFileDescriptor pfd = null;
        try {
            ContentResolver contentResolver = AppInfo.context.getContentResolver();
            pfd = contentResolver.openFileDescriptor(fileInfo.uri, "r");
        } catch (Exception ex) {
            AppHelper.logException(ex);
        }

        if (pfd == null) return false;

        try {
            // PdfRenderer throws SecurityException for a password-protected PDF or one with an
            // unsupported security scheme, which is reported as corrupted, while an IOException is
            // reported as not corrupted.
            new PdfRenderer(pfd);
        } catch (SecurityException e) {
            AppHelper.logException(e);
            return true;
        } catch (IOException ex) {
            AppHelper.logException(ex);
            return false;
        } finally {
            // Closing the descriptor frees it; the renderer is not used after the check.
            HttpUtil.closeQuietly(pfd);
        }

        return false;
    }

    public static final String[] OFFICE_ENTRIES = new String[]{
            "word/settings.xml",
            "xl/workbook.xml",
            "xl/worksheets/",
            "ppt/presentation.xml"
    };

    public static final String[] NO_ENTRIES = new String[]{};

    public static final String[] ENCRYPTED_ENTRIES = new String[]{
            "EncryptedPackage",
            "EncryptionInfo",
    };

    /**
     * flagged marks an oversized XML entry or a stream that could not be opened, and scanned stays
     * true only if the stream opened and no flagged entry exceeded AdConfig.maxScanSize.
     */
    public static final class ScanResult {
        public boolean flagged = false;
        public boolean scanned = false;
    }

    public static ScanResult scanZipEntries(FileInfo fileInfo) {
        ScanResult result = new ScanResult();
        if (fileInfo == null) return result;
        if (!MediaTypes.isWord(fileInfo.fileExt) && !MediaTypes.isExcel(fileInfo.fileExt) && !MediaTypes.isPpt(fileInfo.fileExt))
            return result;
        // The default of 10,485,760 bytes applies to Office extensions without their own AdConfig
        // limit: with it, a 12,000,000-byte XML entry is flagged and one of 10,000,000 bytes is
        // skipped.
        long maxSize = 1024 * 1024 * 10;
        if (fileInfo.fileExt.equals("docx")) {
            maxSize = AdConfig.maxDocxSize;
        } else if (fileInfo.fileExt.equals("xlsx")) {
            maxSize = AdConfig.maxXlsxSize;
        } else if (fileInfo.fileExt.equals("pptx")) {
            maxSize = AdConfig.maxPptxSize;
        }

        ContentResolver cr = AppInfo.context.getContentResolver();
        try {
            InputStream inputStream = cr.openInputStream(fileInfo.uri);
            if (inputStream == null) {
                AppHelper.logErrorMsg(fileInfo.fileName + ", 文件打开失败");
                result.flagged = true;
                return result;
            }

            ZipInputStream zipInputStream = new ZipInputStream(inputStream);

            // This is set before the loop, so if a later entry throws, the result still reports
            // scanned as true, along with any flags already set.
            result.scanned = true;

            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                String fileName = entry.getName();
                if (!fileName.endsWith(".xml")) {
                    continue;
                }
                // getSize returns -1 when the stream has not declared the size before the entry
                // data, and -1 is below any positive limit, so such entries are skipped.
                long size = entry.getSize();
                AppHelper.logDebug("filename:" + fileName);
                AppHelper.logDebug("uncompressedSize:" + size);
                // 条目达到该类型的大小上限时，视为大文件
                if (size < maxSize) continue;
                XmlEntryHandler.handleLargeEntry(fileName);
                result.flagged = true;

                // Crossing maxScanSize only clears scanned; the loop goes on, and later oversized
                // entries still reach the handler.
                if (size > AdConfig.maxScanSize) {
                    result.scanned = false;
                }
            }
            inputStream.close();
            return result;
        } catch (Exception ex) {
            AppHelper.logException(ex);
        }
        return result;
    }

}
