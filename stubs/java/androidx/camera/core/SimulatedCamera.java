// Stand-in for CameraX (androidx.camera, not served here; a camera device can't be had either):
// a simulated phone camera: it runs its use cases while started, focuses on points inside its
// surface, keeps its linear zoom (0..1) and its torch.
package androidx.camera.core;

import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SimulatedCamera implements Camera, CameraControl, CameraInfo {
    private final int lensFacing;
    private final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>(() -> 0f);
    private final MutableLiveData<Integer> torchState = new MutableLiveData<>(0);
    private final List<UseCase> useCases = new CopyOnWriteArrayList<>();
    private boolean started;

    public SimulatedCamera(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public synchronized void bind(UseCase... bound) {
        for (UseCase useCase : bound) {
            useCases.add(useCase);
            if (started) {
                useCase.start();
            }
        }
    }

    public synchronized void unbindAll() {
        stop();
        useCases.clear();
    }

    public synchronized void start() {
        started = true;
        useCases.forEach(UseCase::start);
    }

    public synchronized void stop() {
        started = false;
        useCases.forEach(UseCase::stop);
    }

    @Override
    public CameraControl getCameraControl() {
        return this;
    }

    @Override
    public CameraInfo getCameraInfo() {
        return this;
    }

    @Override
    public int getLensFacing() {
        return lensFacing;
    }

    @Override
    public LiveData<ZoomState> getZoomState() {
        return zoomState;
    }

    @Override
    public LiveData<Integer> getTorchState() {
        return torchState;
    }

    @Override
    public ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action) {
        ResolvableFuture<FocusMeteringResult> result = ResolvableFuture.create();
        MeteringPoint point = action.point;
        // The future is resolved at once from whether the point lies in 0..1, where CameraX
        // completes it only after the camera's autofocus has run.
        result.set(new FocusMeteringResult(point.x >= 0 && point.x <= 1 && point.y >= 0 && point.y <= 1));
        return result;
    }

    @Override
    public ListenableFuture<Void> setLinearZoom(float linearZoom) {
        ResolvableFuture<Void> result = ResolvableFuture.create();
        if (linearZoom < 0 || linearZoom > 1) {
            result.setException(new IllegalArgumentException("linear zoom out of 0..1: " + linearZoom));
        } else {
            zoomState.postValue(() -> linearZoom);
            result.set(null);
        }
        return result;
    }

    @Override
    public ListenableFuture<Void> enableTorch(boolean torch) {
        ResolvableFuture<Void> result = ResolvableFuture.create();
        // The torch always turns on or off here; CameraX fails the future when the camera has no
        // flash unit.
        torchState.postValue(torch ? 1 : 0);
        result.set(null);
        return result;
    }
}
