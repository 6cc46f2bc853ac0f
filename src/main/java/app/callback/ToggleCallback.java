/*
 * Keeps a view and, on success, calls the view class's static forwardToggle with that view and the
 * value. This lets the toggle be passed anywhere a Callback is expected.
 */
package app.callback;

import com.priratra.globallibs.ui.view.AgreeUserAgreement;

/** Passes a tap on the agreement text to AgreeUserAgreement.forwardToggle. */
public final class ToggleCallback implements Callback<Object> {
    public final AgreeUserAgreement view;

    public ToggleCallback(AgreeUserAgreement view) {
        this.view = view;
    }

    @Override
    public void onSuccess(Object value) {
        AgreeUserAgreement.forwardToggle(view, value);
    }
}
