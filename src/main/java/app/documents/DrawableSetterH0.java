/*
 * Holds the target ImageView from construction. When a load succeeds, it hands that view and the
 * result, cast to Drawable, to ProfileFragment's static avatar setter, and a failure goes to
 * CallbackDefaults.
 */
package app.documents;

import app.callback.Callback;
import app.callback.CallbackDefaults;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Forwards a loaded drawable to ProfileFragment.setAvatar. */
public final class DrawableSetterH0 implements Callback {
    public final ImageView imageView;
    public DrawableSetterH0(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * A result that is not a Drawable fails this cast with ClassCastException.
     */
    public final void onSuccess(Object result) {
        ProfileFragment.setAvatar(this.imageView, (Drawable) result);
    }

    @Override

	public void onFailure(Object error) {

		CallbackDefaults.handleFailure(this, error);

	}

}
