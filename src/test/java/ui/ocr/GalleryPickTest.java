/*
 * Drives the text OCR flow on a device with no camera. A fake media store holds one picture and
 * the local app server answers the OCR. After login, the camera screen's shutter fails with a
 * toast, so the picture is picked from the gallery instead. It is confirmed on the edit screen,
 * and its text is checked in the result screen.
 */
package ui.ocr;

import static org.junit.Assert.assertTrue;
import static support.Ui.tap;
import static support.Ui.until;

import android.view.View;
import android.widget.EditText;
import app.editor.ViewIds;
import app.res.StringRes;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.ocr.CaptureActivity;
import com.priratra.ocr.OcrPreviewActivity;
import com.priratra.ocr.PicEditActivity;
import com.priratra.ocr.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import support.BackFinishes;
import support.MediaStore;
import support.Ui;

/** Text OCR of a picture picked from the gallery on the camera screen of a device without a camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BackFinishes.class)
public class GalleryPickTest {
    @Test
    public void withoutACameraAPicturePickedInTheGalleryIsRead() throws Exception {
        // The fake store is installed and filled before any activity starts, so the gallery lists
        // words.png when it opens.
        MediaStore.install();
        MediaStore.addPicture("words.png");
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            CaptureActivity capture = TextOcrTest.capture(main, ViewIds.btn_ocr_text);
            tap(capture.getWindow().getDecorView(), R.id.button_camera_capture);
            // With no camera the shutter only shows the take_photo_failed toast; waiting for it
            // proves the shot was tried before the gallery is used.
            assertTrue(until(() -> main.getString(StringRes.take_photo_failed).equals(ShadowToast.getTextOfLatestToast()), 5));
            tap(capture.getWindow().getDecorView(), R.id.button_camera_selectpic);
            View gallery = Ui.opened(capture, PictureSelectorSupporterActivity.class).getWindow().getDecorView();
            // The gallery's check box may not exist at once, so it is waited for before the click;
            // clicking it selects the only picture, and ps_complete_select hands it back.
            assertTrue(until(() -> gallery.findViewById(com.luck.picture.lib.R.id.btnCheck) != null, 5));
            gallery.findViewById(com.luck.picture.lib.R.id.btnCheck).performClick();
            gallery.findViewById(com.luck.picture.lib.R.id.ps_complete_select).performClick();

            tap(Ui.opened(capture, PicEditActivity.class).getWindow().getDecorView(), R.id.button_picedit_done);
            EditText text = Ui.opened(main, OcrPreviewActivity.class).findViewById(R.id.editTextTextMultiLine);
            assertTrue(until(() -> text.getText().toString().contains("Quarterly sales report"), 5));
        } finally {
            // The server is stopped even when an assertion fails, so the next test can start it
            // again on the same port.
            server.stop();
        }
    }
}
