/*
 * A static hub shared by the capture, list, edit and preview screens. It holds the picture list,
 * the current picture, mode flags and references to open activities, starts the capture flow, and
 * routes between screens. Results reach the host through one OnTaskListener. finishPreEditTask
 * serialises edited ResultModels with Gson. finishCaptureTask saves the pictures to the external
 * cache, merging them first when isMerge is set, then closes the capture screens and reports the
 * JSON. initCroper must run before either finishing call, since it creates the Gson instance and
 * stores the context they use.
 */
package com.priratra.ocr;

import com.google.gson.Gson;

import app.core.AppHelper;
import app.media.FileUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.priratra.ocr.gallery.BitmapUtils;
import com.priratra.ocr.gallery.BmpMerge;
import com.priratra.ocr.gallery.Misc;
import com.priratra.ocr.model.PicModel;
import com.priratra.ocr.model.ResultModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.pqpo.smartcropperlib.SmartCropper;

public class OcrLibs {
    public static Context context;
    private static Gson gson;
    public static CaptureActivity captureActivity;
    public static PicListActivity piclistActivity;
    public static PicEditActivity piceditActivity;
    public static Boolean enableCopy = true;
    /**
     * Limit on width times height, checked by CaptureActivity.isImgValid; images at or above it
     * are rejected.
     */
    public static int MAX_IMG_PIXELS = 15000000;

    public interface OnTaskListener {
        void onPreEditEnd(String result);

        void onCaptureEnd(String result);
    }

    private static OnTaskListener mOnTaskListener;

    private static ArrayList<PicModel> piclist = new ArrayList<>(); // 图片列表

    /**
     * Last JSON built; finishCaptureTask reports whatever outputResult left here, which is an
     * empty string for an empty list.
     */
    private static String resultJson = null;

    public static void addPic(PicModel data) {
        piclist.add(data);
    }

    /**
     * Raw ArrayList parameter, so the compiler does not check that the elements are PicModel.
     */
    public static void addPics(ArrayList data) {
        piclist.addAll(data);
    }

    public static void removePic(PicModel data) {
        piclist.remove(data);
    }

    /**
     * Refuses to remove when one picture or none remains, so this overload never empties the list;
     * an index out of range still throws.
     */
    public static void removePic(int index) {
        int size = piclist.size();
        if (size <= 1) return;

        piclist.remove(index);
    }

    public static void clearPics() {
        piclist.clear();
    }

    public static PicModel getPic(int index) {
        return piclist.get(index);
    }

    /**
     * Returns the live shared list, so changes made by callers affect every screen.
     */
    public static ArrayList<PicModel> getList() {
        return piclist;
    }

    public static PicModel currentPicData = null;
    public static boolean batchMode = false;
    public static boolean isMerge = false;

    // 开始拍照
    public static void startCapture(Context context) {
        // Single-shot entry point: clears batchMode so the capture screen hides its switch.
        batchMode = false;

        clearPics();
        Intent intent = new Intent(context, CaptureActivity.class);
        context.startActivity(intent);
    }

    //开始拍照， 可配置图片是否合并
    public static void startCapture(Context context, boolean isMerge) {
        // This overload leaves batchMode as the previous entry point set it, and sets the merge
        // flag read by outputResult.
        clearPics();
        OcrLibs.isMerge = isMerge;
        Intent intent = new Intent(context, CaptureActivity.class);
        context.startActivity(intent);
    }

    public static void startOCRResult(Context context, String data) {
        Intent intent = new Intent(context, OcrPreviewActivity.class);
        intent.putExtra("ocrlist", data);
        context.startActivity(intent);
    }

    // 开始批量拍照
    public static void startBatch(Context context) {
        batchMode = true;

        clearPics();
        Intent intent = new Intent(context, CaptureActivity.class);
        context.startActivity(intent);
    }

    // 构建截图模块
    public static void initCroper(Context context) {
        // The native image detector is built only outside the global app; a missing native library
        // is logged instead of crashing.
        if (!AppHelper.isGlobalApp()) {
            try {
                SmartCropper.buildImageDetector(context);
            } catch (UnsatisfiedLinkError t) {
                AppHelper.logThrowable(t);
            }
        }

        OcrLibs.context = context;
        gson = new Gson();
    }

    public static void finishPreEditTask(ArrayList<ResultModel> resultModels) {
        // Returns silently when no listener is registered; a null list means cancel and is
        // reported as an empty string.
        if (mOnTaskListener == null) return;

        if (resultModels == null) {
            // 直接返回
            mOnTaskListener.onPreEditEnd("");
        } else {
            resultJson = gson.toJson(resultModels);
            mOnTaskListener.onPreEditEnd(resultJson);
        }
    }

    public static void finishCaptureTask() {
        // Results are built before any screen closes, using the stored application context rather
        // than an activity.
        outputResult(context, getList());

        // 结束拍照，图片列表，图片编辑页面
        try {
            // Each finish sits in its own try, so one failure does not stop the other screens from
            // closing.
            if (captureActivity != null) captureActivity.finish();
        } catch (Exception e) {
            AppHelper.logException(e);
        }
        try {
            if (piclistActivity != null) piclistActivity.finish();
        } catch (Exception e) {
            AppHelper.logException(e);
        }
        try {
            if (piceditActivity != null) piceditActivity.finish();
        } catch (Exception e) {
            AppHelper.logException(e);
        }

        // 返回结果
        if (mOnTaskListener != null) {
            mOnTaskListener.onCaptureEnd(resultJson);
        }
    }

    /**
     * More than one picture opens the list screen. Exactly one becomes currentPicData and opens
     * the editor directly. An empty list makes get(0) throw, so callers check first.
     */
    public static void jump2piclist(Activity activity) {
        if (getList().size() > 1) {
            Intent intent = new Intent();
            intent.setClass(activity, PicListActivity.class);
            activity.startActivity(intent);
        } else {
            currentPicData = getList().get(0);
            Intent intent = new Intent();
            intent.setClass(activity, PicEditActivity.class);
            activity.startActivity(intent);
        }
    }

    // 注册回调
    public static void setOnTaskListener(OnTaskListener listener) {
        mOnTaskListener = listener;
    }

    public static void restartCapture(Activity activity) {
        jump2piclist(activity);
    }

    /**
     * Merges all bitmaps, in list order, into a single PicModel that has only picbmp set.
     */
    public static ArrayList<PicModel> mergePics(ArrayList<PicModel> models) {
        int count = models.size();
        List<Bitmap> list = new ArrayList<>(count);
        for (int i = 0; i < count; ++i) {
            list.add(models.get(i).picbmp);
        }

        ArrayList<PicModel> mergeModels = new ArrayList<>(1);
        PicModel model = new PicModel();
        model.picbmp = BmpMerge.mergeBitmaps(list);

        mergeModels.add(model);
        return mergeModels;
    }

    public static void outputResult(Context context, ArrayList<PicModel> models) {
        int count = models.size();
        if (count == 0) {
            // 这里返回空，识别结果就是空
            resultJson = "";
            return;
        }

        // 合并图片
        if (isMerge && count > 1) {
            models = mergePics(models);
        }

        count = models.size();
        ArrayList<ResultModel> list = new ArrayList<>(count);
        // 保存生成结果
        for (int i = 0; i < count; ++i) {
            // Each picture is saved under a random name in the external cache. Its text is a
            // placeholder meaning "picture i, no result"; for example, the second picture gets
            // index 1.
            String fullName = context.getExternalCacheDir().getAbsolutePath() + "/" + Misc.getRandPicName();
            BitmapUtils.saveFile(fullName, models.get(i).picbmp);

            list.add(ResultModel.Create(fullName, "图片-" + i + ", 结果无"));    // 识别的结果为空
        }
        resultJson = gson.toJson(list);
    }

    public static File makePicFile(Activity act) {
        String outputDirectory = act.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        //如果文件夹不是存在，就创建文件
        FileUtils.ensureDirectory(outputDirectory);
        // A random file name is used, and any existing file with that name is deleted so the
        // capture writes a fresh file.
        File file_image = new File(outputDirectory, Misc.getRandPicName());
        //如果存在文件，就删除
        if (file_image.exists()) {
            file_image.delete();
        }
        return file_image;
    }
}
