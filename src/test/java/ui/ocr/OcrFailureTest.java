/*
 * Covers two handwriting OCR failures, each ending in a TipDialog on the main screen. A blank
 * picture that the server reads no text from gives ocrFailed. A shot sent after the server has
 * stopped gives fileLoadFailed.
 */
package ui.ocr;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static support.Ui.find;
import static support.Ui.until;

import androidx.camera.lifecycle.ProcessCameraProvider;
import app.dialogs.TipDialog;
import app.editor.ViewIds;
import app.res.StringRes;
import app.res.Strings;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.ocr.CaptureActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import support.BackFinishes;
import support.Ui;

/** Handwriting OCR that reads nothing: a shot with no text, and a shot the server never gets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BackFinishes.class)
public class OcrFailureTest {
    /** Waits for the message dialog, checks that it tells the text, and closes it. */
    private static void message(MainActivity main, String text) throws InterruptedException {
        // Waits up to 40 for the dialog, the longest wait in this test, since it appears only
        // after the OCR round trip ends.
        assertTrue(until(() -> find(main.getSupportFragmentManager(), TipDialog.class) != null, 40));
        TipDialog tip = find(main.getSupportFragmentManager(), TipDialog.class);
        assertNotNull(Ui.withText(tip.requireView(), text));
        // The dialog is dismissed so that the second failure's wait can only be met by a new
        // dialog.
        tip.dismiss();
    }

    @Test
    public void aShotWithNoTextOrNoServerAnswersWhy() throws Exception {
        ProcessCameraProvider.backCameraFrame = TextOcrTest.picture("blank.png");
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            TextOcrTest.shootAndConfirm(TextOcrTest.capture(main, ViewIds.btn_handwriting));
            message(main, main.getString(Strings.ocrFailed));

            // The camera screen is opened while the server still runs, so only the steps after the
            // shot meet the stopped server.
            CaptureActivity capture = TextOcrTest.capture(main, ViewIds.btn_handwriting);
            server.stop();
            TextOcrTest.shootAndConfirm(capture);
            message(main, main.getString(StringRes.fileLoadFailed));
        } finally {
            // Stopped again here, so a failure before the earlier stop still frees the server.
            server.stop();
        }
    }
}
