/*
 * Shows a bottom sheet whose buttons either open a new blank Word, Excel or PPT document in the
 * editor or start one of four image recognition flows. Each recognition button closes the sheet
 * and asks VipPurchaseFlow to check the "ocr" function. The answer passes through a small callback
 * class, a static bridge, an access method that requests permissions, and then a start method.
 * Text and handwriting both end in startCaptureTask, which recognizes one captured picture and can
 * save the text as a txt file. Image-to-Word and image-to-Excel end in startBatchTask, which
 * converts every captured picture into one docx or xlsx file. All of these steps share the
 * activity field that onAttach sets.
 */
package ui.ocr;

import app.editor.LayoutIds;
import app.editor.ViewIds;

import app.analytics.Analytics;

import app.jalvinex.DocumentDialogs;
import app.jalvinex.DocumentSession;
import app.jalvinex.VipPurchaseFlow;

import app.media.FileInfo;
import app.media.FileUtils;

import app.core.AppHelper;
import app.core.AppInfo;

import app.dialogs.TipDialog;
import app.dialogs.ToastUtils;

import app.ocr.bridge.DocumentConverter;

import app.permission.PermissionHelper;

import com.priratra.globallibs.base.BaseBottomSheetDialog;
import com.priratra.globallibs.business.EditorUrlManager;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.ocr.OcrLibs;

import app.res.StringIds;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callback.Callback;

public class HomeFragment extends BaseBottomSheetDialog {
    public Activity activity;

    private View rootView;

    /**
     * These four public static bridges let the separate callback classes reach the private access
     * methods. The Boolean they receive is unboxed into the boolean parameter of the target
     * method.
     */
    public static void onExcelAccessChecked(HomeFragment fragment, Boolean enabled) {
        fragment.onExcelAccessGranted(enabled);
    }

    public static void onWordAccessChecked(HomeFragment fragment, Boolean enabled) {
        fragment.onWordAccessGranted(enabled);
    }

    public static void onOcrAccessChecked(HomeFragment fragment, Boolean enabled) {
        fragment.onOcrAccessGranted(enabled);
    }

    public static void onHandwritingAccessChecked(HomeFragment fragment, Boolean enabled) {
        fragment.onHandwritingAccessGranted(enabled);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // This cast fails with ClassCastException unless the host is an Activity. The recognition
        // flows later cast the same field to AppCompatActivity for PermissionHelper.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept because bindClickListeners and updateVipSigns look up buttons through
        // it after onCreateView has returned.
        rootView = inflater.inflate(LayoutIds.fragment_home, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        bindClickListeners();
    }

    void initViews() {

    }

    void bindClickListeners() {
        rootView.findViewById(ViewIds.btn_new_excel).setOnClickListener(this::onNewExcelClick);
        rootView.findViewById(ViewIds.btn_new_ppt).setOnClickListener(this::onNewPptClick);
        rootView.findViewById(ViewIds.btn_new_word).setOnClickListener(this::onNewWordClick);
        rootView.findViewById(ViewIds.btn_ocr_text).setOnClickListener(this::onOcrTextClick);
        rootView.findViewById(ViewIds.btn_handwriting).setOnClickListener(this::onHandwritingClick);
        rootView.findViewById(ViewIds.btn_img_to_docx).setOnClickListener(this::onImageToWordClick);
        rootView.findViewById(ViewIds.btn_img_to_xlsx).setOnClickListener(this::onImageToExcelClick);

        // In this class the VIP markers are set only here, once each time the view is created.
        updateVipSigns();
    }

    /**
     * Starts camera capture and then installs a listener for its two outcomes. onCaptureEnd sends
     * the first picture to DocumentConverter.recognizeUri and opens the result screen, and
     * onPreEditEnd saves the text it receives.
     */
    void startCaptureTask() {
        OcrLibs.startCapture(activity);
        OcrLibs.setOnTaskListener(new OcrLibs.OnTaskListener() {
            @Override
            public void onPreEditEnd(String value) {
                AppHelper.logDebug(value);
                // An empty value means the preview was cancelled: there is nothing to save.
                if (value.isEmpty()) return;
                JSONArray jArray;
                try {
                    jArray = new JSONArray(value);
                } catch (JSONException e) {
                    AppHelper.logException(e);
                    ToastUtils.showGenericErrorWithContext(activity);
                    return;
                }

                // optJSONObject returns null for a missing or non-object index, so an empty array
                // ends here without any message.
                JSONObject jObj = jArray.optJSONObject(0);
                // An empty array holds no result either.
                if (jObj == null) return;
                String picPath = jObj.optString("picpath");
                String result = jObj.optString("result");
                FileInfo info = FileUtils.parseFileInfo(picPath);
                // 识别结果以图片同名的 txt 文件保存
                FileUtils.writeStringToPath(FileUtils.makeUniquePath(
                        DocumentSession.getInstance().getLocalFilesDirPath(), info.fileName, "txt"), result);
                DocumentDialogs.showSavedMessageOnUiThread(activity);
            }

            @Override
            public void onCaptureEnd(String value) {
                // parseCaptureResult returns null both for unparseable JSON and for an empty
                // array, and both cases show the generic error toast here.
                JSONArray jArray = parseCaptureResult(value);
                if (jArray == null) {
                    ToastUtils.showGenericErrorWithContext(activity);
                    return;
                }

                JSONObject jObj = jArray.optJSONObject(0);
                // Capture mode reads only the first picture path, even when the array holds more
                // entries.
                File picFile = new File(jObj.optString("picpath"));

                // 使用自定义弹窗
                LoadingDialog loading = new LoadingDialog();
                loading.showIfNotShowing(activity);

                // Both callbacks dismiss the loading dialog before doing anything else, so it does
                // not stay up after recognition answers.
                DocumentConverter.recognizeUri(Uri.fromFile(picFile), new Callback<String>() {
                    @Override
                    public void onSuccess(String text) {
                        loading.dismissSelf();
                        try {
                            // The recognized text is stored under the same "result" key that
                            // onPreEditEnd reads, and the whole array is passed to startOCRResult.
                            // If the put fails, the result screen is not opened, although the
                            // loading dialog is already gone.
                            jArray.optJSONObject(0).putOpt("result", text);
                        } catch (JSONException e) {
                            AppHelper.logException(e);
                            return;
                        }
                        OcrLibs.startOCRResult(activity, jArray.toString());
                    }

                    @Override
                    public void onFailure(Object msg) {
                        loading.dismissSelf();
                        TipDialog.showMessageDialog(activity, msg);
                    }
                });
            }
        });
    }

    /**
     * This is the batch counterpart of startCaptureTask. fileType is both the target format given
     * to DocumentConverter.uploadUrls and the extension of the saved file, which the shown callers
     * set to "docx" or "xlsx". This listener ignores onPreEditEnd.
     */
    void startBatchTask(String fileType) {
        OcrLibs.startBatch(activity);
        OcrLibs.setOnTaskListener(new OcrLibs.OnTaskListener() {
            @Override
            public void onPreEditEnd(String value) {

            }

            @Override
            public void onCaptureEnd(String value) {
                JSONArray jArray = parseCaptureResult(value);
                if (jArray == null) {
                    ToastUtils.showGenericErrorWithContext(activity);
                    return;
                }

                // 非 VIP 只能处理一张图片
                if (jArray.length() > 1 && !LoginManager.getInstance().isVip()) {
                    // This runs when a non-VIP user captures more than one picture. For example,
                    // three pictures show this tip and convert nothing, while a single picture
                    // continues for every user.
                    ToastUtils.showResId(StringIds.batch_vip_tip);
                    return;
                }

                List<Uri> uris = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObj = jArray.optJSONObject(i);
                    File picFile = new File(jObj.optString("picpath"));
                    uris.add(Uri.fromFile(picFile));
                }

                // 使用自定义弹窗
                LoadingDialog loading = new LoadingDialog();
                loading.showIfNotShowing(activity);

                // The output path is built from the local files directory, the localized default
                // file name and fileType as the extension, so fileType xlsx produces an .xlsx file
                // there.
                String filePathToSave = FileUtils.makeUniquePath(
                        DocumentSession.getInstance().getLocalFilesDirPath(),
                        AppInfo.context.getString(StringIds.default_file_name), fileType);

                DocumentConverter.uploadUrls(uris, Uri.class, fileType, filePathToSave, new Callback<String>() {
                    @Override
                    public void onSuccess(String value) {
                        loading.dismissSelf();
                        DocumentDialogs.showSavedMessageOnUiThread(activity);
                    }

                    @Override
                    public void onFailure(Object msg) {
                        loading.dismissSelf();
                        TipDialog.showMessageDialog(activity, msg);
                    }
                });
            }
        });
    }

    /**
     * Returns the parsed array only when it has at least one entry. A JSON error is logged and
     * toasted here, and both failure cases return null for the caller to handle.
     */
    JSONArray parseCaptureResult(String value) {
        AppHelper.logDebug(value);
        JSONArray jArray = null;
        try {
            jArray = new JSONArray(value);
            int len = jArray.length();
            AppHelper.logDebug("onCaptureEnd: len=" + len);
            if (len < 1) {
                return null;
            }
        } catch (JSONException e) {
            AppHelper.logException(e);
            ToastUtils.showGenericErrorWithContext(activity);
            return null;
        }

        return jArray;
    }

    void updateVipSigns() {
        boolean isVip = LoginManager.getInstance().isVip();

        ImageView vipIcon = rootView.findViewById(ViewIds.btn_img_to_docx).findViewWithTag("vip_sign");
        // INVISIBLE hides the marker from VIP users but keeps its layout space, so the button
        // content does not shift. Each button must contain a child tagged vip_sign, because
        // findViewWithTag returns null otherwise.
        vipIcon.setVisibility(isVip ? View.INVISIBLE : View.VISIBLE);

        vipIcon = rootView.findViewById(ViewIds.btn_img_to_xlsx).findViewWithTag("vip_sign");
        vipIcon.setVisibility(isVip ? View.INVISIBLE : View.VISIBLE);

        vipIcon = rootView.findViewById(ViewIds.btn_ocr_text).findViewWithTag("vip_sign");
        vipIcon.setVisibility(isVip ? View.INVISIBLE : View.VISIBLE);

        vipIcon = rootView.findViewById(ViewIds.btn_handwriting).findViewWithTag("vip_sign");
        vipIcon.setVisibility(isVip ? View.INVISIBLE : View.VISIBLE);
    }

    // 新建Excel
    private void onNewExcelClick(View v) {
        closeDialog();
        Analytics.logEvent("新建Excel");
        openNewDocument(1);
    }

    // 新建PPT
    private void onNewPptClick(View v) {
        closeDialog();
        Analytics.logEvent("新建PPT");
        openNewDocument(2);
    }

    // 新建Word
    private void onNewWordClick(View v) {
        closeDialog();
        Analytics.logEvent("新建Word");
        openNewDocument(0);
    }

    // 文本识别
    private void onOcrTextClick(View v) {
        Analytics.logEvent("OCR文字提取");
        closeDialog();
        // The function check starts after the sheet is closed, and its callback keeps a reference
        // to this fragment so the flow can continue.
        VipPurchaseFlow.getInstance().checkFunc(activity, "ocr", new TextOcrCallback(this));
    }

    // 手写功能
    private void onHandwritingClick(View v) {
        Analytics.logEvent("手写转文本");
        closeDialog();
        // Handwriting uses the same "ocr" function key as text recognition and ends in the same
        // startCaptureTask.
        VipPurchaseFlow.getInstance().checkFunc(activity, "ocr", new HandwritingOcrCallback(this));
    }

    // 图片转Word
    private void onImageToWordClick(View v) {
        Analytics.logEvent("图片转word");
        closeDialog();
        VipPurchaseFlow.getInstance().checkFunc(activity, "ocr", new WordOcrCallback(this));
    }

    // 图片转Excel
    private void onImageToExcelClick(View v) {
        Analytics.logEvent("图片转excel");
        closeDialog();
        VipPurchaseFlow.getInstance().checkFunc(activity, "ocr", new ExcelOcrCallback(this));
    }

    // type：0 为 Word，1 为 Excel，2 为 PPT
    private void openNewDocument(int type) {
        String url = EditorUrlManager.getInstance().getNewDocUrl(type);
        String title = EditorUrlManager.getInstance().getNewDocTitle(type);
        DocumentSession.getInstance().openFileById(activity, url, title);
    }

    /**
     * Two gates apply in order: the function check result here, then the permission result in the
     * matching start method. A false at either step ends the flow without any message.
     */
    private void onOcrAccessGranted(boolean granted) {
        if (!granted) {
            return;
        }
        PermissionHelper.requestPermission((AppCompatActivity) activity, allowed -> startOcrCapture(allowed));
    }
    private void onHandwritingAccessGranted(boolean granted) {
        if (!granted) {
            return;
        }
        PermissionHelper.requestPermission((AppCompatActivity) activity, allowed -> startHandwritingCapture(allowed));
    }
    private void onWordAccessGranted(boolean granted) {
        if (!granted) {
            return;
        }

        PermissionHelper.requestPermission((AppCompatActivity) activity, allowed -> startDocxBatch(allowed));
    }
    private void onExcelAccessGranted(boolean granted) {
        if (!granted) {
            return;
        }

        PermissionHelper.requestPermission((AppCompatActivity) activity, allowed -> startXlsxBatch(allowed));
    }
    /**
     * The start methods are the second gate, and only an allowed permission result reaches
     * startBatchTask or startCaptureTask.
     */
    private void startDocxBatch(boolean granted) {
        if (!granted) {
            return;
        }
        startBatchTask("docx");
    }
    private void startXlsxBatch(boolean granted) {
        if (!granted) {
            return;
        }
        startBatchTask("xlsx");
    }
    private void startOcrCapture(boolean granted) {
        if (!granted) {
            return;
        }
        startCaptureTask();
    }
    private void startHandwritingCapture(boolean granted) {
        if (!granted) {
            return;
        }
        startCaptureTask();
    }
}
