/*
 * Tests the image-to-Word entry with continuous shooting. As a non-VIP, two shots reach the
 * picture list, but confirming them only shows a VIP tip and closes the screens. One shot taken
 * with continuous mode turned off again goes alone through the edit screen. That shot is saved as
 * a docx whose document body holds the read text once. shoot is shared with the Excel test.
 */
package ui.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.Ui.tap;
import static support.Ui.until;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.editor.ViewIds;
import app.res.StringIds;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.ocr.CaptureActivity;
import com.priratra.ocr.PicListActivity;
import com.priratra.ocr.R;
import java.util.zip.ZipFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import support.BackFinishes;
import support.Ui;

/** Image to Word from the home menu's sheet: continuous shots, the picture list, the document. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BackFinishes.class)
public class ImageToWordTest {
    /** Takes a picture in continuous mode and waits for the counter to show the count. */
    static void shoot(CaptureActivity capture, int count) throws InterruptedException {
        // The counter shows how many shots are held after this one, so callers pass 1, 2 and so on
        // in order; waiting on it makes sure each shot is stored before the next tap.
        tap(capture.getWindow().getDecorView(), R.id.button_camera_capture);
        TextView counter = capture.findViewById(R.id.textpiccounter);
        assertTrue(until(() -> counter.getText().toString().equals(String.valueOf(count)), 5));
    }

    @Test
    public void twoShotsNeedVipAndOneBecomesAWordDocument() throws Exception {
        ProcessCameraProvider.backCameraFrame = TextOcrTest.picture("words.png");
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            CaptureActivity capture = TextOcrTest.capture(main, ViewIds.btn_img_to_docx);
            View camera = capture.getWindow().getDecorView();
            // Continuous mode starts off; tapping switch1 turns it on, so the shots collect in the
            // picture list.
            assertFalse(((SwitchCompat) capture.findViewById(R.id.switch1)).isChecked());
            tap(camera, R.id.switch1);
            shoot(capture, 1);
            shoot(capture, 2);
            tap(camera, R.id.imagepreview);
            PicListActivity list = Ui.opened(capture, PicListActivity.class);
            assertEquals(2, ((RecyclerView) list.findViewById(R.id.recyclerView_piclist)).getAdapter().getItemCount());
            tap(list.getWindow().getDecorView(), R.id.button_piclist_done);
            // Confirming two shots without VIP shows batch_vip_tip and finishes both the camera
            // and list screens, so nothing is saved in this round.
            assertEquals(main.getString(StringIds.batch_vip_tip), ShadowToast.getTextOfLatestToast());
            assertTrue(capture.isFinishing() && list.isFinishing());

            capture = TextOcrTest.capture(main, ViewIds.btn_img_to_docx);
            camera = capture.getWindow().getDecorView();
            tap(camera, R.id.switch1);
            shoot(capture, 1);
            tap(camera, R.id.switch1);
            // Turning continuous mode off after one shot hides the preview thumbnail, and the shot
            // taken next goes alone through the edit screen.
            assertEquals("continuous mode off drops the shots", View.INVISIBLE, capture.findViewById(R.id.imagepreview).getVisibility());
            TextOcrTest.shootAndConfirm(capture);
            try (ZipFile docx = new ZipFile(TextOcrTest.saved("docx"))) {
                String body = new String(docx.getInputStream(docx.getEntry("word/document.xml")).readAllBytes());
                // Splitting with limit -1 keeps trailing empty pieces, so n matches always give
                // n+1 pieces: "a Quarterly sales report b" gives 2 pieces, one match, which shows
                // the dropped shot did not reach the document.
                assertEquals(1, body.split("Quarterly sales report", -1).length - 1);
            }
        } finally {
            server.stop();
        }
    }
}
