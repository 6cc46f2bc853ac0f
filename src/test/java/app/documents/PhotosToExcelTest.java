/*
 * Drives the banner's image-to-Excel flow from end to end under Robolectric with native graphics.
 * A page image is framed in a dark border and set as the back camera's frame. The banner entry is
 * clicked, the VIP screen that opens first is closed, and the capture and crop screens are tapped
 * through. The result is checked in two ways: the saved workbook must hold the page's title text,
 * and the single JPEG left in the cache must be the page without its border. The app server runs
 * on the port from the app.server.port system property and is stopped in the finally block, even
 * when an assertion fails.
 */
package app.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.tap;
import static support.Ui.until;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import androidx.camera.lifecycle.ProcessCameraProvider;
import app.editor.MiscResourceIds;
import app.editor.ViewIds;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.galdevik.exceler.VipCenterActivity;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.ocr.CaptureActivity;
import com.priratra.ocr.PicEditActivity;
import com.priratra.ocr.R;
import java.io.File;
import java.util.zip.ZipFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import support.BackFinishes;
import support.Ui;
import ui.ocr.TextOcrTest;

/** The other build's home banner "image to Excel": a photo of a page, cropped to the page, to a workbook. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BackFinishes.class)
public class PhotosToExcelTest {
    @Test
    public void aPhotoOfAPageIsCroppedToThePageAndBecomesAWorkbook() throws Exception {
        // The nation is switched before any activity is built, so MainActivity starts as the build
        // whose home banner carries this entry.
        Ui.nation("cn");
        // Both permissions are granted up front so the capture screen finds camera and image
        // access already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        Bitmap page = BitmapFactory.decodeStream(getClass().getResourceAsStream("/docs/words.png"));
        // The photo is 200 pixels wider and 160 taller than the page, and the page is drawn at
        // (100, 80). That leaves a dark gray margin of 100 pixels left and right and 80 pixels top
        // and bottom; for a 600×400 page the photo is 800×560.
        Bitmap photo = Bitmap.createBitmap(page.getWidth() + 200, page.getHeight() + 160, Bitmap.Config.ARGB_8888);
        Canvas table = new Canvas(photo);
        table.drawColor(Color.DKGRAY);
        table.drawBitmap(page, 100, 80, null);
        // The capture button reads this static field, so the frame must be set before the capture
        // screen is reached.
        ProcessCameraProvider.backCameraFrame = photo;
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            HomeBannerTest.banner(main.findViewById(ViewIds.bannerPager), MiscResourceIds.bannerImageToExcel).performClick();
            // Tapping the banner opens the VIP center first; only after its close button does the
            // flow move on to the capture screen.
            tap(Ui.opened(main, VipCenterActivity.class).getWindow().getDecorView(), ViewIds.closeButton);
            CaptureActivity capture = Ui.opened(main, CaptureActivity.class);
            tap(capture.getWindow().getDecorView(), R.id.button_camera_capture);
            tap(Ui.opened(capture, PicEditActivity.class).getWindow().getDecorView(), R.id.button_picedit_done);

            // An xlsx file is a zip archive, and the text of its cells is stored in
            // xl/sharedStrings.xml. Finding the title there shows that the recognised text reached
            // the workbook.
            try (ZipFile xlsx = new ZipFile(TextOcrTest.saved("xlsx"))) {
                assertTrue(new String(xlsx.getInputStream(xlsx.getEntry("xl/sharedStrings.xml")).readAllBytes()).contains("Quarterly sales report"));
            }
            // Only files ending in .jpg are counted, so other files in the cache do not change the
            // expected count of one.
            File[] sent = main.getExternalCacheDir().listFiles((d, n) -> n.endsWith(".jpg"));
            assertEquals(1, sent.length);
            Bitmap cropped = BitmapFactory.decodeFile(sent[0].getPath());
            // A tolerance of 2 pixels per side allows for a slightly inexact crop. Any leftover of
            // the 100- or 80-pixel border would break the assertion.
            assertEquals(page.getWidth(), cropped.getWidth(), 2);
            assertEquals(page.getHeight(), cropped.getHeight(), 2);
        } finally {
            server.stop();
        }
    }
}
