/*
 * A public two-field record; Create fills both fields in one call.
 */
package com.priratra.ocr.model;

/**
 * One page of an OCR result: the saved picture and its text. Serialised with Gson under the keys
 * "picpath" and "result".
 */
public class ResultModel {
    /**
     * ResultAdapter reads this as a local file path to load the page picture.
     */
    public String picpath;
    public String result;

    public static ResultModel Create(String picPath, String result) {
        ResultModel model = new ResultModel();
        model.picpath = picPath;
        model.result = result;
        return model;
    }
}
