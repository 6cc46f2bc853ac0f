/*
 * Connects app screens to a remote document service for image OCR, format conversion by extension
 * or by type, export of pages as pictures, and upload of images for conversion to a document. Each
 * request builds a parameter map, shows a loading dialog on the static activity, and calls the
 * service's converter singleton. Every request ends in finishSuccess or finishFailure, which
 * dismiss the dialog, clear activity and notify the caller. Replies that carry a URL are
 * downloaded to outputPath by a dedicated callback pair. When no password is given and FileChecker
 * flags the source, the arguments are kept in a task object and a password dialog resumes the
 * request.
 */
package app.ocr.bridge;

import app.callback.Callback;
import app.callback.DownloadCallback;
import app.core.AppHelper;
import app.core.AppInfo;
import app.dialogs.ChoiceDialogFragment;
import app.dialogs.InputDialogManager;
import app.dialogs.ProgressDialogFragment;
import app.files.AppUtils;
import app.files.FileChecker;
import app.files.StringUtils;
import app.media.FileInfo;
import app.media.ImageSaver;
import app.res.Strings;

import android.app.Activity;
import android.net.Uri;

import com.priratra.globallibs.ui.UiUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentConverter {
    /**
     * Activity that the loading and password dialogs attach to. Every request shares it, and both
     * finish methods set it to null, so it must be set again before the next request.
     */
    public static Activity activity;
    /**
     * When false, createLoadingDialog still builds a dialog but does not show it; the finish
     * methods still dismiss it.
     */
    public static boolean attachToActivity = true;

    /**
     * Runs OCR on the image at uri. On success the callback gets the recognised text with one line
     * per region; on failure it gets the service error, the ocrFailed message, or null.
     */
    public static void recognizeUri(Uri uri, Callback<String> callback) {
        ProgressDialogFragment loadingDialog = createLoadingDialog();
        com.priratra.globallibs.business.DocumentConverter.getInstance().ocrImage(uri, new DownloadCallback<JSONObject>() {
            @Override
            public void onFailure(Object error) {
                finishFailure(loadingDialog, callback, error);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // optString returns "" for a missing key, so a null reply and a missing "result"
                // both fail with a null error.
                String raw = result == null ? null : result.optString("result");
                if (StringUtils.isEmpty(raw)) {
                    finishFailure(loadingDialog, callback, null);
                    return;
                }
                String[] parsed;
                try {
                    // Slot 0 holds an error message and slot 1 holds the text; malformed JSON
                    // throws, is logged, and is reported as a null error.
                    parsed = parseOcrText(raw);
                } catch (JSONException e) {
                    AppHelper.logException(e);
                    finishFailure(loadingDialog, callback, null);
                    return;
                }
                // A non-empty slot 0 (the ocrFailed text, used when "Result" or "regions" is
                // missing) is passed to the caller as the error.
                if (!StringUtils.isEmpty(parsed[0])) {
                    finishFailure(loadingDialog, callback, parsed[0]);
                    return;
                }
                // The text can be empty when no region held any lines, and that still counts as
                // success.
                finishSuccess(loadingDialog, callback, parsed[1]);
            }
        });
    }

    /**
     * Entry used once the password is known. ForwardingCallback replaces any error that reaches
     * callback with the generic convertFailed error.
     */
    public static void convertWithType(FileInfo source, String type, String outputPath, Callback<String> callback, String password) {
        submitWithType(source, type, outputPath, callback, password);
    }

    /**
     * Sends "url" and "type", plus "pwd" only when password is non-empty, through postTyped.
     */
    private static void buildTypedRequest(FileInfo source, String type, String outputPath, String password, Callback<String> callback) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("url", source.uri);
        param.put("type", type);
        if (!StringUtils.isEmpty(password)) {
            param.put("pwd", password);
        }
        postTyped(param, outputPath, password, callback);
    }

    /**
     * Resumes a from/to conversion with a known password. ErrorCodeCallback swaps any failure for
     * the generic convertFailed error.
     */
    public static void convertFromTo(FileInfo source, String target, String outputPath, Callback<String> callback, String password) {
        submitFromToWithPassword(source, target, outputPath, callback, password);
    }

    /**
     * Receives the option picked in the output dialog and passes it straight to convertToPictures.
     */
    public static void queryOutputType(FileInfo source, String password, Callback<String> callback, Integer outputType) {
        submitOutputType(source, password, callback, outputType);
    }

    /**
     * For example, convertToPdf on a file whose fileExt is "docx" sends from "docx" and to "pdf",
     * and sends no "pwd" because the password is null.
     */
    private static void submitFromTo(FileInfo source, String target, String outputPath, String password, Callback<String> callback) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("url", source.uri);
        // The source extension is sent as "from" and the target as "to".
        param.put("from", source.fileExt);
        param.put("to", target);
        if (!StringUtils.isEmpty(password)) {
            param.put("pwd", password);
        }
        requestConvert(param, outputPath, callback);
    }

    /**
     * The direct path passes callback unwrapped, so service errors reach it unchanged. The path
     * through the prompt ends in convertFromTo, and there the caller gets the generic error.
     */
    public static void convertOrUnlock(FileInfo source, String target, String outputPath, String password, Callback<String> callback) {
        // ask for a password first when none was given and the file needs one
        if (StringUtils.isEmpty(password) && FileChecker.isCorrupted(source)) {
            promptPassword(new ConvertTask(source, target, outputPath, callback));
            return;
        }
        submitFromTo(source, target, outputPath, password, callback);
    }

    /**
     * Typed counterpart of convertOrUnlock. Direct calls keep the original error, while the
     * prompted path goes through convertWithType and its ForwardingCallback.
     */
    public static void convertWithTypeOrUnlock(FileInfo source, String type, String outputPath, String password, Callback<String> callback) {
        // ask for a password first when none was given and the file needs one
        if (StringUtils.isEmpty(password) && FileChecker.isCorrupted(source)) {
            promptPassword(new TypedConvertTask(source, type, outputPath, callback));
            return;
        }
        buildTypedRequest(source, type, outputPath, password, callback);
    }

    /**
     * Shows the loading dialog and sends param to the service's convertToPdf call;
     * UrlDownloadCallback then downloads the returned URL to outputPath.
     */
    public static void requestConvert(HashMap<String, Object> param, String outputPath, Callback<String> callback) {
        ProgressDialogFragment loadingDialog = createLoadingDialog();
        com.priratra.globallibs.business.DocumentConverter.getInstance().convertToPdf(param, new UrlDownloadCallback(loadingDialog, callback, outputPath));
    }

    /**
     * Asks the service to render the source as pictures of the given output type and saves them as
     * images. On success the caller gets null rather than a path.
     */
    public static void convertToPictures(FileInfo source, String password, int outputType, Callback<String> callback) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("type", source.fileExt);
        param.put("url", source.uri);
        param.put("outtype", outputType);
        if (!StringUtils.isEmpty(password)) {
            // This request names the key "password", while the other requests here use "pwd".
            param.put("password", password);
        }
        ProgressDialogFragment loadingDialog = createLoadingDialog();
        com.priratra.globallibs.business.DocumentConverter.getInstance().convertToPic(param, new DownloadCallback<JSONObject>() {
            @Override
            public void onFailure(Object error) {
                finishFailure(loadingDialog, callback, error);
            }

            @Override
            public void onSuccess(JSONObject result) {
                if (result == null) {
                    finishFailure(loadingDialog, callback, null);
                    return;
                }
                // A missing or non-array "result" fails with a null error.
                JSONArray array = result.optJSONArray("result");
                if (array == null) {
                    finishFailure(loadingDialog, callback, null);
                    return;
                }

                // One request id is used for the whole batch, and buildFullName derives the save
                // name from it.
                String rid = AppUtils.generateRequestId(0);
                String fullname = source.buildFullName(rid);
                // urls keeps the array order, so entry i of the reply becomes URL i.
                String[] urls = new String[array.length()];
                for (int i = 0; i < array.length(); ++i) {
                    urls[i] = array.optString(i);
                }

                // A false return from saveImages counts as failure with a null error.
                if (!ImageSaver.saveImages(fullname, urls)) {
                    finishFailure(loadingDialog, callback, null);
                    return;
                }

                finishSuccess(loadingDialog, callback, null);
            }
        });
    }


    /**
     * Offers a choice of two options; OutputTypeTask receives the pick and runs the picture
     * export. The activity parameter hides the static field, which is left unchanged here.
     */
    public static void showConvertDialog(Activity activity, FileInfo source, String password, Callback<String> callback) {
        ChoiceDialogFragment dialog = new ChoiceDialogFragment();
        dialog.titleRes = Strings.outputDialogTitle;
        dialog.option1Res = Strings.outputDialogFirst;
        dialog.option2Res = Strings.outputDialogSecond;

        dialog.showIfNotShowing(activity);
        dialog.listener = new OutputTypeTask(source, password, callback);
    }

    /**
     * Shortcut for a from/to conversion to "pdf" with no password, so a flagged file triggers the
     * prompt first.
     */
    public static void convertToPdf(FileInfo source, String outputPath, Callback<String> callback) {
        convertOrUnlock(source, "pdf", outputPath, null, callback);
    }

    /**
     * Joins the text of every line in every region. Lines within a region are concatenated with no
     * separator, and each region ends with a newline. Example: regions
     * [[{"text":"Hi"},{"text":"there"}],[{"text":"Bye"}]] give "Hithere\nBye\n". Returns {error,
     * text}, with error null on success.
     */
    public static String[] parseOcrText(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        StringBuilder fullText = new StringBuilder();
        JSONObject result = jsonObject.optJSONObject("Result");
        // A missing "Result" or "regions" returns the ocrFailed message and empty text instead of
        // throwing.
        if (result == null) {
            return new String[]{AppInfo.context.getString(Strings.ocrFailed), ""};
        }
        JSONArray regions = result.optJSONArray("regions");
        if (regions == null) {
            return new String[]{AppInfo.context.getString(Strings.ocrFailed), ""};
        }

        for (int i = 0; i < regions.length(); i++) {
            JSONObject region = regions.optJSONObject(i);
            // A null region, or a region without "lines", is skipped entirely, and continue also
            // skips its newline.
            if (region == null)
                continue;
            JSONArray lines = region.optJSONArray("lines");
            if (lines == null)
                continue;

            for (int j = 0; j < lines.length(); j++) {
                JSONObject line = lines.optJSONObject(j);
                if (line == null)
                    continue;
                // optString gives "" for a line without "text".
                fullText.append(line.optString("text"));
            }
            fullText.append("\n");
        }

        return new String[]{null, fullText.toString()};
    }

    /**
     * Shows a password dialog on the main thread and resumes callback with the entry. If activity
     * is gone, it resumes at once with null so the request goes on without a password.
     */
    public static void promptPassword(Callback<String> callback) {
        if (UiUtils.isActivityGone(activity)) {
            callback.onSuccess(null);
            return;
        }

        AppHelper.runOnMain(() -> showInputDialog(Strings.enterPassword, callback));
    }

    /**
     * Returns the dialog even when it is not shown, so the finish methods can always dismiss it.
     */
    protected static ProgressDialogFragment createLoadingDialog() {
        ProgressDialogFragment loadingDialog = new ProgressDialogFragment();
        loadingDialog.messageType = Strings.loading;
        if (attachToActivity) {
            loadingDialog.showIfNotShowing(activity);
        }
        return loadingDialog;
    }

    /**
     * Shared end of every successful request. The raw Callback type lets one method deliver
     * results of any type.
     */
    protected static void finishSuccess(ProgressDialogFragment loadingDialog, Callback callback, Object result) {
        loadingDialog.dismissSelf();
        // Cleared before the callback runs, so a callback that starts another request must set
        // activity again.
        activity = null;
        callback.onSuccess(result);
    }

    /**
     * Failure counterpart of finishSuccess, with the steps in the same order.
     */
    protected static void finishFailure(ProgressDialogFragment loadingDialog, Callback callback, Object error) {
        loadingDialog.dismissSelf();
        activity = null;
        callback.onFailure(error);
    }

    /**
     * Wraps callback so that the password-resumed from/to path reports failures as convertFailed.
     */
    private static void submitFromToWithPassword(FileInfo source, String target, String outputPath, Callback<String> callback, String password) {
        submitFromTo(source, target, outputPath, password, new ErrorCodeCallback(callback));
    }

    private static void submitOutputType(FileInfo source, String password, Callback<String> callback, Integer outputType) {
        convertToPictures(source, password, outputType, callback);
    }

    /**
     * Same wrapping for the typed path, using ForwardingCallback.
     */
    private static void submitWithType(FileInfo source, String type, String outputPath, Callback<String> callback, String password) {
        buildTypedRequest(source, type, outputPath, password, new ForwardingCallback(callback));
    }

    /**
     * The input starts empty. TaskCallback turns both an entry and a cancel into onSuccess.
     */
    private static void showInputDialog(int titleRes, Callback<String> callback) {
        InputDialogManager.getInstance().showInputDialog(activity, titleRes, "", new TaskCallback(callback));
    }

    /**
     * Stores the inputs under "urls" as a String[] or a Uri[] depending on type, adds "type", and
     * sends the map to imageToWord. Any other element type adds no "urls" key.
     */
    @SuppressWarnings("unchecked")
    public static <T> void uploadUrls(List<T> uris, Class<T> type, String convertType, String outputPath, Callback<String> callback) {
        HashMap<String, Object> data = new HashMap<>();
        if (type.equals(String.class)) {
            data.put("urls", uris.toArray(new String[0]));
        } else if (type.equals(Uri.class)) {
            data.put("urls", uris.toArray(new Uri[0]));
        }
        data.put("type", convertType);
        imageToWord(data, outputPath, callback);
    }

    /**
     * Sends data to the service's imageToWord call; PdfDownloadCallback downloads the returned URL
     * to outputPath.
     */
    public static void imageToWord(HashMap<String, Object> data, String outputPath, Callback<String> callback) {
        ProgressDialogFragment loadingDialog = createLoadingDialog();
        com.priratra.globallibs.business.DocumentConverter.getInstance().imageToWord(data, new PdfDownloadCallback(loadingDialog, callback, outputPath));
    }

    /**
     * Sends data to the service's pdfToDoc call; FileDownloadCallback downloads the returned URL
     * to outputPath. The password travels inside data as "pwd".
     */
    public static void postTyped(HashMap<String, Object> data, String outputPath, String password, Callback<String> callback) {
        ProgressDialogFragment loadingDialog = createLoadingDialog();
        com.priratra.globallibs.business.DocumentConverter.getInstance().pdfToDoc(data, new FileDownloadCallback(loadingDialog, callback, outputPath));
    }
}
