// Stand-in for CameraX (androidx.camera, not served here; a camera device can't be had either):
// what runs on a camera while it is started.
package androidx.camera.core;

public abstract class UseCase {
    abstract void start();

    abstract void stop();
}
