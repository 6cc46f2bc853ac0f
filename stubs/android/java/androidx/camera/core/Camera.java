package androidx.camera.core;

/**
 * Stand-in for CameraX's Camera: the camera that use cases were bound to. The app only keeps it.
 */
public interface Camera {
}
