/*
 * Launches the app from its launcher screen against a running server and follows each screen
 * change. Every 100 ms of looper time it checks for a started activity, builds it and makes it the
 * current screen. It stops once no new screen appears for 5 s, or 20 s after launch if none ever
 * does. The last screen's visible view tree is printed with indentation, then drawn into a bitmap
 * and written as a PNG. The server is stopped even if a step throws.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import appserver.AppServer;
import com.galdevik.exceler.LauncherActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: {@code mvn -B test -Dtest=AppStart}. It starts the app server's
 * stand-in, creates the Application, launches LauncherActivity, follows each screen it opens to
 * the main screen, prints that screen's views (class, id, text) and saves it as
 * target/app-start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
            Activity screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            // The deadline moves to 5 s after each new screen, so a chain of screens can run past
            // the first 20 s. The 20 ms sleep lets real time pass for work on other threads.
            for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next != null) {
                    // The class named by the intent's component must be on the test class path and
                    // be an Activity, or forName or asSubclass throws.
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    screen = Robolectric.buildActivity(cls, next).setup().get();
                    System.out.println("Opened " + cls.getName());
                    end = System.currentTimeMillis() + 5_000;
                }
                Thread.sleep(20);
            }
            View root = screen.getWindow().getDecorView();
            System.out.println("Screen " + screen.getClass().getName() + ":");
            print(root, "  ");
            // Native graphics mode lets the draw produce real pixels; the decor view must have a
            // nonzero width and height, since createBitmap rejects zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/app-start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() == View.NO_ID ? "" : " #" + idName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    /**
     * An id that has no resource entry makes the lookup throw, so the id is printed in hex
     * instead; an id of 31 prints as 1f.
     */
    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(view.getId());
        }
    }
}
