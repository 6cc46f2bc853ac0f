/*
 * Drives the document editor screen by calling the JavaScript bridge object it registers as
 * "ReactNativeWebView" directly, just as the page's script would. Before each test a server
 * starts, the shared login manager logs out, the main screen is built and the editor page URL is
 * derived. After each test the server stops and the test billing store's purchase list is cleared.
 * The tests cover the loading overlay and its minimum hold, a VIP purchase that removes the
 * overlay, saving and sharing, and a failed upload of a handed-in file. They also cover the error
 * route to the recovery screen, restoring after process death, keyboard resizing and the reload
 * offer after idling.
 */
package com.velritec.doceditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.find;
import static support.Ui.tap;
import static support.Ui.until;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import app.core.DrawableRes;
import app.dialogs.ActionDialog;
import app.dialogs.CustomerServiceDialogFragment;
import app.dialogs.TipDialog;
import app.editor.ViewIds;
import app.jalvinex.DocumentSession;
import appserver.AppServer;
import com.android.billingclient.api.BillingClient;
import com.galdevik.exceler.MainActivity;
import com.galdevik.exceler.RecoveryActivity;
import com.galdevik.exceler.VipCenterActivity;
import com.priratra.globallibs.business.LoginManager;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import support.BackFinishes;
import support.Ui;

/** The editor screen, its page driven through the bridge as the page's script calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackFinishes.class)
public class DocEditorActivityTest {
    /**
     * Started fresh in start and stopped in stop, so each test has its own server.
     */
    private AppServer server;
    private MainActivity main;
    /**
     * Derived once per test from that test's server and compared with the URL the editor loads.
     */
    private String pageUrl;

    @Before
    public void start() throws Exception {
        // Registers a subscription product in the test billing client, so the VIP centre can show
        // it and buy it.
        BillingClient.addProductForTest("year_vip_2", BillingClient.SkuType.SUBS, "$29.99");
        server = AppServer.start(Integer.getInteger("app.server.port"));
        LoginManager.getInstance().logout(); // the manager outlives each test's app in this JVM
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
        // The editor reports this URL as the page it loaded, so tests compare against it.
        pageUrl = pageUrl(server);
    }

    @After
    public void stop() {
        server.stop();
        // the store outlives each test's app in this JVM; a purchase left there is uploaded at the
        // next start, unsigned in, and the server's refusal signs out that test's own new login
        ReflectionHelpers.<List<?>>getStaticField(BillingClient.class, "purchases").clear();
    }

    /** An editor page's URL on the server, as the editor session answers it. */
    public static String pageUrl(AppServer server) {
        // The regex removes "/app3_" only when it ends the API base. A base ending in "/app3_"
        // becomes the server root plus the editor page path and query, and any other base is kept
        // whole.
        return server.apiBase().replaceAll("/app3_$", "") + "/assets/office_editor/editor_inapp.html?env=android&action=edit&";
    }

    /** Opens a document of the history in the editor, as the recovery screen does, and returns the screen. */
    private DocEditorActivity open(String localPath) throws Exception {
        // Opens the document through the shared session from the main screen, and the editor then
        // appears as an activity started by main.
        DocumentSession.getInstance().openRemoteFile(main, pageUrl, localPath, 100);
        return Ui.opened(main, DocEditorActivity.class);
    }

    public static WebView editorView(DocEditorActivity editor) {
        // The WebView is read as the container's first child, so this lookup relies on it staying
        // at index 0.
        return (WebView) ((ViewGroup) editor.findViewById(ViewIds.editorContainer)).getChildAt(0);
    }

    /** Calls the bridge method the app gave the page, as the page's script does. */
    public static Object page(DocEditorActivity editor, String method, Object... args) throws Exception {
        // The shadow returns the object that the screen added under that name with
        // addJavascriptInterface.
        Object bridge = shadowOf(editorView(editor)).getJavascriptInterface("ReactNativeWebView");
        // The first declared method with a matching name and argument count is used, so overloads
        // with the same count are not told apart, and the arguments must fit its parameter types.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                // setAccessible lets the method be invoked even when the bridge class or the
                // method is not public.
                m.setAccessible(true);
                Object result = m.invoke(bridge, args);
                // Idling the main looper runs whatever the bridge posted to the UI thread, so
                // callers can check views at once.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return result;
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** The share chooser that the screen started, waiting for it. */
    public static Intent chooser(DocEditorActivity editor) throws Exception {
        // The holder lets the polling lambda hand back the chooser it found.
        Intent[] chooser = {null};
        assertTrue("the chooser", until(() -> {
            ShadowActivity.IntentForResult next;
            // Each poll drains every intent started for a result and keeps the last chooser. Any
            // other started intent is discarded along the way.
            while ((next = shadowOf(editor).getNextStartedActivityForResult()) != null) {
                if (Intent.ACTION_CHOOSER.equals(next.intent.getAction())) {
                    chooser[0] = next.intent;
                }
            }
            return chooser[0] != null;
        }, 90));
        return chooser[0];
    }

    @Test
    public void theOverlayWaitsForThePageAndAVipBoughtFromItSharesTheSavedFile() throws Exception {
        // The file lies in the session's local files directory, which is why the shared URI later
        // ends in "/myfiles/minutes.docx".
        String local = DocumentSession.getInstance().getLocalFilesDirPath() + "minutes.docx";
        DocEditorActivity editor = open(local);
        View root = editor.getWindow().getDecorView();
        assertEquals("minutes.docx", ((TextView) root.findViewById(ViewIds.titleView)).getText().toString());
        assertEquals(pageUrl, shadowOf(editorView(editor)).getLastLoadedUrl());
        // The overlay and its indicator show while the page loads, and no ad fills the template in
        // the test.
        assertTrue("the overlay", root.findViewById(ViewIds.loadingContainer).isShown());
        assertTrue(root.findViewById(ViewIds.loadingIndicator).isShown());
        assertFalse("no ad fills", root.findViewById(ViewIds.nativeAdTemplate).isShown());

        // After 3.5 s of looper time the action button is still hidden, because it waits for the
        // page and not only for time.
        Ui.settle(3500);
        assertFalse("waits for the page", root.findViewById(ViewIds.actionButton).isShown());
        // The init message reports the page as ready. It shows the action button and hides the
        // indicator.
        page(editor, "postMessage", "{\"action\":\"init\"}");
        assertTrue(root.findViewById(ViewIds.actionButton).isShown());
        assertFalse(root.findViewById(ViewIds.loadingIndicator).isShown());

        tap(root, ViewIds.vipButton);
        VipCenterActivity centre = Ui.opened(editor, VipCenterActivity.class);
        tap(centre.getWindow().getDecorView(), ViewIds.yearVipButton);
        // Completes the pending purchase of the registered product in the test billing client.
        BillingClient.purchaseForTest("year_vip_2");
        assertTrue(until(() -> find(centre.getSupportFragmentManager(), ActionDialog.class) != null, 10));
        // After the dialog that follows the purchase is dismissed, the overlay must vanish within
        // the limit.
        tap(find(centre.getSupportFragmentManager(), ActionDialog.class).requireView(), DrawableRes.negativeButton);
        assertTrue(until(() -> !root.findViewById(ViewIds.loadingContainer).isShown(), 5));

        // Saving has three steps: start, then Base64 chunks, then finish, which writes the decoded
        // bytes to the local file. Here a single chunk carries "edited".
        page(editor, "startSaveBlob", true);
        page(editor, "saveBlob", Base64.encodeToString("edited".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        page(editor, "finishSaveBlob");
        assertEquals("edited", new String(Files.readAllBytes(new File(local).toPath()), StandardCharsets.UTF_8));
        // The share menu click starts a chooser wrapping ACTION_SEND, with the saved file as the
        // stream.
        page(editor, "postMessage", "{\"action\":\"menuclick\",\"type\":\"share\"}");
        Intent send = chooser(editor).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("/myfiles/minutes.docx"));
    }

    @Test
    public void aHandedInDocumentThatCannotBeUploadedShowsAnErrorAndNoPage() throws Exception {
        // A document from the test resources is copied into the cache and handed to the main
        // screen with ACTION_VIEW.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "minutes.docx");
        try (InputStream in = getClass().getResourceAsStream("/docs/minutes.docx")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity handed = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        Intent[] next = {null};
        // The main screen starts the editor, and the intent is captured so the editor can be built
        // only after the server stops.
        assertTrue(until(() -> (next[0] = shadowOf(handed).getNextStartedActivity()) != null, 15));
        server.stop(); // the network goes before the screen uploads the document
        DocEditorActivity editor = Robolectric.buildActivity(DocEditorActivity.class, next[0]).setup().get();
        // The failed upload is reported by a toast, and the WebView never loads a page.
        assertTrue(until(() -> ShadowToast.getTextOfLatestToast() != null, 30));
        assertNull(shadowOf(editorView(editor)).getLastLoadedUrl());
        // After the hold passes, the action button appears even though the upload failed.
        Ui.settle(3500);
        assertTrue("the failed upload ends the wait", editor.findViewById(ViewIds.actionButton).isShown());
    }

    @Test
    public void pastTheOverlayAnEditorErrorOffersTheRecoveryScreen() throws Exception {
        DocEditorActivity editor = open(DocumentSession.getInstance().getLocalFilesDirPath() + "minutes.docx");
        View root = editor.getWindow().getDecorView();
        page(editor, "postMessage", "{\"action\":\"init\"}");
        // Init arrived at once, yet the button stays hidden at 1 s and appears within the next 3.
        Ui.settle(1000);
        assertFalse("held for at least 3 s", root.findViewById(ViewIds.actionButton).isShown());
        assertTrue(until(() -> root.findViewById(ViewIds.actionButton).isShown(), 3));
        tap(root, ViewIds.actionButton);
        // Tapping the action button removes the overlay.
        assertFalse(root.findViewById(ViewIds.loadingContainer).isShown());

        // An err message whose url field carries JSON with errorCode -82 makes the screen offer
        // the customer-service dialog. Its second option opens the recovery screen.
        page(editor, "postMessage", "{\"action\":\"err\",\"url\":\"{\\\"errorCode\\\":-82}\"}");
        assertTrue(until(() -> find(editor.getSupportFragmentManager(), CustomerServiceDialogFragment.class) != null, 5));
        tap(find(editor.getSupportFragmentManager(), CustomerServiceDialogFragment.class).requireView(), DrawableRes.secondOption);
        Ui.opened(editor, RecoveryActivity.class);
    }

    @Test
    public void afterProcessDeathTheScreenReopensTheSavedSessionAndWithoutOneCloses() throws Exception {
        String local = DocumentSession.getInstance().getLocalFilesDirPath() + "minutes.docx";
        open(local); // and left open
        // A short settle gives the screen time to store its session before the process is made to
        // die.
        Ui.settle(200);

        processDies();
        // A screen built without an intent restores the saved session, with the same page URL and
        // the same local file.
        DocEditorActivity editor = Robolectric.buildActivity(DocEditorActivity.class).setup().get();
        assertFalse(editor.isFinishing());
        assertEquals(pageUrl, shadowOf(editorView(editor)).getLastLoadedUrl());
        assertEquals(local, DocumentSession.getInstance().mLocalFile);

        // "null" tells the screen the page closed no pop-up of its own, so back closes the screen.
        back(editor, "null");
        assertTrue(editor.isFinishing());
        // Closing with back leaves no session to restore, so the next screen finishes at once.
        processDies();
        assertTrue("nothing to restore", Robolectric.buildActivity(DocEditorActivity.class).setup().get().isFinishing());
    }

    @Test
    public void theKeyboardRaisesThePageAndAwayForTheIdleTimeTheScreenOffersAReload() throws Exception {
        DocEditorActivity editor = open(DocumentSession.getInstance().getLocalFilesDirPath() + "minutes.docx");
        View content = editor.findViewById(android.R.id.content);
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int height = content.getRootView().getHeight();
        // Shrinking the display by 300 px and dispatching a layout stands in for the keyboard
        // opening. The screen passes the difference, 300.0, to the page's raise function.
        display.setHeight(height - 300);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        Ui.settle(100);
        assertEquals("editorWin['Velritec_raiseEditor'](300.0)", shadowOf(editorView(editor)).getLastEvaluatedJavascript());
        // The bridge tells the page that the keyboard is visible.
        assertEquals(true, page(editor, "isKeyboardVisible"));
        // Restoring the full height makes the screen call the page's resume function.
        display.setHeight(height);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        Ui.settle(100);
        assertEquals("editorWin['Velritec_resumeEditor']()", shadowOf(editorView(editor)).getLastEvaluatedJavascript());

        // the page's idle time (180 s) shortened for the test
        ReflectionHelpers.setField(ReflectionHelpers.getField(editorView(editor), "keyboardWatcher"), "idleTimeoutSeconds", 1);
        // A pause followed by an immediate resume stays within the idle time, so no reload tip
        // appears afterwards.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(editor);
        Thread.sleep(6000); // the idle check runs on a timer, in real time
        Ui.settle(100);
        assertNull("back in time", find(editor.getSupportFragmentManager(), TipDialog.class));
        // Staying paused past the shortened idle time makes the screen show a TipDialog that
        // offers "Reload".
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
        Thread.sleep(6000);
        assertTrue(until(() -> find(editor.getSupportFragmentManager(), TipDialog.class) != null, 2));
        assertNotNull(Ui.withText(find(editor.getSupportFragmentManager(), TipDialog.class).requireView(), "Reload"));
    }

    /** Back in the editor, the page answering whether a pop-up of its own was open, which it closed instead. */
    public static void back(DocEditorActivity editor, String closedPopUp) {
        // Back asks the page by evaluating a script. The test answers as the page would, by
        // calling the stored callback with the given value.
        editor.onBackPressed();
        shadowOf(editorView(editor)).getLastEvaluatedJavascriptCallback().onReceiveValue(closedPopUp);
        // Running the looper lets the screen act on that answer before the caller checks it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The process ends: the app's document session, held in memory, is gone. */
    public static void processDies() throws Exception {
        // Clearing the static singleton field drops the in-memory session, so the next screen
        // cannot reuse it.
        Field instance = DocumentSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
