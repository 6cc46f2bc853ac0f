/*
 * Holds the flow helpers the other OCR tests share, plus one full text OCR run. A picture from the
 * test resources is set as the back camera's frame. The home sheet is opened with permissions
 * granted, the VIP centre is closed, and the shot is confirmed on the edit screen. saved waits for
 * the save dialog and returns the one file written. The test reads the text in the result screen,
 * exports it, and checks the file and the files tab.
 */
package ui.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.find;
import static support.Ui.tap;
import static support.Ui.until;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import androidx.camera.lifecycle.ProcessCameraProvider;
import app.editor.ViewIds;
import app.jalvinex.DocumentSession;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.galdevik.exceler.VipCenterActivity;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.ocr.CaptureActivity;
import com.priratra.ocr.OcrPreviewActivity;
import com.priratra.ocr.PicEditActivity;
import com.priratra.ocr.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import support.BackFinishes;
import support.Ui;

/** Text and handwriting OCR from the home menu's sheet: a camera shot read by the server's OCR. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BackFinishes.class)
public class TextOcrTest {
    /** A test image, as the camera sees it. */
    static Bitmap picture(String name) {
        // Loads from the classpath under /docs/, so names are files of the test resources.
        return BitmapFactory.decodeStream(TextOcrTest.class.getResourceAsStream("/docs/" + name));
    }

    /** The home menu's sheet, opened with the camera and pictures allowed. */
    static View sheet(MainActivity main) throws InterruptedException {
        // Both permissions are granted before the menu is tapped, so every flow started from the
        // sheet finds the camera and gallery already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        tap(main.getWindow().getDecorView(), ViewIds.btnMenu);
        assertTrue(until(() -> find(main.getSupportFragmentManager(), HomeFragment.class) != null, 5));
        // The sheet is a HomeFragment in main's fragment manager; its view is returned once it is
        // found, waiting up to 5.
        return find(main.getSupportFragmentManager(), HomeFragment.class).requireView();
    }

    /** Taps the sheet's entry, uses a free trial in the VIP centre, and answers the camera screen. */
    static CaptureActivity capture(MainActivity main, int entry) throws InterruptedException {
        tap(sheet(main), entry);
        // For a non-VIP the entry leads to the VIP centre first, and closing it lets the camera
        // screen open; the VIP test instead builds the camera from the intent main starts.
        tap(Ui.opened(main, VipCenterActivity.class).getWindow().getDecorView(), ViewIds.closeButton);
        return Ui.opened(main, CaptureActivity.class);
    }

    /** Takes a picture, which opens the edit screen, and confirms it there. */
    static void shootAndConfirm(CaptureActivity capture) throws InterruptedException {
        tap(capture.getWindow().getDecorView(), R.id.button_camera_capture);
        tap(Ui.opened(capture, PicEditActivity.class).getWindow().getDecorView(), R.id.button_picedit_done);
    }

    /** Waits for the dialog that tells a result was saved, and answers the one saved file of the extension. */
    public static File saved(String ext) throws InterruptedException {
        // Waits up to 60 for a showing AlertDialog, the longest wait here, to cover OCR and
        // conversion. The local files directory must then hold exactly one file with the
        // extension, so each test must start with none of that kind.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 60));
        File[] files = new File(DocumentSession.getInstance().getLocalFilesDirPath()).listFiles((d, n) -> n.endsWith("." + ext));
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void aShotOfPrintedWordsIsReadIntoThePreviewAndSavedAsText() throws Exception {
        ProcessCameraProvider.backCameraFrame = picture("words.png");
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            // As a non-VIP, the text OCR entry's vip_sign badge is visible; the VIP Excel test
            // checks that the same tag is invisible.
            assertEquals("not VIP: the badges show", View.VISIBLE,
                    sheet(main).findViewById(ViewIds.btn_ocr_text).findViewWithTag("vip_sign").getVisibility());
            CaptureActivity capture = capture(main, ViewIds.btn_ocr_text);
            // The preview view's first child is an ImageView that gets the camera frame; a
            // drawable there shows that the frame set above reached the screen.
            ImageView seen = (ImageView) ((ViewGroup) capture.findViewById(R.id.previewView)).getChildAt(0);
            assertTrue("the camera's picture is shown", until(() -> seen.getDrawable() != null, 5));
            shootAndConfirm(capture);

            OcrPreviewActivity preview = Ui.opened(main, OcrPreviewActivity.class);
            EditText text = preview.findViewById(R.id.editTextTextMultiLine);
            assertTrue(until(() -> text.getText().toString().contains("Quarterly sales report"), 5));
            tap(preview.getWindow().getDecorView(), R.id.buttonexport);
            // Export finishes the result screen at once; the written file is then found through
            // saved.
            assertTrue(preview.isFinishing());
            assertTrue(Files.readString(saved("txt").toPath()).contains("Quarterly sales report"));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Ui.settle(200);
            assertTrue("the files tab shows it", ((RadioButton) main.findViewById(ViewIds.rad_item_aqt)).isChecked());
        } finally {
            server.stop();
        }
    }
}
