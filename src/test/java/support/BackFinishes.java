/*
 * A Robolectric shadow for Activity whose onBackPressed calls finish on the real activity object,
 * so that a finish override runs when a test presses back.
 */
package support;

import android.app.Activity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Back on a screen that another screen of the app opened, as on a device: Activity.onBackPressed
 * calls the activity's own finish(). Robolectric's ShadowActivity marks it finished without that
 * call, which skips what a screen does in its finish override.
 */
@Implements(Activity.class)
public class BackFinishes extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected void onBackPressed() {
        activity.finish();
    }
}
