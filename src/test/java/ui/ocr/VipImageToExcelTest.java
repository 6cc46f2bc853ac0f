/*
 * Tests the image-to-Excel entry for a VIP. A subscription product is registered, and the user
 * logs in by phone and buys it in the VIP centre. After that the sheet shows no badge, and the
 * entry starts the camera directly. Continuous shots are edited in the picture list with a rotate
 * and deletes down to one kept picture. The camera counter follows the list on resume, and the two
 * final pictures become one workbook with one shared-string cell each.
 */
package ui.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.tap;
import static support.Ui.until;

import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ImageView;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.editor.ViewIds;
import appserver.AppServer;
import com.android.billingclient.api.BillingClient;
import com.galdevik.exceler.MainActivity;
import com.galdevik.exceler.VipCenterActivity;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.ocr.CaptureActivity;
import com.priratra.ocr.PicEditActivity;
import com.priratra.ocr.PicListActivity;
import com.priratra.ocr.R;
import java.util.zip.ZipFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import support.BackFinishes;
import support.Ui;

/** Image to Excel for a VIP: no badges, no VIP centre, several pictures edited in the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BackFinishes.class)
public class VipImageToExcelTest {
    /**
     * Measures and lays out the list at exactly 1080 by 1920 so its rows exist as children for
     * getChildAt; it is called again after every change so the children match the adapter.
     */
    private static RecyclerView pictures(PicListActivity list) {
        RecyclerView pictures = list.findViewById(R.id.recyclerView_piclist);
        pictures.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pictures.layout(0, 0, 1080, 1920);
        return pictures;
    }

    @Test
    public void aVipTurnsShotsEditedInTheListIntoOneWorkbook() throws Exception {
        // Registered before main and the VIP centre start, and bought under the same id after the
        // month button is tapped.
        BillingClient.addProductForTest("month_vip_2", BillingClient.SkuType.SUBS, "$4.99");
        ProcessCameraProvider.backCameraFrame = TextOcrTest.picture("words.png");
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            Ui.logInWithPhone(server, "13300133000");
            VipCenterActivity centre = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
            tap(centre.getWindow().getDecorView(), ViewIds.monthVipButton);
            BillingClient.purchaseForTest("month_vip_2");
            assertTrue(until(() -> LoginManager.getInstance().isVip(), 10));

            View sheet = TextOcrTest.sheet(main);
            assertEquals(View.INVISIBLE, sheet.findViewById(ViewIds.btn_img_to_xlsx).findViewWithTag("vip_sign").getVisibility());
            tap(sheet, ViewIds.btn_img_to_xlsx);
            Intent[] next = {null};
            // With VIP no centre opens, so the intent main starts is taken and CaptureActivity is
            // built from it; the one-element array carries the intent out of the lambda, which can
            // only read effectively final locals.
            assertTrue(until(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 10));
            // The controller is kept so the camera can be paused while the list is open and
            // resumed after it.
            ActivityController<CaptureActivity> camera = Robolectric.buildActivity(CaptureActivity.class, next[0]).setup();
            CaptureActivity capture = camera.get();
            tap(capture.getWindow().getDecorView(), R.id.switch1);
            ImageToWordTest.shoot(capture, 1);
            ImageToWordTest.shoot(capture, 2);
            tap(capture.getWindow().getDecorView(), R.id.imagepreview);
            PicListActivity list = Ui.opened(capture, PicListActivity.class);
            camera.pause();

            pictures(list).getChildAt(1).findViewById(R.id.image_pic).performClick();
            PicEditActivity edit = Ui.opened(list, PicEditActivity.class);
            tap(edit.getWindow().getDecorView(), R.id.button_picedit_rotate);
            ImageView turned = edit.findViewById(R.id.image_pic_edit);
            // One rotate makes the edited bitmap 300 pixels wide; back then leaves the edit screen
            // without confirming it.
            assertEquals(300, ((BitmapDrawable) turned.getDrawable()).getBitmap().getWidth());
            tap(edit.getWindow().getDecorView(), R.id.button_picedit_back);
            pictures(list).getChildAt(1).findViewById(R.id.button_pic_delete).performClick();
            assertEquals(1, pictures(list).getAdapter().getItemCount());
            // The list keeps its last picture: delete on the only row leaves the count at 1.
            pictures(list).getChildAt(0).findViewById(R.id.button_pic_delete).performClick();
            assertEquals("one picture stays", 1, pictures(list).getAdapter().getItemCount());
            tap(list.getWindow().getDecorView(), R.id.button_piclist_back);
            // Resuming the camera makes its counter show the pictures left after the edits, 1
            // here, so the next shoot expects 2.
            camera.resume();
            assertEquals("the camera shows what is left", "1", ((TextView) capture.findViewById(R.id.textpiccounter)).getText().toString());

            ImageToWordTest.shoot(capture, 2);
            tap(capture.getWindow().getDecorView(), R.id.imagepreview);
            tap(Ui.opened(capture, PicListActivity.class).getWindow().getDecorView(), R.id.button_piclist_done);
            try (ZipFile xlsx = new ZipFile(TextOcrTest.saved("xlsx"))) {
                assertTrue(new String(xlsx.getInputStream(xlsx.getEntry("xl/sharedStrings.xml")).readAllBytes()).contains("Quarterly sales report"));
                String rows = new String(xlsx.getInputStream(xlsx.getEntry("xl/worksheets/sheet1.xml")).readAllBytes());
                // Each cell with t="s" refers to a shared string; splitting with limit -1 gives
                // n+1 pieces for n matches, so two such cells give 3 pieces and a count of 2.
                assertEquals("a row for each picture's line", 2, rows.split("t=\"s\"", -1).length - 1);
            }
        } finally {
            server.stop();
        }
    }
}
