/*
 * Holds the state of the one document being opened, through a lazily created singleton. Three
 * entry points (a local FileInfo, a remote URL and a document id) each clear the old state, set
 * fields, and then ask VipPurchaseFlow.checkUnlock, passing one of three callback classes. On a
 * true result the callback reaches openEditor and then uploadAndOpen. That method normalizes the
 * extension and opens the editor at once when a URL is known or needsPaywall is true. Otherwise it
 * fetches an edit URL through EditorUrlManager while a loading indicator is shown. The fields must
 * be set before checkUnlock, because the callbacks read them later from the same object.
 */
package app.jalvinex;

import android.app.Activity;

import app.callback.Callback;

import app.core.AppInfo;
import app.dialogs.ToastUtils;
import app.editor2.DocEditorUtils;
import app.files.FileChecker;
import app.files.StringUtils;
import app.media.FileInfo;
import app.media.FileUtils;
import app.text.SizeMessages;
import app.text.StringRes;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.EditorUrlManager;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.globallibs.ui.UiUtils;

public class DocumentSession {

    private static DocumentSession instance;

    /**
     * Set only by openFile, and the fallback source for uploadCurrent when no document id is
     * present.
     */
    public FileInfo mFileInfo;

    /**
     * Set by openRemoteFile or by a successful URL fetch. A non-null value makes uploadAndOpen
     * skip the upload.
     */
    public String mDocUrl;

    /**
     * clearState leaves this field as is; every entry point overwrites it instead.
     */
    public String mLocalFile;

    /**
     * Starts at 1 and is reset to 1 by openFileById; openFile and openRemoteFile store the real
     * size.
     */
    public long docSize = 1;

    /**
     * Takes precedence over mFileInfo in uploadCurrent.
     */
    public String mDocId;

    /**
     * These static bridges let the separate callback classes reach the private continue methods.
     */
    public static void applySaveResult(DocumentSession session, Activity activity, Boolean bool) {
        session.continueSave(activity, bool);
    }

    public static void applyExportResult(DocumentSession session, Activity activity, Boolean bool) {
        session.continueExport(activity, bool);
    }

    public static void applyImportResult(DocumentSession session, Activity activity, Boolean bool) {
        session.continueImport(activity, bool);
    }

    public static DocumentSession getInstance() {
        if (instance == null) {
            instance = new DocumentSession();
        }
        return instance;
    }

    private void continueExport(Activity activity, Boolean bool) {
        // A false result ends the flow silently, and no editor is opened.
        if (bool == false) return;
        openEditor(activity);
    }

    private void continueImport(Activity activity, Boolean bool) {
        if (bool == false) return;
        openEditor(activity);
    }

    private void continueSave(Activity activity, Boolean bool) {
        if (bool == false) return;
        openEditor(activity);
    }


    void uploadAndOpen(Activity activity) {
        // Rewritten before any branch, so even a direct open sees the normalized name.
        mLocalFile = DocEditorUtils.toModernExtension(mLocalFile);

        // Reads the singleton's URL rather than this object's; the two are the same whenever this
        // object is the singleton.
        if (getInstance().mDocUrl != null) {
            ActivityNavigator.getInstance().openDocEditor(activity);
            return;
        }

        // A non-VIP user of the global app opens the editor without any upload or URL fetch.
        if (AppLauncher.getInstance().needsPaywall()) {
            ActivityNavigator.getInstance().openDocEditor(activity);
            return;
        }

        // The activity must be a BaseActivity here, or the cast throws.
        BaseActivity ba = (BaseActivity) activity;
        if (UiUtils.isActivityGone(ba)) {
            return;
        }
        ba.showLoading();
        uploadCurrent(new Callback() {
            @Override
            public void onSuccess(Object o) {
                // If the activity is already gone, the loading indicator is left as is and the
                // editor is not opened.
                if (UiUtils.isActivityGone(ba)) {
                    return;
                }
                ba.hideLoading();
                ActivityNavigator.getInstance().openDocEditor(activity);
            }

            @Override
            public void onError(Object o) {
                ba.hideLoading();
                ToastUtils.showNetworkError();
            }
        });
    }

    void openEditor(Activity activity) {
        uploadAndOpen(activity);
    }


    public String getLocalFilesDirPath() {
        // The trailing slash lets callers append a file name directly, giving for example
        // .../files/myfiles/report.docx.
        return AppInfo.context.getFilesDir().getAbsolutePath() + "/myfiles/";
    }

    /**
     * 打开文件
     *
     * @param reuseName false=使用清理后的原文件名，true=按文件目录生成目标路径
     */
    public void openFile(Activity activity, FileInfo fileInfo, boolean reuseName) {
        // Clearing first stops the previous document from carrying over; a leftover mDocUrl, for
        // example, would skip the upload.
        clearState();

        if (FileChecker.scanZipEntries(fileInfo).flagged) {
            ToastUtils.showResource(activity, StringRes.fileCheckFailed);
            return;
        }

        // Example: a non-VIP file of 15 MB (15,728,640 bytes) exceeds 10,485,760 and is refused. A
        // VIP file of the same size passes, while anything above 104,857,600 bytes is refused for
        // everyone. A non-VIP file over 100 MB gets the free-limit message, since that check runs
        // first.
        if (!LoginManager.getInstance().isVip()
                && fileInfo.fileSize > 10 * 1024 * 1024) {
            ToastUtils.showTextWithContext(activity, SizeMessages.freeSizeLimit(10));
            ToastUtils.showAuthError();
            return;
        }

        if (fileInfo.fileSize > 100 * 1024 * 1024) {
            ToastUtils.showTextWithContext(activity, SizeMessages.maxSizeLimit(100));
            return;
        }

        mFileInfo = fileInfo;
        docSize = fileInfo.fileSize;
        // true builds the path from the file directory; false joins the sanitized full name to the
        // local files directory.
        if (reuseName) {
            mLocalFile = FileUtils.buildTargetPath(getLocalFilesDirPath(), fileInfo);
        } else {
            String safeName = StringUtils.sanitizeFileName(fileInfo.getFullName());
            mLocalFile = getLocalFilesDirPath() + safeName;
        }

        // The ExportFileCallback result goes to applyExportResult.
        VipPurchaseFlow.getInstance().checkUnlock(activity, new ExportFileCallback(this, activity));
    }

    /**
     * 打开远程文件
     */
    public void openRemoteFile(Activity activity, String url, String localPath, long fileSize) {
        clearState();
        // Setting the URL here means uploadAndOpen opens the editor without fetching one.
        mDocUrl = url;
        mLocalFile = localPath;
        docSize = fileSize;
        VipPurchaseFlow.getInstance().checkUnlock(activity, new ChooseFileCallback(this, activity));
    }

    /**
     * 通过文档ID打开文件
     */
    public void openFileById(Activity activity, String docId, String fileName) {
        clearState();
        mDocId = docId;
        // The FileInfo is parsed from the id, and its name is then replaced with the one passed in
        // before the target path is built.
        FileInfo fi = FileUtils.parseFileInfo(docId);
        fi.fileName = fileName;
        docSize = 1;
        mLocalFile = FileUtils.buildTargetPath(getLocalFilesDirPath(), fi);
        VipPurchaseFlow.getInstance().checkUnlock(activity, new ImportFileCallback(this, activity));
    }

    void clearState() {
        mFileInfo = null;
        mDocId = null;
        mDocUrl = null;
    }

    public void uploadCurrent(Callback callback) {
        // When neither field is set, the callback is never called.
        if (mDocId != null) {
            editByCloudId(mDocId, callback);
        } else if (mFileInfo != null) {
            editByFile(mFileInfo, callback);
        }
    }

    void editByCloudId(String docId, Callback callback) {
        EditorUrlManager.getInstance().openDocument(docId, "edit", new Callback<String>() {
            @Override
            public void onError(Object err) {
                callback.onError(err);
            }

            @Override
            public void onSuccess(String url) {
                // The URL is stored before the caller is notified, so code that runs in onSuccess
                // already sees it.
                mDocUrl = url;
                callback.onSuccess(url);
            }
        });
    }

    void editByFile(FileInfo fi, Callback callback) {
        EditorUrlManager.getInstance().openFile(fi, "edit", new Callback<String>() {
            @Override
            public void onError(Object err) {
                callback.onError(err);
            }

            @Override
            public void onSuccess(String url) {
                mDocUrl = url;
                callback.onSuccess(url);
            }
        });
    }


}
