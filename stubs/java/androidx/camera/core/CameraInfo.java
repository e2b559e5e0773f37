// Stand-in for CameraX (androidx.camera, not served here; a camera device can't be had either):
// what a camera tells of itself.
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo {
    /** CameraSelector.LENS_FACING_FRONT or LENS_FACING_BACK. */
    int getLensFacing();

    LiveData<ZoomState> getZoomState();

    /** 1 while the torch is on, else 0. */
    LiveData<Integer> getTorchState();
}
