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
     * A result that is not a Drawable throws ClassCastException before the ImageView is touched.
     * Failures use CallbackDefaults.
     */
    public final void onSuccess(Object arg0) {
        ProfileFragment.setAvatar(this.imageView, (Drawable) arg0);
    }

    @Override

	public void onFailure(Object arg0) {

		CallbackDefaults.handleFailure(this, arg0);

	}

}
