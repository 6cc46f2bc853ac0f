/*
 * Inflates the customer service screen and binds its top bar, five action buttons, the hot list
 * RecyclerView and the version and record labels. These fields are every view the screen's code
 * can reach through this binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.DrawableRes;
import app.core.LayoutRes;

/**
 * View binding of layout customerservice: the customer-service screen (CustomerServiceActivity).
 */
public final class CustomerServiceBinding {
    private final View rootView;
    public final View topBar;
    public final View onlineServiceButton;
    public final View chatEntryButton;
    public final View feedbackButton;
    public final View closeButton;
    public final View contactButton;
    /**
     * Only the RecyclerView is found here; its adapter and layout manager must be set elsewhere
     * before it shows items.
     */
    public final RecyclerView hotRecyclerView;
    public final TextView versionText;
    public final TextView recordText;

    private CustomerServiceBinding(View rootView) {
        this.rootView = rootView;
        this.topBar = rootView.findViewById(DrawableRes.topBar);
        this.onlineServiceButton = rootView.findViewById(DrawableRes.onlineServiceButton);
        this.chatEntryButton = rootView.findViewById(DrawableRes.chatEntryButton);
        this.feedbackButton = rootView.findViewById(DrawableRes.feedbackButton);
        this.closeButton = rootView.findViewById(DrawableRes.closeButton);
        this.contactButton = rootView.findViewById(DrawableRes.contactButton);
        this.hotRecyclerView = rootView.findViewById(DrawableRes.hotRecyclerView);
        this.versionText = rootView.findViewById(DrawableRes.versionText);
        this.recordText = rootView.findViewById(DrawableRes.recordText);
    }

    public View getRoot() {
        return rootView;
    }

    public static CustomerServiceBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent and never attached here.
        return new CustomerServiceBinding(inflater.inflate(LayoutRes.customerService, null, false));
    }
}
