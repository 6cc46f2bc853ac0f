package androidx.camera.core;

import android.graphics.Bitmap;

/**
 * Stand-in for CameraX's UseCase: something bound to a camera. Here the bound camera is the
 * picture it sees (null while unbound).
 */
public abstract class UseCase {
    Bitmap boundFrame;

    /**
     * Called by the camera provider when the use case is bound to a camera seeing frame.
     */
    public void onBind(Bitmap frame) {
        boundFrame = frame;
    }
}
