/*
 * Scales each banner page down evenly in both axes by how far it sits from the centre.
 */
package app.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks banner pages as they move away from the centre, so the side pages look set back.
 */
public class BannerPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        // Shrinks by 0.1 per page of offset and stops at the floor: position 0 gives 1.0, 0.5
        // gives 0.95, and 1 or beyond stays at 0.9.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
