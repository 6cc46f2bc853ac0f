/*
 * Inflates the photo feedback form and binds its photo RecyclerView, submit and back buttons and
 * top bar.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.DrawableRes;
import app.core.LayoutRes;

/**
 * View binding of layout feedbackv2: the feedback form with photos (FeedBackV2Activity).
 */
public final class FeedBackV2Binding {
    private final View rootView;
    /**
     * Only located here; the list needs an adapter and layout manager from elsewhere to show
     * photos.
     */
    public final RecyclerView photoList;
    public final View submitButton;
    public final View backButton;
    public final View topBar;

    private FeedBackV2Binding(View rootView) {
        this.rootView = rootView;
        this.photoList = rootView.findViewById(DrawableRes.photoList);
        this.submitButton = rootView.findViewById(DrawableRes.submitButton);
        this.backButton = rootView.findViewById(DrawableRes.backButton);
        this.topBar = rootView.findViewById(DrawableRes.topBar);
    }

    public View getRoot() {
        return rootView;
    }

    public static FeedBackV2Binding inflate(LayoutInflater inflater) {
        // No parent at inflate, so nothing is attached here.
        return new FeedBackV2Binding(inflater.inflate(LayoutRes.feedBackV2, null, false));
    }
}
