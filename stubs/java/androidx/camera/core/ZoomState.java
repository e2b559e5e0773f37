// Stand-in for CameraX (androidx.camera, not served here; a camera device can't be had either):
// a camera's zoom.
package androidx.camera.core;

public interface ZoomState {
    float getLinearZoom();
}
