/*
 * Follows one OCR result screen after the words picture is shot and read. It checks the screen's
 * single page and picture, the indent toggle, and copying with and without OcrLibs.enableCopy. A
 * re-scan goes through the edit screen into a fresh result screen. Leaving by back shows no toast
 * and writes no .txt file.
 */
package ui.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Ui.tap;
import static support.Ui.until;

import android.content.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.editor.ViewIds;
import app.jalvinex.DocumentSession;
import app.res.StringIds;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.ocr.OcrLibs;
import com.priratra.ocr.OcrPreviewActivity;
import com.priratra.ocr.PicEditActivity;
import com.priratra.ocr.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import support.BackFinishes;
import support.Ui;

/** The OCR result screen: its page, indent, copy, re-scan and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BackFinishes.class)
public class OcrPreviewTest {
    /** The result screen once it shows the text read from the words picture. */
    private static OcrPreviewActivity read(MainActivity main) throws InterruptedException {
        // Requires the text to start with the heading, so the field carries no indent yet when the
        // toggle is tested.
        OcrPreviewActivity preview = Ui.opened(main, OcrPreviewActivity.class);
        EditText text = preview.findViewById(R.id.editTextTextMultiLine);
        assertTrue(until(() -> text.getText().toString().startsWith("Quarterly sales report"), 5));
        return preview;
    }

    @Test
    public void theResultIsIndentedCopiedRescannedAndLeftWithoutSaving() throws Exception {
        ProcessCameraProvider.backCameraFrame = TextOcrTest.picture("words.png");
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            TextOcrTest.shootAndConfirm(TextOcrTest.capture(main, ViewIds.btn_ocr_text));
            OcrPreviewActivity preview = read(main);
            View screen = preview.getWindow().getDecorView();
            EditText text = preview.findViewById(R.id.editTextTextMultiLine);
            RecyclerView pages = preview.findViewById(R.id.recyclerView_ocrpreview);
            assertEquals(1, pages.getAdapter().getItemCount());
            assertNotNull("the page shows the picture", ((ImageView) pages.getChildAt(0).findViewById(R.id.image_ocr_result)).getDrawable());

            String read = text.getText().toString();
            tap(screen, R.id.newline);
            // newline toggles an indent: the first tap puts two U+3000 ideographic spaces before
            // the text, and the second tap takes them off again, leaving the read text as it was.
            assertEquals("\u3000\u3000" + read, text.getText().toString());
            tap(screen, R.id.newline);
            assertEquals(read, text.getText().toString());

            tap(screen, R.id.copy);
            assertEquals(preview.getString(R.string.copy_tip), ShadowToast.getTextOfLatestToast());
            assertEquals(read, preview.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
            // With enableCopy false, copy shows the TIMEOUT toast; the field is changed to
            // "changed" first, so a clipboard still holding the read text proves nothing was
            // copied.
            OcrLibs.enableCopy = false;
            text.setText("changed");
            tap(screen, R.id.copy);
            assertEquals(preview.getString(StringIds.TIMEOUT), ShadowToast.getTextOfLatestToast());
            assertEquals(read, preview.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

            tap(screen, R.id.re_scanBtn);
            // Re-scan finishes the result screen and opens the edit screen from it; confirming
            // there reads the picture again into a new result screen.
            assertTrue(preview.isFinishing());
            tap(Ui.opened(preview, PicEditActivity.class).getWindow().getDecorView(), R.id.button_picedit_done);
            OcrPreviewActivity again = read(main);
            // Toasts are cleared before back, so the null check below sees only toasts that
            // leaving shows, with 500 given for any late one.
            ShadowToast.reset();
            tap(again.getWindow().getDecorView(), R.id.preview_back_button);
            assertTrue(again.isFinishing());
            Ui.settle(500);
            assertNull("no message", ShadowToast.getTextOfLatestToast());
            // Back leaves without exporting: the session's local files directory has no .txt file,
            // unlike after the export in TextOcrTest.
            assertEquals("nothing is saved", 0, new File(DocumentSession.getInstance().getLocalFilesDirPath()).listFiles((d, n) -> n.endsWith(".txt")).length);
        } finally {
            server.stop();
        }
    }
}
