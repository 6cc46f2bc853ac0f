package support;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Stands in for the device's media store (authority "media"), which Robolectric has none of: its
 * files table in SQLite, as the picker's queries read it, with one row for each file that the media
 * scanner has seen or an app has added (its file under shared storage's relative path). A row's uri
 * gives its type and its file's content, to read or, for an added file, to write.
 */
public class MediaStore extends ContentProvider {
    private SQLiteDatabase db;

    /**
     * Registers the media store on this device, and its shared storage as the primary volume, which
     * Robolectric leaves out and Environment.isExternalStorageManager reads.
     */
    public static void install() {
        Robolectric.setupContentProvider(MediaStore.class, "media");
        ShadowEnvironment.addExternalDir("sdcard");
    }

    /** Writes a file to shared storage's Documents, modified the given days ago, and scans it in. */
    public static Uri add(String name, String mimeType, int daysAgo) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("_size", file.length());
        row.put("date_modified", System.currentTimeMillis() / 1000 - daysAgo * 24L * 3600);
        row.put("mime_type", mimeType);
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(android.provider.MediaStore.Files.getContentUri("external"), row);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, date_modified INTEGER, mime_type TEXT, relative_path TEXT, date_added INTEGER,"
                + " date_expires INTEGER, is_pending INTEGER)");
        return true;
    }

    private Cursor row(Uri uri, String[] projection) {
        return db.query("files", projection, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (uri.getLastPathSegment().matches("\\d+")) {
            return row(uri, projection);
        }
        return db.query("files", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = row(uri, new String[]{"mime_type"})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = row(uri, new String[]{"_data"})) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!values.containsKey("_data")) {
            values.put("_data", new File(Environment.getExternalStorageDirectory(),
                    values.getAsString("relative_path") + "/" + values.getAsString("_display_name")).getAbsolutePath());
        }
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, selection, args);
    }
}
