package me.pqpo.smartcropperlib;

import android.content.Context;

/**
 * Stand-in for SmartCropper, the document-edge detector that runs on a native library of its own.
 * Neither the library nor its native part is served here, so loading the detector fails the way a
 * missing native library does. Only the member the app calls.
 */
public class SmartCropper {
    /**
     * Loads the native edge detector for later scans.
     */
    public static void buildImageDetector(Context context) {
        throw new UnsatisfiedLinkError("the document-edge detector's native library is not on this device");
    }
}
