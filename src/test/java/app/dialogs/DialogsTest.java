/*
 * Starts a local AppServer around each test and builds MainActivity under Robolectric, then drives
 * dialogs and toasts the way the app's callers do and checks what is on screen. Most steps post
 * work to the main looper, so idle() or until(...) runs before each check. Fragments are found by
 * class in the activity's fragment manager.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.find;
import static support.Ui.tap;
import static support.Ui.until;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import api.ErrorCode;
import app.callbacks.AgreementListener;
import app.core.AppInfo;
import app.core.DrawableRes;
import app.core.ViewIds;
import app.editor.DrawableIds;
import app.editor2.DocEditorUtils;
import app.res.StringIds;
import app.resources.Strings;
import appserver.AppServer;
import com.airbnb.lottie.LottieAnimationView;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.ui.ImageGif;
import errors.ApiError;
import app.jalvinex.DocumentDialogs;
import app.media.FileUtils;
import java.io.File;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import res.ErrorStrings;

/** The dialogs, toasts and animations that no screen's own test shows, as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private AppServer server;

    @Before
    public void start() throws Exception {
        // The port comes from the system property app.server.port; Integer.getInteger gives null
        // when that property is unset.
        server = AppServer.start(Integer.getInteger("app.server.port"));
    }

    @After
    public void stop() {
        // Runs after every test, pass or fail, so each test gets its own server.
        server.stop();
    }

    private static String text(View root, int id) {
        // Casts to TextView, so id must name a TextView in root. A missing id gives null, and
        // getText then throws a NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void anEditorSessionLeftOpenIsOfferedAgainAndDroppedInTwoSteps() throws Exception {
        // Saving a session before MainActivity starts is what makes the activity offer it again.
        DocEditorUtils.saveSession("sessions/42", "minutes.docx", "", 1200);
        // Lets any posted save work finish before the activity reads the session.
        idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(until(() -> find(main.getSupportFragmentManager(), AlertDialogFragment.class) != null, 5));
        AlertDialogFragment first = find(main.getSupportFragmentManager(), AlertDialogFragment.class);
        View root = first.requireView();
        // The first prompt shows no title, and its message is formatted with the file name as its
        // one argument.
        assertFalse(root.findViewById(DrawableRes.titleText).isShown());
        assertEquals(main.getString(Strings.unexpectedExitMessage, "minutes.docx"), text(root, DrawableRes.descText));

        // Cancel on the first prompt does not drop the session; it opens a second confirmation,
        // found by checking that the fragment is no longer first.
        tap(root, DrawableRes.cancelButton);
        assertTrue(until(() -> find(main.getSupportFragmentManager(), AlertDialogFragment.class) != first, 5));
        View second = find(main.getSupportFragmentManager(), AlertDialogFragment.class).requireView();
        assertEquals(main.getString(Strings.dialogTitle), text(second, DrawableRes.descText));
        // Between the two steps the session is still saved.
        assertTrue(DocEditorUtils.getSavedSession() != null);
        // Only cancelling the second prompt drops the session and leaves no dialog.
        tap(second, DrawableRes.cancelButton);
        assertNull(find(main.getSupportFragmentManager(), AlertDialogFragment.class));
        assertNull("the session is dropped", DocEditorUtils.getSavedSession());
    }

    @Test
    public void toastsShowTheTextOfEachKindOfError() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A bare int is shown as "errcode:" followed by the number.
        ToastUtils.showResultWithContext(main, 42);
        idle();
        assertEquals("errcode:42", ShadowToast.getTextOfLatestToast());
        // An ApiError's own message wins over the text for its code.
        ToastUtils.showResultWithContext(main, new ApiError(ErrorCode.VCODE_ERR.getCode(), "wrong code"));
        idle();
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
        // Without a message, the resource text for the code is used, shown as a long toast.
        ToastUtils.showResultWithContext(main, new ApiError(ErrorCode.VCODE_ERR.getCode()));
        idle();
        assertEquals(main.getString(ErrorStrings.MSG_VCODE_ERR), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // Any other object falls back to the generic error text.
        ToastUtils.showResultWithContext(main, new Object());
        idle();
        assertEquals(main.getString(StringIds.ERROR), ShadowToast.getTextOfLatestToast());
        // Counting toasts rather than reading the latest text, because an AUTH_ERR shows nothing
        // and the latest text would still be the previous toast's.
        int shown = ShadowToast.shownToastCount();
        ToastUtils.showResultWithContext(main, new ApiError(ErrorCode.AUTH_ERR.getCode()));
        idle();
        assertEquals("an expired login shows nothing", shown, ShadowToast.shownToastCount());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAgreementLinksOpenTheirPagesUnlessTheCallerHandlesThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An array, so the anonymous listener can set it; captured locals must be effectively
        // final.
        boolean[] handled = {false};
        DialogHelper.getInstance().showSimpleDialog(main, new AgreementListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onAgree() {
            }

            @Override
            public boolean onAgreementClick() {
                return false;
            }

            @Override
            public boolean onPrivacyClick() {
                // Assigns true and returns it, telling the dialog the privacy click is handled.
                return handled[0] = true;
            }
        });
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(DrawableRes.privacyLink).performClick();
        assertTrue(handled[0]);
        // A handled privacy click opens nothing, so the agreement is still the latest dialog.
        assertSame(agreement, ShadowDialog.getLatestDialog());
        // onAgreementClick returned false, so the dialog opens its own page: a new dialog whose
        // WebView loads the agreement URL.
        agreement.findViewById(DrawableRes.agreementLink).performClick();
        Dialog page = ShadowDialog.getLatestDialog();
        assertNotSame(agreement, page);
        assertEquals(AppInfo.getAgreementUrl(), shadowOf((WebView) page.findViewById(ViewIds.webView)).getLastLoadedUrl());
    }

    @Test
    public void aBannerAnAnimationAndTheLoadingOverlayShowWhenACallerShowsThem() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        // showIfNotShowing adds the fragment, and idle() lets that transaction commit before the
        // lookup.
        MessageDialog.newInstance("Saved", "The document is in your files").showIfNotShowing(main);
        idle();
        View banner = find(main.getSupportFragmentManager(), MessageDialog.class).requireView();
        assertEquals("Saved", text(banner, DrawableRes.titleText));
        assertEquals("The document is in your files", text(banner, DrawableRes.messageView));
        // Tapping anywhere on the banner closes it.
        banner.performClick();
        idle();
        assertNull(find(main.getSupportFragmentManager(), MessageDialog.class));
        // An empty title hides the title view.
        MessageDialog.newInstance("", "No title").showIfNotShowing(main);
        idle();
        assertFalse(find(main.getSupportFragmentManager(), MessageDialog.class).requireView().findViewById(DrawableRes.titleText).isShown());

        ui.ocr.LoadingDialog loading = new ui.ocr.LoadingDialog();
        loading.showIfNotShowing(main);
        idle();
        LottieAnimationView lottie = loading.requireView().findViewById(app.editor.ViewIds.loading_lottie);
        // The animation is checked only after until(...) sees its composition set.
        assertTrue(until(() -> lottie.getComposition() != null, 5));
        // The 0.02 tolerance allows for float rounding of the end frame.
        assertEquals("the animation file's 30 frames", 30f, lottie.getComposition().getEndFrame(), 0.02f);
        loading.dismissSelf();

        ImageView image = new ImageView(main);
        // Two frames of 200 ms each, and the first drawable is set at once.
        new ImageGif().start(main, image, List.of(200, 200), List.of(DrawableIds.iconAdd, DrawableIds.iconPdf));
        assertEquals(DrawableIds.iconAdd, shadowOf(image.getDrawable()).getCreatedFromResId());
        // After 200 ms the image shows the second frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(DrawableIds.iconPdf, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Destroying the activity stops the cycle, so 400 ms later, two more frame times, the
        // image still shows the second frame instead of cycling back.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("the frames stop with their owner", DrawableIds.iconPdf, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anOutputChoiceTurnedWithTheScreenStillShowsItsChoicesAndCloses() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // No file is created at this path before the dialog opens.
        DocumentDialogs.showConvertDialog(screen.get(), FileUtils.parseFileInfo(new File(screen.get().getCacheDir(), "minutes.docx").getPath()));
        idle();
        assertNotNull(find(screen.get().getSupportFragmentManager(), ChoiceDialogFragment.class));
        // recreate() rebuilds the activity as a rotation does; the fragment manager restores the
        // dialog, so the lookups that follow run on the new activity.
        screen.recreate();
        View turned = find(screen.get().getSupportFragmentManager(), ChoiceDialogFragment.class).requireView();
        assertEquals(screen.get().getString(app.res.Strings.outputDialogTitle), text(turned, DrawableRes.choiceTitle));
        assertEquals(screen.get().getString(app.res.Strings.outputDialogFirst), text(turned, DrawableRes.choiceOption1));
        assertEquals(screen.get().getString(app.res.Strings.outputDialogSecond), text(turned, DrawableRes.choiceOption2));
        // Choosing an option closes the restored dialog.
        tap(turned, DrawableRes.choiceOption1);
        assertNull(find(screen.get().getSupportFragmentManager(), ChoiceDialogFragment.class));
    }
}
