// Stand-in for CameraX (androidx.camera, not served here; a camera device can't be had either):
// keeps the cameras a selector may choose.
package androidx.camera.core;

import java.util.List;

public interface CameraFilter {
    List<CameraInfo> filter(List<CameraInfo> cameraInfos);
}
