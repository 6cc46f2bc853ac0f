package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for CameraX's ProcessCameraProvider, the process's access to the device cameras. This
 * machine has no camera: there is a back camera only while a test gives it the picture it sees
 * (backCameraFrame). Binding to a camera that is not there throws, as CameraX does.
 */
public final class ProcessCameraProvider {
    /**
     * What the device's back camera sees; null means the device has no camera. Only a test sets it.
     */
    public static Bitmap backCameraFrame;

    private static final ProcessCameraProvider instance = new ProcessCameraProvider();

    /**
     * The provider is ready at once, so the future is already done.
     */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new DoneFuture<>(instance);
    }

    /**
     * The lifecycle owner is ignored, so use cases stay bound whatever its state, whereas CameraX
     * starts and stops them with it.
     */
    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        // A front lens never finds a camera here.
        Bitmap frame = cameraSelector.getLensFacing() == CameraSelector.LENS_FACING_BACK ? backCameraFrame : null;
        if (frame == null) {
            throw new IllegalArgumentException("No available camera can be found");
        }
        for (UseCase useCase : useCases) {
            useCase.onBind(frame);
        }
        return new Camera() {
        };
    }

    private static final class DoneFuture<V> implements ListenableFuture<V> {
        private final V value;

        DoneFuture(V value) {
            this.value = value;
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            executor.execute(listener);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public V get() {
            return value;
        }

        @Override
        public V get(long timeout, TimeUnit unit) {
            return value;
        }
    }
}
