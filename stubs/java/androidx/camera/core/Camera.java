// Stand-in for CameraX (androidx.camera, not served here; a camera device can't be had either):
// a bound camera.
package androidx.camera.core;

public interface Camera {
    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}
