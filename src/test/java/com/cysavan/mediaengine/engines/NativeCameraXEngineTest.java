/*
 * Checks NativeCameraXEngine under Robolectric: back-camera frames, stopping and reopening, a
 * close right after open, zoom, torch, lens names and focus metering. Camera work is finished by
 * idling the main looper after each step. Frames and the focus result are awaited with timeouts.
 */
package com.cysavan.mediaengine.engines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.camera.core.Camera;
import androidx.camera.core.ImageAnalysis;
import androidx.lifecycle.Lifecycle;

import com.cysavan.mediaengine.MediaEngineConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NativeCameraXEngineTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Message of the newest log under the engine's tag; throws if none has been logged yet.
     */
    private static String lastLog() {
        return ShadowLog.getLogsForTag("NativeCameraXEngine").stream().reduce((a, b) -> b).get().msg;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBackCameraHandsYVUFramesAtTheSizeAskedForUntilClosedAndAgainWhenReopened() throws Exception {
        // false selects the back camera; getInfo answers differently for false and true.
        NativeCameraXEngine engine = new NativeCameraXEngine(app, false);
        BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        // Records size, length, the first byte of each chroma plane and rotation. For 1280x720 the
        // Y plane is 921,600 bytes, so V starts at 921,600 and U at 1280*720*5/4 = 1,152,000 in a
        // 1,382,400-byte frame.
        engine.setFrameListener((data, width, height, rotation) -> frames.add(width + "x" + height + " "
                + data.length + " " + data[width * height] + " " + data[width * height * 5 / 4] + " " + rotation));
        engine.setOrientation(MediaEngineConstant.ScreenOrientation.PORTRAIT);
        engine.openCamera(1, null);
        idle();

        // Size code 1 is 1280x720; portrait on the back camera gives rotation 270.
        assertEquals("1280x720 " + 1280 * 720 * 3 / 2 + " " + ImageAnalysis.V + " " + ImageAnalysis.U + " 270",
                frames.poll(5, TimeUnit.SECONDS));
        engine.closeCamera();
        idle();
        // Cleared after the close has been idled, so only a frame sent after the close fails the
        // null check.
        frames.clear();
        assertNull(frames.poll(200, TimeUnit.MILLISECONDS));

        // Code 2 is 1920x1080: 3,110,400 bytes per frame.
        engine.openCamera(2, null);
        idle();
        assertEquals("1920x1080 " + 1920 * 1080 * 3 / 2 + " " + ImageAnalysis.V + " " + ImageAnalysis.U + " 270",
                frames.poll(5, TimeUnit.SECONDS));
        engine.closeCamera();
        idle();
    }

    @Test
    public void aCameraClosedRightAfterOpeningEndsStopped() {
        NativeCameraXEngine engine = new NativeCameraXEngine(app, false);
        engine.openCamera(1, null);
        // Closed before idling, so the posted open has not run; closeCamera answers 0 and the
        // lifecycle is CREATED, not STARTED, after idling.
        assertEquals(0, engine.closeCamera());
        idle();
        assertEquals(Lifecycle.State.CREATED, engine.getLifecycle().getCurrentState());
    }

    @Test
    public void zoomStepsWithinZeroToOneTheTorchAlternatesAndInfoNamesTheLens() throws Exception {
        NativeCameraXEngine engine = new NativeCameraXEngine(app, true);
        assertEquals("前置摄像头", engine.getInfo());
        assertEquals("后置摄像头", new NativeCameraXEngine(app, false).getInfo());
        engine.openCamera(2, null);
        idle();
        // The bound Camera is read from the private field to inspect zoom and torch state.
        Camera camera = ReflectionHelpers.getField(engine, "camera");
        assertNotNull(camera);

        // From 0.99 a step up reaches 1, a second stays at 1 and a step down returns to 0.99: a
        // step of 0.01 clamped at 1.
        camera.getCameraControl().setLinearZoom(0.99f);
        idle();
        engine.handleZoom(1);
        idle();
        assertEquals(1f, camera.getCameraInfo().getZoomState().getValue().getLinearZoom(), 1e-6);
        engine.handleZoom(1);
        idle();
        assertEquals(1f, camera.getCameraInfo().getZoomState().getValue().getLinearZoom(), 1e-6);
        engine.handleZoom(-1);
        idle();
        assertEquals(0.99f, camera.getCameraInfo().getZoomState().getValue().getLinearZoom(), 1e-6);

        StringBuilder torch = new StringBuilder();
        Runnable toggle = () -> assertTrue(engine.switchFlashLight(app));
        // Toggle, toggle, toggle, close, toggle; TorchState ON is 1 and OFF is 0, so the states
        // read 10101.
        for (Runnable press : List.of(toggle, toggle, toggle, () -> engine.closeFlashLight(app), toggle)) {
            press.run();
            idle();
            torch.append(camera.getCameraInfo().getTorchState().getValue());
        }
        assertEquals("10101", torch.toString());

        // 960,540 is the centre of the 1920x1080 preview opened with code 2. The result is logged
        // asynchronously, so the loop checks the log every 20 ms for up to 5 s.
        engine.handleFocusMetering(960, 540, null);
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && !lastLog().startsWith("handleFocusMetering result"); ) {
            Thread.sleep(20);
        }
        assertEquals("handleFocusMetering result: true", lastLog());
        engine.closeCamera();
        idle();
    }
}
