/*
 * Answers file-type questions from two tables indexed by data-type id. The extension rows drive
 * the type tests, the icons and toExtensions, while the MIME rows drive toMimeTypes. The table
 * tests compare whole extensions without regard to case through matchesAny, so callers pass "PDF"
 * or "pdf" without the dot. The txt, docx, xlsx and pptx tests stand apart from the tables and
 * each matches one extension.
 */
package app.types;

import app.editor.DrawableIds;
import app.res.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * File-type helpers: tests on a file extension (case-insensitive), and the file picker's
 * data-type ids with their extensions, MIME types, labels and icons. Data-type ids: 0 image,
 * 1 Word, 2 Excel, 3 PowerPoint, 4 PDF, 5 audio, 6 none, 7 video (MediaScanner reads 5 and 7 from
 * the audio and video tables and skips 6).
 */
public class MediaTypes {
    /** MIME type of the images saved to the gallery, which are written as ".jpg". */
    public static final String DEFAULT_MIME_TYPE = "image/jpeg";

    /** File extensions by data-type id. */
    public static final String[][] EXTENSIONS_BY_TYPE = {
            {"jpg", "jpeg", "png", "bmp", "gif", "webp"},
            {"doc", "docx"},
            {"xls", "xlsx"},
            {"ppt", "pptx"},
            {"pdf"},
            {"mp3", "wav", "aac", "m4a", "flac", "ogg", "amr"},
            {},
            {"mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv"},
    };

    /** MIME types by data-type id, for the system picker. */
    static final String[][] MIME_TYPES_BY_TYPE = {
            {"image/*"},
            {"application/msword",
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {"application/vnd.ms-excel",
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {"application/vnd.ms-powerpoint",
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {"application/pdf"},
            {"audio/*"},
            {},
            {"video/*"},
    };

    /** Label string ids of the picker's filter chips, by data-type id (0 to 4). */
    public static int[] typeLabels = {
            StringRes.typeImage,
            StringRes.typeWord,
            StringRes.typeExcel,
            StringRes.typePpt,
            StringRes.typePdf
    };

    /**
     * Returns on the first hit. A null ext matches nothing, since equalsIgnoreCase(null) is false,
     * and ".pdf" with its dot matches nothing either; an empty array gives false.
     */
    public static boolean matchesAny(String ext, String[] exts) {
        for (String e : exts) {
            if (e.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The extensions of all the given data-type ids, in order.
     */
    public static String[] toExtensions(int[] types) {
        // For example, {1, 4} gives doc, docx, pdf; an id outside 0 to 7 throws
        // ArrayIndexOutOfBoundsException from collect.
        return collect(EXTENSIONS_BY_TYPE, types);
    }

    /**
     * Same as toExtensions: the picker filters and searches by these names.
     */
    public static String[] toCategoryNames(int[] types) {
        return toExtensions(types);
    }

    public static String[] toMimeTypes(int[] types) {
        return collect(MIME_TYPES_BY_TYPE, types);
    }

    private static String[] collect(String[][] rows, int[] types) {
        List<String> list = new ArrayList<>();
        // Rows are appended in the order of the ids, and repeats are kept, so {4, 4} gives pdf
        // twice.
        for (int type : types) {
            for (String value : rows[type]) {
                list.add(value);
            }
        }
        return list.toArray(new String[0]);
    }

    public static boolean isImage(String ext) {
        return matchesAny(ext, EXTENSIONS_BY_TYPE[0]);
    }

    /**
     * Unlike isWord, this also matches the older "doc".
     */
    public static boolean isDocument(String ext) {
        return matchesAny(ext, EXTENSIONS_BY_TYPE[1]);
    }

    public static boolean isSpreadsheet(String ext) {
        return matchesAny(ext, EXTENSIONS_BY_TYPE[2]);
    }

    public static boolean isPresentation(String ext) {
        return matchesAny(ext, EXTENSIONS_BY_TYPE[3]);
    }

    public static boolean isPdf(String ext) {
        return matchesAny(ext, EXTENSIONS_BY_TYPE[4]);
    }

    public static boolean isAudio(String ext) {
        return matchesAny(ext, EXTENSIONS_BY_TYPE[5]);
    }

    public static boolean isVideo(String ext) {
        // Video is row 7; row 6 is empty and has no test of its own.
        return matchesAny(ext, EXTENSIONS_BY_TYPE[7]);
    }

    /**
     * Plain text, which the document editor opens as a Word document.
     */
    public static boolean isText(String ext) {
        // No table row lists "txt", so isOffice, isMedia and the icons all treat it as another
        // type.
        return "txt".equalsIgnoreCase(ext);
    }

    /**
     * isWord, isExcel and isPpt are true only for the zip-based forms (docx, xlsx, pptx) that
     * FileChecker opens as zip archives; an older binary .doc is not a zip and would read as
     * encrypted.
     */
    public static boolean isWord(String ext) {
        return "docx".equalsIgnoreCase(ext);
    }

    public static boolean isExcel(String ext) {
        return "xlsx".equalsIgnoreCase(ext);
    }

    public static boolean isPpt(String ext) {
        return "pptx".equalsIgnoreCase(ext);
    }

    public static boolean isOffice(String ext) {
        // Built on the table rows, so "doc", "xls" and "ppt" count as office even though isWord,
        // isExcel and isPpt reject them.
        return isDocument(ext) || isSpreadsheet(ext) || isPresentation(ext);
    }

    public static boolean isMedia(String ext) {
        return isImage(ext) || isVideo(ext) || isAudio(ext);
    }

    /**
     * Drawable id of the file's type icon, or 0 (no icon) for other types.
     */
    public static int detailIcon(String ext) {
        // The rows share no extension, so the order only fixes which test runs first: "PDF" fails
        // the first three tests and returns iconPdf, while "txt" falls through to 0.
        if (isDocument(ext)) {
            return DrawableIds.iconDocument;
        } else if (isSpreadsheet(ext)) {
            return DrawableIds.iconSpreadsheet;
        } else if (isPresentation(ext)) {
            return DrawableIds.iconPresentation;
        } else if (isPdf(ext)) {
            return DrawableIds.iconPdf;
        } else if (isImage(ext)) {
            return DrawableIds.iconImage;
        } else if (isVideo(ext)) {
            return DrawableIds.iconVideo;
        } else if (isAudio(ext)) {
            return DrawableIds.iconAudio;
        }
        return 0;
    }

    /**
     * The list rows use the same icons as the detail rows.
     */
    public static int listIcon(String ext) {
        return detailIcon(ext);
    }
}
