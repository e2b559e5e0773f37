// Stand-in for CameraX (androidx.camera, not served here; a camera device can't be had either):
// a point to meter, normalised to 0..1 over the surface.
package androidx.camera.core;

public class MeteringPoint {
    final float x;
    final float y;

    MeteringPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
