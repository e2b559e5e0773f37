// Stand-in for CameraX (androidx.camera, not served here; a camera device can't be had either):
// an image handed to an analyzer; it must be closed before the next one comes.
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {
    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    @Override
    void close();

    interface PlaneProxy {
        ByteBuffer getBuffer();
    }
}
