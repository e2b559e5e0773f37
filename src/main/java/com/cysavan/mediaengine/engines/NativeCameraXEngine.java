/*
 * Drives a CameraX camera as a media-engine source, with the engine acting as its own lifecycle
 * owner. CameraX starts and stops the bound use case as the engine moves its registry between
 * CREATED and RESUMED, and every state change is posted to the main executor. openCamera picks the
 * preview size and asks for the process camera provider. Once the provider is ready, it binds a
 * single image-analysis use case, and each analysed frame is copied into one byte array and passed
 * to the frame listener with a rotation. Focus, zoom and torch calls act on the bound camera and
 * do nothing until binding has produced it.
 */
package com.cysavan.mediaengine.engines;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Size;
import android.view.Surface;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;
import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.common.util.concurrent.ListenableFuture;
import com.miriren.common.utils.XLog;
import com.cysavan.mediaengine.MediaEngineConstant;
import com.cysavan.mediaengine.R;
import com.cysavan.mediaengine.api.AbstractCameraEngine;
import com.cysavan.mediaengine.api.ICameraEngine;
import com.cysavan.mediaengine.utils.MiriRenCameraFilter;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class NativeCameraXEngine extends AbstractCameraEngine implements LifecycleOwner {

    private final String TAG = this.getClass().getSimpleName();

    private Context mContext;
    private Camera camera;
    private ProcessCameraProvider cameraProvider;

    private ExecutorService cameraExecutor;

    private CameraSelector cameraSelector;
    /**
     * Handed to CameraX through getLifecycle. The constructor, openCamera and closeCamera only
     * post tasks that set its state, so every change runs on the main thread.
     */
    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    /**
     * Owned by processImageProxy and written only on the analysis executor thread.
     */
    private byte[] yuvData;

    /**
     * Torch state as this engine last requested it. It is not read back from the camera.
     */
    private boolean flashMode = false;

    @SuppressLint("UnsafeOptInUsageError")
    public NativeCameraXEngine(Context context, boolean isFrontCamera) {
        mContext = context.getApplicationContext();
        this.frontCamera = isFrontCamera;
        // isFrontCamera chooses the lens direction, and the selector holds only this one filter.
        MiriRenCameraFilter cameraFilter = isFrontCamera ? new MiriRenCameraFilter(CameraSelector.LENS_FACING_FRONT)
                : new MiriRenCameraFilter(CameraSelector.LENS_FACING_BACK);

        cameraSelector = new CameraSelector.Builder()
                .addCameraFilter(cameraFilter)
                .build();
        // The lifecycle starts at CREATED, so binding alone does not start the camera until
        // openCamera moves it to RESUMED.
        ContextCompat.getMainExecutor(mContext).execute(this::initLifecycleCreated);
    }

    /**
     * Runs as the future's listener, so get() returns at once. It only logs whether autofocus
     * succeeded, and a failed or interrupted future is printed and dropped.
     */
    private void handleFocusResult(ListenableFuture<FocusMeteringResult> future) {
        try {
            FocusMeteringResult result = future.get();
            XLog.i(TAG, "handleFocusMetering result: " + result.isFocusSuccessful());
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void initLifecycleCreated() {
        mLifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    private void processImageProxy(ImageProxy imageProxy) {
        // The preview size is replaced by the size of the delivered frame, which is what
        // handleFocusMetering later maps touch points against.
        previewWidth = imageProxy.getWidth();
        previewHeight = imageProxy.getHeight();

        ImageProxy.PlaneProxy[] planes = imageProxy.getPlanes();
        ByteBuffer yBuffer = planes[0].getBuffer();//Y
        ByteBuffer uBuffer = planes[1].getBuffer();//U
        ByteBuffer vBuffer = planes[2].getBuffer();//V

        // The array length is the sum of the planes' remaining bytes and is not derived from width
        // and height.
        int lengthY = yBuffer.remaining();
        int lengthU = uBuffer.remaining();
        int lengthV = vBuffer.remaining();
        // Allocated on the first frame, sized from its plane lengths, and again when they change.
        // Later frames are copied into the same array, so the listener's array is overwritten by
        // the next frame.
        if (yuvData == null || yuvData.length != lengthY + lengthU + lengthV) {
            yuvData = new byte[lengthY + lengthU + lengthV];
        }
        yBuffer.get(yuvData, 0, lengthY);//y
        // planes are copied as Y, then V, then U
        vBuffer.get(yuvData, lengthY, lengthV);//v
        uBuffer.get(yuvData, lengthY + lengthV, lengthU);//u

        if (frameListener != null) {
            // Portrait frames are reported as rotated 270 degrees, and every other orientation as
            // 0.
            int rotation = screenOrientation == MediaEngineConstant.ScreenOrientation.PORTRAIT ? 270 : 0;
            frameListener.onNewFrame(yuvData, previewWidth, previewHeight, rotation);
        }
        // Closing releases the image so the analyzer can deliver the next frame. The planes have
        // already been copied, since their buffers are not usable after close.
        imageProxy.close();
    }

    /**
     * Runs on the main executor once the provider future completes.
     */
    private void bindCameraProvider(ListenableFuture<ProcessCameraProvider> cameraProviderFuture) {
        XLog.i(TAG, "cameraProvider");
        try {
            cameraProvider = cameraProviderFuture.get();
        } catch (ExecutionException | InterruptedException e) {
            XLog.i(TAG, e.toString());
        }

        // Each bind creates a new single-thread executor, and both analysis frames and focus
        // results run on it.
        cameraExecutor = Executors.newSingleThreadExecutor();

        // The target resolution is whatever openCamera left in previewWidth and previewHeight. For
        // a size code other than 1 or 2, that is the size held before.
        ImageAnalysis imageAnalyzer =
                new ImageAnalysis.Builder()

                        .setTargetResolution(new Size(previewWidth, previewHeight))
                        .build();
        // Only portrait changes the target rotation. Other orientations keep the use case's
        // default.
        if (screenOrientation == MediaEngineConstant.ScreenOrientation.PORTRAIT) {
            imageAnalyzer.setTargetRotation(Surface.ROTATION_90);
        }

        imageAnalyzer.setAnalyzer(cameraExecutor, imageProxy -> {
            processImageProxy(imageProxy);
        });

        // The provider is process-wide, so this also removes use cases bound by any other
        // lifecycle owner.
        cameraProvider.unbindAll();
        // From here the camera follows this engine's lifecycle and runs while the registry is
        // RESUMED.
        camera = cameraProvider.bindToLifecycle(this, cameraSelector, imageAnalyzer);
    }

    @Override
    public int openCamera(int effectPreviewSize, SurfaceTexture surfaceTexture) {
        XLog.i(TAG, "openCamera");
        running = true;
        // Code 1 selects 1280x720 and code 2 selects 1920x1080. Any other value keeps the current
        // size.
        switch (effectPreviewSize) {
            case 1:
                this.previewWidth = 1280;
                this.previewHeight = 720;
                break;
            case 2:
                this.previewWidth = 1920;
                this.previewHeight = 1080;
                break;
            default:
                break;
        }
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(mContext);
        // Binding waits for the provider on the main executor, so camera is still null when
        // openCamera returns.
        cameraProviderFuture.addListener(() -> {
            bindCameraProvider(cameraProviderFuture);
        }, ContextCompat.getMainExecutor(mContext));

        ContextCompat.getMainExecutor(mContext).execute(this::setLifecycleResumed);
        // Always returns 0. Binding problems show only in the log.
        return 0;
    }

    private void setLifecycleResumed() {
        mLifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
    }

    @Override
    public void handleFocusMetering(int x, int y, ICameraEngine.FocusCallback focusCallback) {
        XLog.i(TAG, "handleFocusMetering");
        if (camera != null) {
            // x and y are in preview-size coordinates. For a 1280x720 preview, (640, 360) becomes
            // the centre point of the surface.
            MeteringPoint point = new SurfaceOrientedMeteringPointFactory(previewWidth, previewHeight).createPoint(x, y);
            // Autofocus only. CameraX cancels the action after 5 seconds.
            FocusMeteringAction action = new FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF)
                    .setAutoCancelDuration(5, TimeUnit.SECONDS)
                    .build();
            ListenableFuture<FocusMeteringResult> listenableFuture = camera.getCameraControl().startFocusAndMetering(action);
            listenableFuture.addListener(() -> {
                handleFocusResult(listenableFuture);
            }, cameraExecutor);
        }
    }

    @Override
    public int closeCamera() {
        XLog.i(TAG, "closeCamera");
        running = false;
        // Dropping to CREATED stops the lifecycle-bound camera. The use case stays bound until the
        // next bind calls unbindAll.
        ContextCompat.getMainExecutor(mContext).execute(this::setLifecycleCreated);
        // Before the provider is bound, which openCamera leaves to the main executor, there is no
        // analysis executor yet.
        if (cameraExecutor != null) {
            cameraExecutor.shutdown();
        }
        return 0;
    }

    private void setLifecycleCreated() {
        mLifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    public String getInfo() {
        return isFrontCamera() ? mContext.getString(R.string.label_frontcamera) : mContext.getString(R.string.label_backcamera);
    }

    @Override
    public void handleZoom(float scale) {
        if (camera != null) {
            // Each call moves linear zoom by one 0.01 step in the direction of scale's sign,
            // whatever its size. For example, 0.50 with a positive scale becomes 0.51. At the
            // limits, or when scale is 0, the current level is sent back unchanged.
            ZoomState zoomState = camera.getCameraInfo().getZoomState().getValue();
            float zoomLevel = zoomState.getLinearZoom();
            if (scale > 0.0f && zoomLevel < 1.0f) {
                zoomLevel = zoomLevel + 0.01f;
            } else if (scale < 0.0f && zoomLevel > 0f) {
                zoomLevel = zoomLevel - 0.01f;
            }
            camera.getCameraControl().setLinearZoom(zoomLevel);
        }
    }

    /**
     * The flag is flipped, and then the torch is set to it. Successive calls therefore send true,
     * false, true and so on. Always returns true.
     */
    @Override
    public boolean switchFlashLight(Context context) {
        if (camera != null) {
            flashMode = !flashMode;
            camera.getCameraControl().enableTorch(flashMode);
        }
        return true;
    }

    /**
     * Clears flashMode with the torch, so the next switchFlashLight call turns it on.
     */
    @Override
    public void closeFlashLight(Context context) {
        if (camera != null) {
            camera.getCameraControl().enableTorch(false);
            flashMode = false;
        }
    }
}
