/*
 * Builds file names from a random UUID, so repeated saves do not collide.
 */
package com.priratra.ocr.gallery;

import java.util.UUID;

/**
 * Small helpers of the OCR picture screens.
 */
public class Misc {
    /**
     * A new random JPEG file name, e.g. "3f1c…e2.jpg".
     */
    public static String getRandPicName() {
        return UUID.randomUUID().toString() + ".jpg";
    }
}
