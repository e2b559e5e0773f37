// Stand-in for CameraX (androidx.camera, not served here; a camera device can't be had either):
// what a camera is asked to do.
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

public interface CameraControl {
    ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action);

    /** Fails with IllegalArgumentException outside 0..1. */
    ListenableFuture<Void> setLinearZoom(float linearZoom);

    ListenableFuture<Void> enableTorch(boolean torch);
}
