/*
 * Static helpers that act as a user against Robolectric's paused main looper. Most steps advance
 * the looper clock in 100 ms slices and sleep some real time between slices, so work on background
 * threads and on the server can move on. The login helpers pass LoginManager a callback that sets
 * a flag in an array, then poll that flag with until. The finders walk fragment managers and view
 * trees depth first. tap and type idle the looper after acting, so posted work finishes before the
 * next assertion.
 */
package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;
import appserver.AppServer;
import com.priratra.globallibs.business.LoginManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What a test does as the user: wait for the app (and the server it talks to), find, type, tap. */
public final class Ui {
    private Ui() {
    }

    /** Sets the app's APP_NATION meta-data, "global" or another build's value, as its manifest would. */
    public static void nation(String value) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This writes into the package manager's stored meta-data, so only code that reads the
        // value after this call sees it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("APP_NATION", value);
    }

    /** Logs this device in as a guest, as the app's login gate does (LoginManager.loginByUuid). */
    public static void logInAsGuest() throws InterruptedException {
        // A one-element array lets the lambda set the result. done stays false if the login
        // reports failure, so until times out after 10 s and the assertion fails.
        boolean[] done = {false};
        LoginManager.getInstance().loginByUuid(loggedIn -> done[0] = loggedIn);
        assertTrue(until(() -> done[0], 10));
    }

    /** Signs a phone account in through the app's LoginManager, with the code the server sends it. */
    public static void logInWithPhone(AppServer server, String phone) throws InterruptedException {
        // The code callback is ignored; the code is read from the server once it has recorded one
        // for the phone.
        LoginManager.getInstance().sendSmsCode(phone, code -> { });
        assertTrue(until(() -> server.codeSentTo(phone) != null, 10));
        boolean[] done = {false};
        // done is set however the login ends, so this waits for the callback but does not check
        // its outcome.
        LoginManager.getInstance().loginWithPhone(phone, server.codeSentTo(phone), isLogin -> done[0] = true);
        assertTrue(until(() -> done[0], 10));
    }

    /** Loads the user until the server says they have used the app enough to be asked for a rating (status 1). */
    public static void useUntilAskedToRate() throws InterruptedException {
        // Refreshes with no limit on the number of rounds, giving each refresh 10 s, and returns
        // only once status is 1.
        while (LoginManager.getInstance().getUser().status != 1) {
            boolean[] done = {false};
            LoginManager.getInstance().refreshUser(ok -> done[0] = true);
            assertTrue(until(() -> done[0], 10));
        }
    }

    /** Runs the main looper in steps of 100 ms, real time passing too, until the condition holds. */
    public static boolean until(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Runs seconds × 10 slices of 100 ms, so 15 s gives 150 checks: about 15 s of looper time
        // and 3 s of real sleep. The condition is checked after each slice, never before the
        // first.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Starts the process-lifecycle provider of the manifest, as a device does with the app's process
     * (Robolectric starts none), so the app hears when it goes to the background and comes back.
     * Call it before the first screen opens.
     */
    public static void processLifecycle() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /**
     * The user leaves the app for 6 s (home screen; on the looper's clock and the real one, which
     * the app's ad timing reads) and comes back to the screen, handing it the intent if any.
     */
    public static void leaveAndReturn(ActivityController<?> screen, Intent handedIn) throws InterruptedException {
        screen.pause().stop();
        // 60 slices of 100 ms, each with a real sleep of 100 ms, give 6 s on both clocks.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // restart, then newIntent, then resume follows the order Android uses when a stopped
        // screen receives a new intent.
        screen.restart();
        if (handedIn != null) {
            screen.newIntent(handedIn);
        }
        screen.resume();
        settle(500);
    }

    /** Lets the main looper run for the given time. */
    public static void settle(int millis) throws InterruptedException {
        // Only whole 100 ms slices run, so 3500 gives 35 and anything under 100 runs none; real
        // time advances 20 ms per slice.
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Waits for the screen that the activity starts next, which must be of the type, and opens it. */
    public static <T extends Activity> T opened(Activity from, Class<T> type) throws InterruptedException {
        Intent[] next = {null};
        // The assignment inside the lambda keeps the intent it found, since getNextStartedActivity
        // takes that intent off the queue.
        assertTrue("a screen was started", until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 10));
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The first added fragment of the type, searched through every child fragment manager. */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            // Only added fragments count, and a fragment's children are searched before its later
            // siblings.
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Types the text into the text field as a user would, replacing what it held. */
    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
        // Idling runs whatever work the text change posted before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view, which must be shown, enabled and clickable. */
    public static void tap(View root, int id) {
        View view = root.findViewById(id);
        // Each check fails with its own message, so a hidden, disabled or unclickable view fails
        // the test instead of being clicked.
        assertTrue("shown", view.isShown());
        assertTrue("enabled", view.isEnabled());
        assertTrue("clickable", view.isClickable());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown text view under root whose text is the text, or null. */
    public static TextView withText(View root, String text) {
        // The match is on the whole text. isShown also checks the ancestors, so nothing under a
        // hidden view matches.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts a list shows in its rows' views of the id, laid out on a 1080 x 1920 screen. */
    public static List<String> rows(RecyclerView list, int id) {
        // Measuring and laying out at a fixed size makes the list bind rows into child views;
        // getChildCount then counts only the rows laid out within the 1920 px height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
