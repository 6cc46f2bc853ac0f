/*
 * A content provider over one in-memory SQLite table. install registers it under the media
 * authority and adds the shared storage directory. add and addPicture write a file there and call
 * scan, which inserts a row through the app's content resolver, so the row passes through this
 * provider's insert. A uri ending in digits reads one row by id; other uris run the caller's
 * selection over the whole table. openFile opens the file named by a row's _data path, which
 * insert fills in when it is missing.
 */
package support;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
    /**
     * Created in onCreate with a null path, which gives an in-memory database, so rows last only
     * as long as this provider instance.
     */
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
        // The file's content is its own name in UTF-8, so a name of n ASCII characters gives a
        // _size of n.
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        return scan(file, mimeType, daysAgo);
    }

    /** Copies the test resource /docs/<name>, a PNG picture, to shared storage's Pictures, and scans it in. */
    public static Uri addPicture(String name) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        Files.copy(MediaStore.class.getResourceAsStream("/docs/" + name), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return scan(file, "image/png", 0);
    }

    /** The media scanner's row for the file: a picture's media type 1 and its size, other files' type 0. */
    private static Uri scan(File file, String mimeType, int daysAgo) {
        // Decoding bounds only reads the image size without building a bitmap. A file that is not
        // a picture leaves a size that is not positive, which the max calls below turn into 0.
        BitmapFactory.Options picture = new BitmapFactory.Options();
        picture.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), picture);
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", file.getName());
        row.put("_size", file.length());
        // Dates are in seconds since the epoch. Two days ago is now minus 2 × 24 × 3600 = 172800
        // s, and the long literal keeps the product from overflowing an int for large day counts.
        row.put("date_modified", System.currentTimeMillis() / 1000 - daysAgo * 24L * 3600);
        row.put("date_added", System.currentTimeMillis() / 1000 - daysAgo * 24L * 3600);
        row.put("mime_type", mimeType);
        row.put("media_type", mimeType.startsWith("image/") ? 1 : 0);
        row.put("width", Math.max(picture.outWidth, 0));
        row.put("height", Math.max(picture.outHeight, 0));
        // Rows in the same folder share a bucket id, taken from the hash code of the parent path.
        row.put("bucket_id", file.getParent().hashCode());
        row.put("bucket_display_name", file.getParentFile().getName());
        // The insert reaches this provider only after install has registered it, and it returns
        // the files uri with the new row id appended.
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(android.provider.MediaStore.Files.getContentUri("external"), row);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Columns that scan does not set, such as duration, orientation and is_pending, stay null
        // unless an inserted row carries them. A selection such as is_pending = 0 does not match a
        // null.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, date_modified INTEGER, mime_type TEXT, media_type INTEGER, width INTEGER,"
                + " height INTEGER, duration INTEGER, bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER,"
                + " orientation INTEGER, relative_path TEXT, date_expires INTEGER, is_pending INTEGER)");
        return true;
    }

    private Cursor row(Uri uri, String[] projection) {
        // The id is the uri's last segment, so the uri must end in the row id; an unknown id gives
        // an empty cursor.
        return db.query("files", projection, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Any uri whose last segment is all digits is read as a single row, so the selection and
        // sort order are ignored.
        if (uri.getLastPathSegment().matches("\\d+")) {
            return row(uri, projection);
        }
        return db.query("files", projection, selection, args, null, null, sortOrder);
    }

    /** A query with its arguments in a bundle, as from Android 11, keeping its page ("N offset M"). */
    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        // Only bundle queries that carry a SQL limit are handled here. Others go to
        // ContentProvider's default, which passes the bundle's selection, arguments and sort order
        // on to the five-argument query above.
        String page = args == null ? null : args.getString("android:query-arg-sql-limit");
        if (page == null) {
            return super.query(uri, projection, args, signal);
        }
        // The limit is split into count and offset and handed to SQLite as offset,count, so "20
        // offset 40" becomes "40,20", which gives rows 41 to 60.
        String[] countOffset = page.split(" offset ");
        return db.query("files", projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), null, null,
                args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER), countOffset[1] + "," + countOffset[0]);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = row(uri, new String[]{"mime_type"})) {
            // An unknown id gives null as its type.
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
            // Parent folders are made first, so a row that insert added with only a relative path
            // and a name can be opened for writing before its file exists.
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!values.containsKey("_data")) {
            // Without _data, the path is built under external storage from relative_path and
            // display name: relative_path Pictures/App with name a.jpg gives Pictures/App/a.jpg
            // under the storage root.
            values.put("_data", new File(Environment.getExternalStorageDirectory(),
                    values.getAsString("relative_path") + "/" + values.getAsString("_display_name")).getAbsolutePath());
        }
        // The new row id is appended to the caller's uri, so the uri returned resolves through
        // query, getType and openFile.
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Delete and update ignore the uri's id; the selection alone picks the rows.
        return db.delete("files", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, selection, args);
    }
}
