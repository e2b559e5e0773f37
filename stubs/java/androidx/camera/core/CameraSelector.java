// Stand-in for CameraX (androidx.camera, not served here; a camera device can't be had either):
// chooses a camera through its filters.
package androidx.camera.core;

import java.util.ArrayList;
import java.util.List;

public final class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    private final List<CameraFilter> filters;

    private CameraSelector(List<CameraFilter> filters) {
        this.filters = filters;
    }

    /** The cameras that pass every filter, in order. */
    public List<CameraInfo> filter(List<CameraInfo> cameraInfos) {
        for (CameraFilter filter : filters) {
            cameraInfos = filter.filter(cameraInfos);
        }
        return cameraInfos;
    }

    public static final class Builder {
        private final List<CameraFilter> filters = new ArrayList<>();

        public Builder addCameraFilter(CameraFilter filter) {
            filters.add(filter);
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(new ArrayList<>(filters));
        }
    }
}
