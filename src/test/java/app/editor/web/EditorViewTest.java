/*
 * Drives the editor screen's web view from the page's side by calling the JavaScript bridge object
 * directly, then checks what the app does in response. Each test first calls open, which sets the
 * document session's fields, builds the screen and picks up the view and the bridge. Those three
 * fields are replaced on every call, so later calls act on the newest screen. Requests the page
 * would make are replayed through the view's WebViewClient with a minimal GET request. Results
 * show up as toasts, dialogs, evaluated scripts, local file contents or calls the shadow records.
 */
package app.editor.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.find;
import static support.Ui.settle;
import static support.Ui.tap;
import static support.Ui.until;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import app.core.DrawableRes;
import app.dialogs.CustomerServiceDialogFragment;
import app.dialogs.ProgressDialogFragment;
import app.dialogs.TipDialog;
import app.editor.ViewIds;
import app.editor2.DocEditorUtils;
import app.jalvinex.DocumentSession;
import app.res.StringRes;
import appserver.AppServer;
import com.galdevik.exceler.RecoveryActivity;
import com.priratra.globallibs.business.CacheFileManager;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.globallibs.ui.UiUtils;
import com.velritec.doceditor.DocEditorActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import res.StringIds;

/**
 * The in-app editor view in the editor screen, with the stand-in editor page's side played by the
 * test: it calls the bridge the app adds to the page as the page's script does.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorViewTest {
    private AppServer server;
    /** The document on the server, the template the user opened: the page's fileUrl. */
    private String serverCopy;
    /**
     * The template's bytes read from the test resources, which is what the app must write wherever
     * it fetches the server copy.
     */
    private byte[] serverBytes;
    /**
     * The local document, reset to "the first draft" (15 bytes) before each test.
     */
    private File doc;
    private DocEditorActivity editor;
    private EditorView view;
    private EditorJsBridge page;

    @Before
    public void start() throws Exception {
        server = AppServer.start(Integer.getInteger("app.server.port"));
        // Login setup must finish before the guest login, so the wait comes first with a limit of
        // 15.
        assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
        support.Ui.logInAsGuest();
        serverCopy = "http://127.0.0.1:" + Integer.getInteger("app.server.port") + "/templates/cover-letter.docx";
        serverBytes = getClass().getResourceAsStream("/appserver/templates/cover-letter.docx").readAllBytes();
        doc = new File(DocumentSession.getInstance().getLocalFilesDirPath(), "report.docx");
        doc.getParentFile().mkdirs();
        Files.write(doc.toPath(), "the first draft".getBytes());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The page's URL as EditorUrlManager makes it from the editor session for the document. */
    private String pageUrl() throws Exception {
        return "http://127.0.0.1/assets/office_editor/editor_inapp.html?env=android&action=edit&fileUrl="
                + URLEncoder.encode(serverCopy, "UTF-8") + "&";
    }

    /** Opens the editor screen on the document at the URL, as DocumentSession leaves it for the screen. */
    private void open(String url, String path, long size) throws InterruptedException {
        // The session fields are set before the screen is built so that the new screen reads this
        // document.
        DocumentSession.getInstance().mDocUrl = url;
        DocumentSession.getInstance().mLocalFile = path;
        DocumentSession.getInstance().docSize = size;
        editor = Robolectric.buildActivity(DocEditorActivity.class).setup().get();
        // The editor view is taken as the first child of the container.
        view = (EditorView) ((ViewGroup) editor.findViewById(ViewIds.editorContainer)).getChildAt(0);
        // The bridge is fetched by the name the app registers it under on the view.
        page = (EditorJsBridge) shadowOf(view).getJavascriptInterface("ReactNativeWebView");
        // Gives the main looper time to run the work the new screen posts.
        settle(200);
    }

    private void open() throws Exception {
        open(pageUrl(), doc.getPath(), doc.length());
    }

    /**
     * Only the URL matters to the interception; the other answers describe a plain GET subframe
     * request with no headers and no gesture.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** What the view's WebViewClient answers the page's request for the URL with, or null. */
    private byte[] served(String url) throws Exception {
        WebResourceResponse response = shadowOf(view).getWebViewClient().shouldInterceptRequest(view, request(url));
        // A null response means the app leaves the request to the WebView to load normally.
        return response == null ? null : response.getData().readAllBytes();
    }

    private void post(String message) throws InterruptedException {
        // Bridge calls can hand work to the main thread, so each message is followed by a settle.
        page.postMessage(message);
        settle(200);
    }

    private static String text(int id) {
        return UiUtils.getStringRes(id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private TipDialog tip() {
        return find(editor.getSupportFragmentManager(), TipDialog.class);
    }

    private static String content(TipDialog dialog) {
        return ((android.widget.TextView) dialog.requireView().findViewById(DrawableRes.J1)).getText().toString();
    }

    @Test
    public void theEditorPageIsServedFromTheAppsAssetsAndItsSessionKept() throws Exception {
        open();
        assertEquals(pageUrl(), shadowOf(view).getLastLoadedUrl());
        // The saved session holds the marked page URL, the file name, the path and the size. "15"
        // is the byte length of "the first draft".
        assertArrayEquals(new String[] {"last_open:" + pageUrl(), "report.docx", doc.getPath(), "15"},
                DocEditorUtils.getSavedSession());
        assertEquals(pageUrl(), DocEditorUtils.getRecentSessions().get(0).getString("editorurl"));
        // The page is served from the app's assets even though its URL points at a loopback host.
        assertArrayEquals(editor.getAssets().open("office_editor/editor_inapp.html").readAllBytes(), served(pageUrl()));

        // The page's "init" is the editor's load: with the overlay's time up too, its button shows.
        settle(3200);
        // After 3200 of settling the button is still hidden, so only the page's init message makes
        // it visible.
        assertEquals(View.GONE, editor.findViewById(ViewIds.actionButton).getVisibility());
        post("{\"action\":\"init\"}");
        assertEquals(View.VISIBLE, editor.findViewById(ViewIds.actionButton).getVisibility());
    }

    @Test
    public void thePagesSaveWritesItsChunksIntoTheLocalFile() throws Exception {
        open();
        page.docChanged();
        assertTrue(page.isDocChanged());
        // Starting the save shows a progress dialog that stays up until the chunks are finished.
        page.startSaveBlob(true);
        settle(200);
        assertTrue(find(editor.getSupportFragmentManager(), ProgressDialogFragment.class).isDialogShowing());
        // Chunks arrive Base64-encoded and are decoded and appended in order, so "Dear " then
        // "reader" gives "Dear reader", replacing the draft.
        page.saveBlob(Base64.getEncoder().encodeToString("Dear ".getBytes()));
        page.saveBlob(Base64.getEncoder().encodeToString("reader".getBytes()));
        page.finishSaveBlob();
        settle(200);
        assertEquals("Dear reader", Files.readString(doc.toPath()));
        assertEquals(text(StringIds.saveSuccess), toast());
        assertFalse(page.isDocChanged());
        assertNull(find(editor.getSupportFragmentManager(), ProgressDialogFragment.class));

        // A local file that cannot be written: the save fails and says so, and the changes stay unsaved.
        open(pageUrl(), doc.getParent() + "/gone/report.docx", 15);
        page.docChanged();
        page.startSaveBlob(true);
        settle(200);
        // The failure toast already appears after the start call, before any chunk arrives.
        assertEquals(text(StringIds.saveFailed), toast());
        page.saveBlob(Base64.getEncoder().encodeToString("Dear ".getBytes()));
        page.finishSaveBlob();
        // Chunks sent after a failed start leave the changed flag set.
        assertTrue(page.isDocChanged());
    }

    @Test
    public void savingDownloadingAndQuittingWithChangesFetchTheServersCopy() throws Exception {
        open();
        // A save message carrying a URL makes the app download that copy over the local file; the
        // download runs off the main thread, hence the wait.
        post("{\"action\":\"save\",\"url\":\"" + serverCopy + "\"}");
        assertTrue(until(() -> text(StringIds.saveSuccess).equals(toast()), 10));
        assertArrayEquals(serverBytes, Files.readAllBytes(doc.toPath()));

        page.downloadURL(serverCopy);
        assertTrue(until(() -> text(StringIds.downloadSuccess).equals(toast()), 10));
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The downloaded copy is stored in the public Downloads directory under the local
        // document's name, not the server file's name.
        assertArrayEquals(serverBytes, Files.readAllBytes(new File(downloads, "report.docx").toPath()));

        // Quitting with nothing to save closes the screen.
        post("{\"action\":\"quit\",\"url\":\"\"}");
        assertTrue(editor.isFinishing());

        // Quitting with changes asks to save them first; yes saves the server's copy, then closes.
        Files.write(doc.toPath(), "the first draft".getBytes());
        open();
        post("{\"action\":\"quit\",\"url\":\"" + serverCopy + "\"}");
        assertEquals(text(StringRes.saveContent), content(tip()));
        // After this tap the screen saves the server copy and then finishes.
        tap(tip().requireView(), DrawableRes.A1);
        assertTrue(until(() -> editor.isFinishing(), 10));
        assertArrayEquals(serverBytes, Files.readAllBytes(doc.toPath()));
    }

    @Test
    public void pageErrorsReloadOrOfferCustomerService() throws Exception {
        open();
        // The error code comes as a JSON string inside the url field; this code leads straight to
        // one reload.
        post("{\"action\":\"err\",\"url\":\"{\\\"errorCode\\\":-102}\"}");
        assertEquals(1, shadowOf(view).getReloadInvocations());

        // The page's reload request asks first; yes clears the page's leave guard and reloads.
        page.reloadEditor(2);
        settle(200);
        assertEquals(text(StringRes.loadErrorContent), content(tip()));
        tap(tip().requireView(), DrawableRes.A1);
        // Before reloading, the page's beforeunload handler is cleared so the page cannot hold the
        // reload back.
        assertEquals("javascript:window.onbeforeunload=null;", shadowOf(view).getLastLoadedUrl());
        settle(200);
        assertEquals(2, shadowOf(view).getReloadInvocations());

        // This code does not reload; it offers the customer service choice instead.
        post("{\"action\":\"err\",\"url\":\"{\\\"errorCode\\\":-82}\"}");
        CustomerServiceDialogFragment choice = find(editor.getSupportFragmentManager(), CustomerServiceDialogFragment.class);
        tap(choice.requireView(), DrawableRes.secondOption);
        assertEquals(RecoveryActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The second option starts RecoveryActivity; the first one closes the editor.
        tap(choice.requireView(), DrawableRes.firstOption);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void leftIdleTheEditorOffersAReloadOrClosing() throws Exception {
        open();
        // The idle callback shows the same load-error tip as the page's reload request.
        view.onIdle();
        settle(200);
        assertEquals(text(StringRes.loadErrorContent), content(tip()));
        // The tap on y1 leads to a second tip, and y1 there closes the screen; no reload happens
        // along this path.
        tap(tip().requireView(), DrawableRes.y1);
        TipDialog ask = find(editor.getSupportFragmentManager(), TipDialog.class);
        assertEquals(text(StringRes.pendingText), content(ask));
        tap(ask.requireView(), DrawableRes.y1);
        assertTrue(until(() -> editor.isFinishing(), 2));
        assertEquals(0, shadowOf(view).getReloadInvocations());
    }

    @Test
    public void theAppCallsThePagesFunctions() throws Exception {
        open();
        view.onKeyboardVisibilityChanged(true);
        settle(100);
        // The keyboard's visibility is passed on to the page: shown calls the raise function with
        // an offset of 0.0, hidden calls the resume function.
        assertEquals("editorWin['Velritec_raiseEditor'](0.0)", shadowOf(view).getLastEvaluatedJavascript());
        view.onKeyboardVisibilityChanged(false);
        settle(100);
        assertEquals("editorWin['Velritec_resumeEditor']()", shadowOf(view).getLastEvaluatedJavascript());

        // The screen needs the latest document (to share it): the page is asked for it and saves it.
        page.docChanged();
        String[] handed = {null};
        view.setEditorListener(url -> handed[0] = (String) url);
        settle(100);
        assertEquals("js_startDownload(0)", shadowOf(view).getLastEvaluatedJavascript());
        post("{\"action\":\"save\",\"url\":\"" + serverCopy + "\"}");
        // The page's save answer downloads the server copy into the local file and then hands the
        // URL to the listener.
        assertTrue(until(() -> serverCopy.equals(handed[0]), 10));
        assertArrayEquals(serverBytes, Files.readAllBytes(doc.toPath()));

        // Back closes the page's pop-up first; with none open, a loaded page is asked to close.
        post("{\"action\":\"docloaded\"}");
        editor.onBackPressed();
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("Velritec_closePop"));
        // The close-pop script returns the name of the pop-up it closed as a JSON string; "menu"
        // means one was closed, so back goes no further.
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue("\"menu\"");
        settle(100);
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("Velritec_closePop"));
        editor.onBackPressed();
        // A JSON null means no pop-up was open, so the loaded page is asked to close itself.
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        settle(100);
        assertEquals("js_closeEditor()", shadowOf(view).getLastEvaluatedJavascript());
        // The screen does not finish on its own; it waits for the page to quit.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void thePageReadsTheAppsStateUsesTheClipboardAndOpensPages() throws Exception {
        open();
        // The guest login made earlier is what makes the page's VIP flag read true.
        assertTrue("the page's VIP flag is the login state", page.isVIP());
        assertTrue(page.isGlobal());
        assertEquals("gg", page.appChannel());
        assertFalse(page.isKeyboardVisible());
        // Font checks look in the app's bundled fonts by file name.
        assertTrue(page.hasLocalFont("LiberationSans-Regular.ttf"));
        assertFalse(page.hasLocalFont("NoSuchFont.ttf"));

        page.setClipboardData("Quarterly figures");
        ClipboardManager clipboard = editor.getSystemService(ClipboardManager.class);
        assertEquals("Quarterly figures", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Reading the clipboard gives JSON with a type and the text under "txt".
        JSONObject pasted = new JSONObject(page.getClipboardData());
        assertEquals("text", pasted.getString("type"));
        assertEquals("Quarterly figures", pasted.getString("txt"));

        page.tipVIP();
        settle(100);
        assertEquals(text(app.res.StringIds.RETRY_FAILED), toast());

        page.showLoading();
        settle(200);
        assertTrue(find(editor.getSupportFragmentManager(), ProgressDialogFragment.class).isDialogShowing());

        // The page's link opens in a full-screen web dialog, which dialogPage reads back.
        page.openURL("Terms", "http://help.example/terms.html");
        settle(200);
        assertEquals("http://help.example/terms.html", dialogPage());
        post("{\"action\":\"menuclick\",\"type\":\"help\"}");
        // The help menu item loads the help URL built from an empty string and the view's document
        // type plus one.
        assertEquals(UiUtils.getHelpUrl(app.core.AppInfo.emptyString, view.getDocType() + 1), dialogPage());
    }

    /** The URL the shown full-screen web dialog's page loads. */
    private static String dialogPage() {
        WebView web = ShadowDialog.getLatestDialog().findViewById(app.core.ViewIds.webView);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void anImageIsInsertedOnlyIntoDocumentsUpTo90MiB() throws Exception {
        Uri[][] picked = {null};
        ValueCallback<Uri[]> into = uris -> picked[0] = uris;
        // 90 MiB plus one byte is 94,371,841 bytes, one over the limit, so the chooser is refused.
        open(pageUrl(), doc.getPath(), 90 * 1024 * 1024 + 1);
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // Returning false with no activity started means the callback is never given a result.
        assertFalse(chrome.onShowFileChooser(view, into, null));
        settle(100);
        assertEquals(text(StringIds.fileTooLarge), toast());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        open();
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, into, null));
        IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        // The chooser intent wraps an image pick intent as its extra.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 2400 by 1200 PNG is written so that there is an image for the app to compress.
            Bitmap.createBitmap(2400, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(until(() -> picked[0] != null, 5));
        assertEquals(1, picked[0].length);
        // The callback receives exactly one Uri, and it differs from the picked file's Uri.
        assertFalse("a compressed copy", Uri.fromFile(photo).equals(picked[0][0]));
    }

    @Test
    public void fontsAndTheViewersPdfAreServedToThePage() throws Exception {
        open();
        byte[] bundled = editor.getAssets().open("office_editor/fonts/global/LiberationSans-Regular.ttf").readAllBytes();
        String font = "http://3.intl.example/onlyoffice_res/v2/fonts_global2/LiberationSans-Regular.ttf";
        // A font request to the remote font host is answered with the same-named font from the
        // app's assets.
        assertArrayEquals(bundled, served(font));
        WebResourceResponse response = shadowOf(view).getWebViewClient().shouldInterceptRequest(view, request(font));
        // The response carries a wildcard CORS header so that the page's scripts may read the
        // font.
        assertEquals("*", response.getResponseHeaders().get("Access-Control-Allow-Origin"));

        // A font fetched before comes from the download cache; other hosts are left to the WebView.
        String webFont = "https://fonts.gstatic.com/s/roboto/v30/Roboto-Regular.woff2";
        // A cache file is named by the URL-encoded full URL, under webviewfontcache_inapp in the
        // cache directory.
        File cache = new File(editor.getCacheDir(), "webviewfontcache_inapp/" + URLEncoder.encode(webFont, "utf-8"));
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), new byte[] {7, 7, 7});
        assertArrayEquals(new byte[] {7, 7, 7}, served(webFont));
        // The same path on another host is not intercepted.
        assertNull(served("http://elsewhere.example/s/roboto/v30/Roboto-Regular.woff2"));

        // A PDF opens in the bundled viewer, which reads the app's cached copy; it is not in the history.
        File pdf = new File(editor.getCacheDir(), "minutes.pdf");
        Files.copy(getClass().getResourceAsStream("/docs/minutes.pdf"), pdf.toPath());
        // The PDF is copied into the app cache under the name the viewer URL asks for.
        assertTrue(CacheFileManager.getInstance().saveUriToCache(Uri.fromFile(pdf), "priratra_local_file_pdf.pdf"));
        String viewer = "http://viewer.example/assets/office_editor/pdf/web/viewer.html?file=priratra_local_file_pdf.pdf";
        open(viewer, pdf.getPath(), pdf.length());
        assertArrayEquals(editor.getAssets().open("office_editor/pdf/web/viewer.html").readAllBytes(), served(viewer));
        assertArrayEquals(Files.readAllBytes(pdf.toPath()),
                served("http://viewer.example/assets/office_editor/pdf/web/priratra_local_file_pdf.pdf"));
        // The newest recent session is still the editor page, so opening the viewer did not add an
        // entry.
        assertEquals(pageUrl(), DocEditorUtils.getRecentSessions().get(0).getString("editorurl"));
    }
}
