/*
 * Downscales, rotates and re-encodes images given by URI into new files in the app cache.
 * compressImage first reads only the image bounds and asks needsCompression whether anything must
 * change. It then decodes with a power-of-two sample size from calculateInSampleSize, scales
 * exactly to the size from computeTargetSize, applies the EXIF rotation and writes the result in a
 * format chosen from the source MIME type. The compress overloads supply defaults of a 2400-pixel
 * maximum width and quality 85. The returned URI names the new file, or is the input URI when no
 * work was needed or an I/O error occurred.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import app.core.AppHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageCompressor {
    /**
     * Doubles the sample size while both halved dimensions divided by it still exceed the request.
     * Example: 8000x6000 with 1000x750 requested gives halves 4000x3000; sizes 2 and 4 are
     * reached, at 4 the test 750 > 750 fails, so 4 is returned and decoding yields 2000x1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // An image within the requested size in both directions keeps sample size 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Only image/png maps to PNG; null, JPEG and any other type, GIF and WebP included, are
     * encoded as JPEG.
     */
    static Bitmap.CompressFormat getCompressFormat(String mime) {
        if (mime == null) return Bitmap.CompressFormat.JPEG;
        switch (mime) {
            case "image/jpeg":
                return Bitmap.CompressFormat.JPEG;
            case "image/png":
                return Bitmap.CompressFormat.PNG;
            default:
                return Bitmap.CompressFormat.JPEG;
        }
    }

    /**
     * inJustDecodeBounds makes decodeStream fill only the size fields without allocating pixels;
     * an I/O failure is logged and the options are returned as they are.
     */
    public static BitmapFactory.Options decodeBounds(Uri imageUri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            InputStream is = FileUtils.openInputStream(imageUri);
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            is.close();
        }catch (IOException ex){
            AppHelper.logException(ex);
        }
        return options;
    }

    /**
     * Cache-file extension: gif and png keep their own, anything else, null included, gets jpg.
     */
    static String getExtensionForMime(String mime) {
        if (mime == null) return "jpg";
        switch (mime) {
            case "image/gif":
                return "gif";
            case "image/png":
                return "png";
            default:
                return "jpg";
        }
    }

    // Scales down to fit maxWidth, then maxHeight, keeping the aspect ratio; 0 means no limit
    static int[] computeTargetSize(int width, int height, CompressOptions options) {
        int targetWidth = width;
        int targetHeight = height;
        // Example: 4000x3000 with maxWidth 2400 and maxHeight 0 becomes 2400x1800; adding
        // maxHeight 1200 then gives 1600x1200 in the second step.
        if (options.maxWidth != 0 && options.maxWidth < width) {
            targetWidth = options.maxWidth;
            targetHeight = (int) (((float) options.maxWidth / width) * height);
            // Updating width and height makes the height step scale from the already narrowed
            // size; the int casts drop fractional pixels.
            width = targetWidth;
            height = targetHeight;
        }
        if (options.maxHeight != 0 && options.maxHeight < height) {
            targetHeight = options.maxHeight;
            targetWidth = (int) (((float) options.maxHeight / height) * width);
        }
        return new int[]{targetWidth, targetHeight};
    }

    static String getMimeType(Uri uri, Context context) {
        // file: URIs get the type from the extension in the URI string; other schemes ask the
        // ContentResolver, which can return null.
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            return getMimeTypeFromUri(uri);
        }
        return context.getContentResolver().getType(uri);
    }

    static String getMimeTypeFromUri(Uri uri) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
    }

    /**
     * Maps the three EXIF rotation orientations to 90, 180 or 270; normal, flipped or missing
     * orientations and read errors give 0.
     */
    static int readExifRotation(Uri uri) {
        int rotation = 0;
        // On API level N (24) and lower no EXIF is read and the rotation is 0.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            return rotation;
        }
        // Opens its own stream, separate from the one compressImage decodes pixels from.
        try (InputStream input = FileUtils.openInputStream(uri)) {
            EmptyHelper.noop();
            ExifInterface exif = ExifReader.readExif(input);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException ex) {
            AppHelper.logException(ex);
        }
        return rotation;
    }

    /**
     * Substring test on the resolved MIME type; an unknown type counts as no match.
     */
    static boolean mimeContains(String mime, Uri uri, Context context) {
        var mimeType = getMimeType(uri, context);
        if (mimeType != null) return mimeType.contains(mime);
        return false;
    }

    /**
     * mime must be non-null; any type containing "image/" matches.
     */
    public static boolean isImageMime(String mime) {
        return mime.contains("image/");
    }

    public static boolean isImage(Uri uri, Context context) {
        return mimeContains("image/", uri, context);
    }

    public static Uri compress(Uri uri) {
        return compress(uri,FileUtils.getFileInfo(uri));
    }

    /**
     * With quality 85 below 100, needsCompression returns true for these defaults, so every image
     * is decoded and re-encoded, with width capped at 2400 and height unlimited.
     */
    public static Uri compress(Uri uri,FileInfo fileInfo) {

        CompressOptions options = new CompressOptions();
        options.maxWidth = 1200 * 2;
        options.quality = 85;
        return compressImage(uri, fileInfo, options);
    }

    public static Uri compressImage(Uri uri, FileInfo fileInfo, CompressOptions options) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            // Only the bounds are read here; the source is reopened for the real decode.
            BitmapFactory.Options decodeOptions = ImageCompressor.decodeBounds(uri);

            // Callers therefore get either the original URI or a new cache file.
            if (!needsCompression(decodeOptions.outWidth, decodeOptions.outHeight, options)) return uri;

            is = FileUtils.openInputStream(uri);
            Matrix matrix = new Matrix();
            // The target size is computed on the unrotated image.
            int[] targetXY = ImageCompressor.computeTargetSize(decodeOptions.outWidth, decodeOptions.outHeight, options);
            int xTarget = targetXY[0];
            int yTarget = targetXY[1];
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // The sample size shrinks coarsely while decoding; the matrix below does the exact
            // scaling.
            bitmapOptions.inSampleSize = ImageCompressor.calculateInSampleSize(decodeOptions, xTarget, yTarget);
            bitmapOptions.inJustDecodeBounds = false;
            int rotation = ImageCompressor.readExifRotation(uri);
            bitmap = BitmapFactory.decodeStream(is, null, bitmapOptions);

            // A failed decode throws IllegalArgumentException, which the IOException handler does
            // not catch, so it leaves this method after the finally block.
            if (bitmap == null) throw new IllegalArgumentException("decodeStream failed");
            int xSrc = bitmap.getWidth();
            int ySrc = bitmap.getHeight();

            // Example: 8000x6000 with the default 2400 width limit gives target 2400x1800, sample
            // size 2 decodes 4000x3000, and the matrix scales by 0.6 on both axes.
            if (xSrc != xTarget || ySrc != yTarget) {
                float scaleX = (float) xTarget / xSrc;
                float scaleY = (float) yTarget / ySrc;
                matrix.setScale(scaleX, scaleY);
            }
            // Rotation follows scaling, so a 90 or 270 degree rotation swaps the written width and
            // height.
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, xSrc, ySrc, matrix, true);
            // The output is a UUID-named cache file with its extension chosen from the source MIME
            // type.
            var targetFile = FileUtils.createCacheFile(getExtensionForMime(fileInfo.mimeType));
            var targetUri = FileUriProvider.getFileUri(targetFile);
            // The output stream is closed before the URI is returned.
            try(OutputStream os = FileUtils.openOutputStream(targetUri)) {
                bitmap.compress(getCompressFormat(fileInfo.mimeType), options.quality, os);
            }

            return targetUri;
        } catch (IOException ioe) {
            AppHelper.logException(ioe);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    AppHelper.logException(e);
                }
            }
            // Frees the final bitmap's pixels in every path; only the written file outlives this
            // call.
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        }
        // Reached after a logged IOException; the caller falls back to the original URI.
        return uri;
    }

    static boolean needsCompression(int width, int height, CompressOptions options) {
        // With no size limits and full quality nothing would change, so the source is used as is.
        if (options.maxWidth == 0 && options.maxHeight == 0 && options.quality == 100) {
            return false;
        }

        // Any quality other than 100 forces a re-encode; a limit of 0 is no limit.
        if ((options.maxWidth != 0 && options.maxWidth < width)
                || (options.maxHeight != 0 && options.maxHeight < height)
                || options.quality != 100) {
            return true;
        }

        return false;
    }


}
