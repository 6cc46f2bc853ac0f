/*
 * Hosts an editor view for the document held by the shared DocumentSession, and keeps a loading
 * overlay up until both a fixed delay has passed and the editor is ready. onCreate restores the
 * session if needed and builds the editor. refreshDocument then shows the overlay, and loadSession
 * opens the document, uploading it first when the session has no URL. Editor menu events start
 * share flows: each runs a pay check, registers a follow-up callback with the editor, then exports
 * and shares the file. The delay timer, the editor's ready event and the upload error path all
 * share the pendingLoads counter.
 */
package app.editor;

import app.analytics.Analytics;
import app.callback.Callback;
import app.core.AppHelper;
import app.dialogs.ToastUtils;
import app.jalvinex.ActivityNavigator;
import app.jalvinex.AppLauncher;
import app.jalvinex.DocumentDialogs;
import app.jalvinex.DocumentSession;
import app.jalvinex.VipPurchaseFlow;
import app.editor2.DocEditorUtils;
import app.editor2.EditorEventListener;
import app.editor2.EditorView;
import app.files.ShareHelper;
import app.media.FileInfo;
import app.media.FileUtils;
import events.ReportService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.EventReporter;
import com.priratra.globallibs.business.LoginManager;

public class DocEditorActivity2 extends BaseActivity {
    protected EditorView editorView;
    String documentName;

    /**
     * Delay in milliseconds before the timer's share of the loading count is released.
     */
    final int loadingDelayMs = 3000;
    /**
     * Counts outstanding loading steps. Each increment in scheduleLoadingHide or loadSession is
     * matched by one hideLoadingIfIdle call, from the timer, the editor's onReady or an upload
     * error.
     */
    int pendingLoads = 0;

    /**
     * Runs when the editor reports it closed, so that event closes this screen.
     */
    private void reportAndFinish() {
        ReportService.getInstance()
                .post(30003, editorView.isSaveable());
        finish();
    }

    private void openDocument() {
        DocumentSession session = DocumentSession.getInstance();
        editorView.openDocument(
                session.mDocUrl, documentName, session.mLocalFile, (int) session.docSize
        );
    }

    /**
     * Called from the VIP button's pay check. The Boolean is never read; only the login state
     * decides whether the overlay closes.
     */
    void onVipChecked(Boolean vipChecked) {
        if (!LoginManager.getInstance().isLoggedIn()) return;//如果没有登录不处理
        hideLoadingOverlay();
    }

    static void ignoreResult(Boolean ignored) {
    }

    /**
     * Last step of the plain share flow. It shares the local copy named by the document's full
     * name under the session's local files dir, then closes the report opened by reportStart(0) in
     * shareDocument.
     */
    void onExportDone(FileInfo document, Object ignored) {
        String filePath = DocumentSession.getInstance().getLocalFilesDirPath() + document.getFullName();
        //分享文件
        ShareHelper.shareFilePath(this, filePath);
        EventReporter.getInstance().reportEnd(0);
    }

    /**
     * Unboxing vipChecked means a null result throws. When the check passes, the VIP flag is
     * refreshed and ShareCallback is handed to the editor, so the share goes on only when the
     * editor invokes it.
     */
    void handleShareResult(FileInfo document, Boolean vipChecked) {
        if (!vipChecked) return;//如果没有检测到VIP退出

        editorView.setVIP(LoginManager.getInstance().isLoggedIn());
        editorView.setEditorListener(new ShareCallback(this, document));
    }

    void handleImageShareResult(FileInfo document, Boolean isVip) {
        if (!isVip) return;
        editorView.setVIP(LoginManager.getInstance().isLoggedIn());
        editorView.setEditorListener(new OpenDocCallback(this, document));
    }

    void onOpenDocument(FileInfo document, Object ignored) {
        DocumentDialogs.showConvertDialog(this, document);
    }

    void onPdfExportDone(String pdfPath, Object ignored) {
        ShareHelper.shareFilePath(this, pdfPath);
        EventReporter.getInstance().reportEnd(1);
    }

    /**
     * Builds the PDF target in the cache dir and exports there; for example, dir /c and file name
     * report give /c/report.pdf. ExportPathCallback keeps the path so it can be shared after the
     * export.
     */
    void exportPdf(FileInfo document, Object ignored) {
        String pdfPath = FileUtils.getCacheDirPath() +
                "/" + document.fileName + ".pdf";

        DocumentDialogs.exportAs(
                this, document, pdfPath, new ExportPathCallback(this, pdfPath)
        );
    }

    void handlePdfShareResult(FileInfo document, Boolean vipChecked) {
        if (!vipChecked) return;

        editorView.setVIP(LoginManager.getInstance().isLoggedIn());
        editorView.setEditorListener(new PdfExportCallback(this, document));
    }

    /**
     * Hides the whole overlay, unlike hideLoadingIfIdle, which only swaps the indicator for the
     * action button. It then calls the onLoadingHidden hook.
     */
    void hideLoadingOverlay() {
        ViewGroup loadingContainer = findViewById(ViewIds.loadingContainer);
        loadingContainer.setVisibility(View.GONE);
        onLoadingHidden();
    }

    EditorEventListener editorListener = new EditorEventListener() {

        private void hideLoadingFromEditor(){
            hideLoadingIfIdle();
        }

        @Override
        public void onClosed() {
            finishOnMainThread();
        }

        @Override
        public void onSaved(String localPath, boolean success, Callback callback) {
        }

        @Override
        public void onReady() {
            runUI(()->{
                hideLoadingFromEditor();
            });
        }

        @Override
        public void onEvent(String type, Object info) {
            AppHelper.logDebug("onEditorMenu = " + type);
            // type must be non-null, since equals is called on it. "print" takes the same PDF
            // route as "shareaspdf", and any other type is ignored.
            if (type.equals("share"))  {
                FileInfo documentInfo = FileUtils.parseFileInfo(DocumentSession.getInstance().mLocalFile);
                shareDocument(documentInfo);
            } else if (type.equals("shareaspdf")) {
                FileInfo documentInfo = FileUtils.parseFileInfo(DocumentSession.getInstance().mLocalFile);
                shareAsPdf(documentInfo);
            } else if (type.equals("shareasimg")) {
                FileInfo documentInfo = FileUtils.parseFileInfo(DocumentSession.getInstance().mLocalFile);
                shareAsImage(documentInfo);
            } else if (type.equals("print")) {
                FileInfo documentInfo = FileUtils.parseFileInfo(DocumentSession.getInstance().mLocalFile);
                shareAsPdf(documentInfo);
            }
        }

        @Override
        public void onError(){
            // An editor error opens the recovery screen without finishing this one.
            ActivityNavigator.getInstance().openRecoveryScreen(DocEditorActivity2.this);
        }
    };

    /**
     * Empty hooks for subclasses. refreshDocument calls onDocumentLoaded when a paywall is needed
     * and onDocumentUnavailable otherwise, and the action button also calls onDocumentUnavailable.
     */
    protected void onDocumentUnavailable(){}

    void loadSession() {
        // Counted before the branch. The editor's onReady releases it after openDocument runs, or
        // the upload error path releases it when no document is opened.
        pendingLoads++;
        if (DocumentSession.getInstance().mDocUrl != null) {
            openDocumentOnMainThread();
        } else {
            DocumentSession.getInstance().uploadCurrent(
                    new Callback() {
                        @Override
                        public void onSuccess(Object o) {
                            openDocumentOnMainThread();
                        }

                        @Override
                        public void onError(Object o) {
                            // On upload error only a toast is shown and nothing is opened; the
                            // load counts as finished.
                            ToastUtils.showResultWithContext(DocEditorActivity2.this,o);
                            runUI(()->hideLoadingIfIdle());
                        }
                    }
            );
        }
    }

    /**
     * documentName must be set before showLoadingState, which writes it into the title view. With
     * a paywall the count goes 0→1 in scheduleLoadingHide, then 1→2 in loadSession, 2→1 on onReady
     * and 1→0 when the timer fires, and only then does the indicator hide.
     */
    void refreshDocument() {
        documentName = FileUtils.getFileName(
                DocumentSession.getInstance().mLocalFile
        );

        showLoadingState();
        if(AppLauncher.getInstance().needsPaywall()){
            onDocumentLoaded();
        }else {
            onDocumentUnavailable();
        }
        loadSession();
    }
    protected void onDocumentLoaded(){}

    /**
     * Reloads from whatever the session now holds, rerunning the overlay and load steps on the
     * existing editor view.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshDocument();
    }


    /**
     * Fills the session only when it has no local file; entries 0 and 2 of the saved array become
     * the URL and the local path. With nothing saved the screen finishes, which onCreate checks
     * through isFinishing.
     */
    void restoreSession() {
        if (DocumentSession.getInstance().mLocalFile == null) {
            AppHelper.logDebug("restoreSession");
            String[] session = DocEditorUtils.getSavedSession();
            if (session == null) {
                finish();
                return;
            }
            DocumentSession.getInstance().mDocUrl = session[0];
            DocumentSession.getInstance().mLocalFile = session[2];
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null, so the base class gets no saved state.
        super.onCreate(null);
        AppHelper.logDebug("DocEditorActivity start ---------------------------------");

        // Secure mode is turned on only when the user is not logged in and isGlobalApp is false.
        if (!LoginManager.getInstance().isLoggedIn() && !AppHelper.isGlobalApp()) {
            enableSecure();
        }

        setContentView(LayoutIds.docEditor);

        restoreSession();
        // Returns before the editor is created, which is why onResume and onPause null-check
        // editorView.
        if (isFinishing()) return;
        editorView = DocEditorUtils.createEditorView(DocumentSession.getInstance().mDocUrl);
        editorView.setActivity(this);
        editorView.setVIP(LoginManager.getInstance().isLoggedIn());
        editorView.setListener(editorListener);

        ViewGroup editorContainer = findViewById(ViewIds.editorContainer);
        editorContainer.addView(editorView);

        findViewById(ViewIds.actionButton).setOnClickListener(v -> {
            hideLoadingOverlay();
            onDocumentUnavailable();
        });

        findViewById(ViewIds.vipButton).setOnClickListener(
                v -> VipPurchaseFlow.getInstance().checkPay(
                        DocEditorActivity2.this, new VipCheckCallback(DocEditorActivity2.this)
                )
        );

        // Must follow editor creation, because openDocument calls into editorView.
        refreshDocument();

        // The purchase result is discarded by NoOpCallback.
        VipPurchaseFlow.getInstance().startPurchase(DocEditorActivity2.this, new NoOpCallback()
        );
    }

    /**
     * reportStart(0) here pairs with reportEnd(0) in onExportDone; ShareDocumentCallback receives
     * the pay check result.
     */
    void shareDocument(FileInfo document) {
        Analytics.logEvent("分享", "editor");
        EventReporter.getInstance().reportStart(0);

        VipPurchaseFlow.getInstance().checkPay(
                this, new ShareDocumentCallback(this, document)
        );
    }

    void shareAsImage(FileInfo document) {
        Analytics.logEvent("分享为图片", "editor");
        EventReporter.getInstance().reportStart(1);
        VipPurchaseFlow.getInstance().checkPay(
                DocEditorActivity2.this, new ImageShareCallback(
                        this, document
                )
        );
    }

    /**
     * Also used for print; reportStart(1) here pairs with reportEnd(1) in onPdfExportDone.
     */
    void shareAsPdf(FileInfo document) {
        Analytics.logEvent("分享为PDF", "editor");
        EventReporter.getInstance().reportStart(1);
        VipPurchaseFlow.getInstance().checkPay(
                DocEditorActivity2.this, new PdfShareCallback(
                        this, document
                )
        );
    }


    @Override
    public void onBackPressed() {
        // Does not call super, so a back press releases the editor instead of running the default
        // back handling.
        if (editorView != null) editorView.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        editorView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (editorView != null) editorView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (editorView != null) editorView.onPause();
    }

    /**
     * Without a paywall the overlay is hidden and no timer step is counted, so only loadSession's
     * step stays pending.
     */
    void showLoadingState() {
        if (AppLauncher.getInstance().needsPaywall()) {
            findViewById(ViewIds.loadingContainer).setVisibility(View.VISIBLE);
            findViewById(ViewIds.loadingIndicator).setVisibility(View.VISIBLE);
            findViewById(ViewIds.actionButton).setVisibility(View.GONE);
            ((TextView) findViewById(ViewIds.titleView)).setText(documentName);
            scheduleLoadingHide();
        } else {
            findViewById(ViewIds.loadingContainer).setVisibility(View.GONE);
        }
    }

    void hideLoadingIfIdle() {
        // Pre-decrement: 2→1 returns, while 1→0, or any drop below zero, hides the indicator and
        // shows the action button.
        if (--pendingLoads > 0) return;
        findViewById(ViewIds.loadingIndicator).setVisibility(View.GONE);
        findViewById(ViewIds.actionButton).setVisibility(View.VISIBLE);
    }

    /**
     * Counts the timer as a pending step that is released after loadingDelayMs (3000 ms), so the
     * indicator stays at least that long even when the editor is ready first.
     */
    void scheduleLoadingHide() {
        pendingLoads++;
        AppHelper.runOnActivityDelayed(
                this,
                loadingDelayMs,
                () -> {
                    onLoadingDelayElapsed();
                }
        );
    }

    private void onLoadingDelayElapsed() {
        hideLoadingIfIdle();
    }

    protected void onLoadingHidden(){}

    /**
     * The editor and upload callbacks reach the UI through these runUI wrappers.
     */
    void finishOnMainThread() {
        runUI(()->reportAndFinish());
    }

    void openDocumentOnMainThread() {
        runUI(()->openDocument());
    }
}
