/*
 * Checks that the home menu sheet's new Word entry opens the document editor straight from the
 * main screen, once the local server is up and login has initialised.
 */
package ui.ocr;

import static org.junit.Assert.assertTrue;
import static support.Ui.tap;
import static support.Ui.until;

import app.editor.ViewIds;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import com.velritec.doceditor.DocEditorActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.Ui;

/** The home menu sheet's new blank document. */
@RunWith(RobolectricTestRunner.class)
public class NewDocumentTest {
    @Test
    public void newWordOpensTheEditor() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            tap(TextOcrTest.sheet(main), ViewIds.btn_new_word);
            // Unlike the OCR entries, no VIP centre comes between the tap and the editor; the test
            // rests on Ui.opened finding DocEditorActivity started from main.
            Ui.opened(main, DocEditorActivity.class);
        } finally {
            server.stop();
        }
    }
}
