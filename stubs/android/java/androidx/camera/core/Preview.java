package androidx.camera.core;

import android.graphics.Bitmap;

/**
 * Stand-in for CameraX's Preview use case: once bound, the camera's picture goes to the surface
 * provider (a PreviewView).
 */
public final class Preview extends UseCase {
    /**
     * Receives what the bound camera sees.
     */
    public interface SurfaceProvider {
        /**
         * Here the provider gets one still Bitmap, whereas CameraX passes a SurfaceRequest for a
         * live stream.
         */
        void onSurfaceRequested(Bitmap frame);
    }

    private SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        showFrame();
    }

    @Override
    public void onBind(Bitmap frame) {
        super.onBind(frame);
        showFrame();
    }

    private void showFrame() {
        if (surfaceProvider != null && boundFrame != null) {
            surfaceProvider.onSurfaceRequested(boundFrame);
        }
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
