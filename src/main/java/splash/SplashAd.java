/*
 * Holds back the first drawing of the activity's content view until a caller's condition is true,
 * by cancelling pre-draw passes. create only wraps the activity. setReadyCondition looks up the
 * content view, so the activity's window must exist by then.
 */
package splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * The launch screen. It is created before the activity's onCreate; once a ready condition is set,
 * the activity's first frame waits until the condition holds, so the launch theme stays on screen.
 */
public final class SplashAd {
    public interface ReadyCondition {
        boolean isReady();
    }

    private final Activity activity;

    private SplashAd(Activity activity) {
        this.activity = activity;
    }

    public static SplashAd create(Activity activity) {
        return new SplashAd(activity);
    }

    public void setReadyCondition(ReadyCondition condition) {
        View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!condition.isReady()) {
                    // Returning false cancels this frame, and the next pass asks again, so isReady
                    // is polled every frame.
                    return false;
                }
                // Removed once ready, so later frames skip the check.
                content.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }
}
