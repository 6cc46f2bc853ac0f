/*
 * Checks that animating a layout through ChildrenAlphaProperty.childrenAlpha fades each of its
 * children to the end value while the layout's own alpha stays at 1. It also checks that the
 * property then reads back that same value from the group.
 */
package app.ui.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChildrenAlphaPropertyTest {
    @Test
    public void animatingTheGroupFadesEveryChildAndKeepsTheValue() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout group = new LinearLayout(context);
        View title = new View(context);
        View body = new View(context);
        group.addView(title);
        group.addView(body);
        // Before any animation the property reads 1 for a group whose two children are fully
        // opaque.
        assertEquals(1f, ChildrenAlphaProperty.childrenAlpha.get(group), 0f);

        ObjectAnimator.ofFloat(group, ChildrenAlphaProperty.childrenAlpha, 1f, 0.25f).setDuration(200).start();
        // Idling the main looper for 500 ms runs well past the 200 ms duration, so the animator
        // has applied its final value of 0.25.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0.25f, title.getAlpha(), 0f);
        assertEquals(0.25f, body.getAlpha(), 0f);
        assertEquals(0.25f, ChildrenAlphaProperty.childrenAlpha.get(group), 0f);
        // Only the children change; the group's own alpha is left at 1.
        assertEquals(1f, group.getAlpha(), 0f);
    }
}
