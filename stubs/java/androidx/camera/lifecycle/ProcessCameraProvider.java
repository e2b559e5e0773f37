// Stand-in for CameraX (androidx.camera, not served here; a camera device can't be had either):
// the process's provider of the simulated back and front cameras. A camera bound to a lifecycle
// runs while that lifecycle is at least STARTED.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.SimulatedCamera;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    /**
     * Always these two cameras, one back and one front, whatever the device has.
     */
    private final List<CameraInfo> cameras = List.of(new SimulatedCamera(CameraSelector.LENS_FACING_BACK),
            new SimulatedCamera(CameraSelector.LENS_FACING_FRONT));
    private final Map<LifecycleOwner, LifecycleEventObserver> observers = new HashMap<>();

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        ResolvableFuture<ProcessCameraProvider> provider = ResolvableFuture.create();
        // Resolved before it is returned, where CameraX may complete it later, once its cameras
        // are set up.
        provider.set(INSTANCE);
        return provider;
    }

    public void unbindAll() {
        observers.forEach((owner, observer) -> owner.getLifecycle().removeObserver(observer));
        observers.clear();
        cameras.forEach(camera -> ((SimulatedCamera) camera).unbindAll());
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        List<CameraInfo> chosen = selector.filter(new ArrayList<>(cameras));
        if (chosen.isEmpty()) {
            throw new IllegalArgumentException("No camera matches the selector");
        }
        SimulatedCamera camera = (SimulatedCamera) chosen.get(0);
        camera.bind(useCases);
        LifecycleEventObserver observer = (source, event) -> {
            if (event == Lifecycle.Event.ON_START) {
                camera.start();
            } else if (event == Lifecycle.Event.ON_STOP) {
                camera.stop();
            }
        };
        observers.put(owner, observer);
        owner.getLifecycle().addObserver(observer);
        return camera;
    }
}
