package ui.ocr;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static support.Ui.find;
import static support.Ui.until;

import android.view.View;
import androidx.camera.lifecycle.ProcessCameraProvider;
import app.dialogs.TipDialog;
import app.editor.ViewIds;
import app.res.Strings;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import support.BackFinishes;
import support.Ui;

/** Handwriting OCR of a shot with no text on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BackFinishes.class)
public class NoTextTest {
    @Test
    public void aShotWithNoTextAnswersThatNothingWasRead() throws Exception {
        ProcessCameraProvider.backCameraFrame = TextOcrTest.picture("blank.png");
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            TextOcrTest.shootAndConfirm(TextOcrTest.capture(main, ViewIds.btn_handwriting));
            assertTrue(until(() -> find(main.getSupportFragmentManager(), TipDialog.class) != null, 20));
            View tip = find(main.getSupportFragmentManager(), TipDialog.class).requireView();
            assertNotNull(Ui.withText(tip, main.getString(Strings.ocrFailed)));
        } finally {
            server.stop();
        }
    }
}
