/*
 * Tests the USB camera engines on devices from SimulatedUsb, driven through UVCCamera's static
 * controls: UVCCamera.SIZES sets the sizes a camera offers and pressKey presses a camera key.
 * Frames go to a LinkedBlockingQueue and are polled with timeouts, IMU callbacks are recorded as
 * strings, and hot-plugging is driven by attach and detach broadcasts followed by idling the main
 * looper. Covered are frame layout and rotation, preview size choice, reopening on replug for all
 * four engine kinds, IMU order, key events, the F400's CDC IMU and frame rates, and refused
 * permission.
 */
package com.cysavan.mediaengine.engines;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.cysavan.mediaengine.MediaEngineConstant;
import com.cysavan.mediaengine.SimulatedUsb;
import com.cysavan.mediaengine.imu.CDC;
import com.cysavan.mediaengine.vslam.ImuDataCallback;
import com.drasarex.usb.Size;
import com.drasarex.usb.UVCCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;

@RunWith(RobolectricTestRunner.class)
public class UsbCameraEngineTest {
    private static final int VIDEO = UsbConstants.USB_CLASS_VIDEO;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * UVCCamera.SIZES is static and the tests change it, so the sizes present at construction are
     * copied here and put back after each test.
     */
    private final List<Size> offered = List.copyOf(UVCCamera.SIZES);

    @After
    public void restoreSizes() {
        UVCCamera.SIZES.clear();
        UVCCamera.SIZES.addAll(offered);
    }

    /** A frame as the listener saw it: its size, length, first chroma pair and rotation. */
    private static final class Frame {
        final int width, height, length, rotation;
        final byte first, second;

        Frame(byte[] data, int width, int height, int rotation) {
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            length = data.length;
            // The bytes at width*height and the one after: the first chroma pair right after the Y
            // plane, at 921,600 and 921,601 for 1280x720.
            first = data[width * height];
            second = data[width * height + 1];
        }
    }

    private static BlockingQueue<Frame> frames(USBCameraEngine engine) {
        BlockingQueue<Frame> frames = new LinkedBlockingQueue<>();
        engine.setFrameListener((data, width, height, rotation) -> frames.add(new Frame(data, width, height, rotation)));
        return frames;
    }

    /**
     * Fails with "no frame" when none comes within 5 s.
     */
    private static Frame next(BlockingQueue<Frame> frames) throws InterruptedException {
        Frame frame = frames.poll(5, TimeUnit.SECONDS);
        assertNotNull("no frame", frame);
        return frame;
    }

    /** Opens a camera offering the given sizes at a size code; answers the frame size chosen. */
    private String chosen(BiFunction<Context, UsbDevice, USBCameraEngine> kind, int code, Size... sizes)
            throws InterruptedException {
        // The offered sizes are replaced before the engine is built and opened, so its choice sees
        // only these.
        UVCCamera.SIZES.clear();
        UVCCamera.SIZES.addAll(Arrays.asList(sizes));
        // kind is an engine constructor, so the same check runs for subclasses such as
        // F400USBCameraEngine.
        USBCameraEngine engine = kind.apply(app, SimulatedUsb.attach(app, "F400", true, VIDEO));
        BlockingQueue<Frame> frames = frames(engine);
        engine.openCamera(code, null);
        Frame frame = next(frames);
        // Closed once the first frame is in, so the answer is the size chosen at open.
        engine.closeCamera();
        return frame.width + "x" + frame.height;
    }

    @Test
    public void framesReachTheListenerWithChromaSwappedAndTheirRotation() throws Exception {
        USBCameraEngine engine = new USBCameraEngine(app, SimulatedUsb.attach(app, "UVC camera", true, VIDEO));
        assertEquals("UVC camera", engine.getInfo());
        BlockingQueue<Frame> frames = frames(engine);
        engine.setOrientation(MediaEngineConstant.ScreenOrientation.PORTRAIT);
        // Code 1 asks for 1280x720; portrait gives rotation 270 and 1,382,400-byte frames.
        engine.openCamera(1, null);

        Frame frame = next(frames);
        assertEquals(1280, frame.width);
        assertEquals(720, frame.height);
        assertEquals(1280 * 720 * 3 / 2, frame.length);
        // V comes before U in the interleaved chroma, which is the swap the test name refers to.
        assertEquals(UVCCamera.CHROMA_V, frame.first);
        assertEquals(UVCCamera.CHROMA_U, frame.second);
        assertEquals(270, frame.rotation);
        engine.setOrientation(0);
        // One frame is dropped because it may have been queued before the orientation change; the
        // next carries rotation 0.
        next(frames);
        assertEquals(0, next(frames).rotation);

        engine.closeCamera();
        // Cleared once closeCamera has returned; a frame within the next 200 ms would mean frames
        // outlive the close.
        frames.clear();
        assertNull(frames.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void previewSizeIsExactElseSameRatioNearestWidthElseTheFirstOffered() throws Exception {
        // Code 2 asks for 1920x1080, which is offered, so it is taken exactly.
        assertEquals("1920x1080", chosen(USBCameraEngine::new, 2, new Size(1280, 720), new Size(1920, 1080)));
        // No exact 1920x1080; among the 16:9 sizes 1280x720 is 640 wide of 1920 and 3840x2160 is
        // 1920 away, so 1280x720 is chosen, and 640x480 is 4:3.
        assertEquals("1280x720", chosen(USBCameraEngine::new, 2, new Size(640, 480), new Size(3840, 2160), new Size(1280, 720)));
        // Code 1 asks for 1280x720; both sizes are 4:3 and neither is exact, so the first offered,
        // 800x600, is used.
        assertEquals("800x600", chosen(USBCameraEngine::new, 1, new Size(800, 600), new Size(640, 480)));
    }

    private void plug(String action, UsbDevice device) {
        app.sendBroadcast(new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device));
        // The broadcast only queues delivery; idling the main looper runs the receivers before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachEngineDeliversFramesAgainWhenACameraOfALargerSizeIsPluggedInWhileOpen() throws Exception {
        // The explicit type argument lets List.of hold the four constructor references as
        // BiFunctions.
        for (BiFunction<Context, UsbDevice, USBCameraEngine> kind : List.<BiFunction<Context, UsbDevice, USBCameraEngine>>of(
                USBCameraEngine::new, A928USBCameraEngine::new, AB20USBCameraEngine::new, F400USBCameraEngine::new)) {
            UVCCamera.SIZES.clear();
            // Only 640x360 is offered; it shares 16:9 with the requested 1280x720, so the first
            // frame is 640*360*3/2 = 345,600 bytes.
            UVCCamera.SIZES.add(new Size(640, 360));
            UsbDevice first = SimulatedUsb.attach(app, "F400", true, VIDEO);
            USBCameraEngine engine = kind.apply(app, first);
            BlockingQueue<Frame> frames = frames(engine);
            engine.openCamera(1, null);
            assertEquals(640 * 360 * 3 / 2, next(frames).length);

            // The first device is detached by broadcast and removed from UsbManager; a second
            // device offering 1280x720 then replaces it.
            plug(UsbManager.ACTION_USB_DEVICE_DETACHED, first);
            shadowOf(app.getSystemService(UsbManager.class)).removeUsbDevice(first);
            UVCCamera.SIZES.set(0, new Size(1280, 720));
            UsbDevice second = SimulatedUsb.attach(app, "F400", true, VIDEO);
            // Cleared before the attach broadcast, so the next frame must come from the reopened
            // camera: 1,382,400 bytes.
            frames.clear();
            plug(UsbManager.ACTION_USB_DEVICE_ATTACHED, second);
            assertEquals(1280 * 720 * 3 / 2, next(frames).length);
            engine.closeCamera();
            // Removed so the next engine kind starts with no leftover device.
            shadowOf(app.getSystemService(UsbManager.class)).removeUsbDevice(second);
        }
    }

    /** Records IMU callbacks as "name x y z". */
    private static ImuDataCallback recorder(BlockingQueue<String> calls) {
        return new ImuDataCallback() {
            @Override
            public void onGyroscopeChanged(float x, float y, float z) {
                calls.add("gyroscope " + x + " " + y + " " + z);
            }

            @Override
            public void onMagneticValues(float x, float y, float z) {
                calls.add("magnetic " + x + " " + y + " " + z);
            }

            @Override
            public void onAccelerometerChanged(float x, float y, float z) {
                calls.add("accelerometer " + x + " " + y + " " + z);
            }
        };
    }

    private static void assertSample(BlockingQueue<String> calls) throws InterruptedException {
        // The simulated camera's n-th sample holds values[i] = n + i / 10.
        String gyroscope = calls.poll(5, TimeUnit.SECONDS);
        // n is read back from the gyroscope's first value; with n = 3 the expected lines are
        // gyroscope 3.0 3.1 3.2, magnetic 3.6 3.7 3.8 and accelerometer 3.3 3.4 3.5, so values 6
        // to 8 come second and 3 to 5 third.
        float n = Float.parseFloat(gyroscope.split(" ")[1]);
        assertEquals("gyroscope " + n + " " + (n + 0.1f) + " " + (n + 0.2f), gyroscope);
        assertEquals("magnetic " + (n + 0.6f) + " " + (n + 0.7f) + " " + (n + 0.8f), calls.poll(5, TimeUnit.SECONDS));
        assertEquals("accelerometer " + (n + 0.3f) + " " + (n + 0.4f) + " " + (n + 0.5f), calls.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void a928AndAb20PassImuSamplesOnInGyroscopeMagneticAccelerometerOrder() throws Exception {
        BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        A928USBCameraEngine a928 = new A928USBCameraEngine(app, SimulatedUsb.attach(app, "A928", true, VIDEO));
        a928.setImuDataCallback(recorder(calls));
        BlockingQueue<Frame> frames = frames(a928);
        a928.openCamera(1, null);
        // Code 1 gives 1280 wide frames; the AB20 below has no frame listener yet still passes IMU
        // samples.
        assertEquals(1280, next(frames).width);
        assertSample(calls);
        a928.closeCamera();

        calls.clear();
        AB20USBCameraEngine ab20 = new AB20USBCameraEngine(app, SimulatedUsb.attach(app, "AB20", true, VIDEO));
        ab20.setImuDataCallback(recorder(calls));
        ab20.openCamera(1, null);
        assertSample(calls);
        ab20.closeCamera();
    }

    private static void record(List<String> keys, String what, int keyCode, KeyEvent event) {
        // Action 0 is KeyEvent.ACTION_DOWN and 1 is ACTION_UP, so each entry reads who and which
        // way, the listener's code, the event's code and the action.
        keys.add(what + " " + keyCode + " " + event.getKeyCode() + " " + event.getAction());
    }

    /** Waits for an IMU sample: the camera's key/IMU reporting runs from then on. */
    private static void awaitReporting(BlockingQueue<String> imu) throws InterruptedException {
        // Fails after 5 s without a sample.
        assertNotNull("no IMU sample", imu.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void a928AndAb20PassAPressedKeyDownThenUpUntilClosed() throws Exception {
        // Copy-on-write, so adds from the callbacks and the test's reads can meet on different
        // threads.
        List<String> keys = new CopyOnWriteArrayList<>();
        BlockingQueue<String> a928Imu = new LinkedBlockingQueue<>();
        A928USBCameraEngine a928 = new A928USBCameraEngine(app, SimulatedUsb.attach(app, "A928", true, VIDEO));
        a928.setImuDataCallback(recorder(a928Imu));
        a928.setOnKeyEventListener(new A928USBCameraEngine.OnKeyEventListener() {
            @Override
            public void onKeyDown(int keyCode, KeyEvent event) {
                record(keys, "A928 down", keyCode, event);
            }

            @Override
            public void onKeyUp(int keyCode, KeyEvent event) {
                record(keys, "A928 up", keyCode, event);
            }
        });
        a928.openCamera(1, null);
        awaitReporting(a928Imu);

        BlockingQueue<String> ab20Imu = new LinkedBlockingQueue<>();
        AB20USBCameraEngine ab20 = new AB20USBCameraEngine(app, SimulatedUsb.attach(app, "AB20", true, VIDEO));
        ab20.setImuDataCallback(recorder(ab20Imu));
        ab20.setOnKeyEventListener(new AB20USBCameraEngine.OnKeyEventListener() {
            @Override
            public void onKeyDown(int keyEvent, KeyEvent event) {
                record(keys, "AB20 down", keyEvent, event);
            }

            @Override
            public void onKeyUp(int keyEvent, KeyEvent event) {
                record(keys, "AB20 up", keyEvent, event);
            }
        });
        ab20.openCamera(1, null);
        awaitReporting(ab20Imu);

        int code = KeyEvent.KEYCODE_CAMERA;
        // Checked straight after pressKey with no wait, so both engines' down and up must be
        // delivered within that call, A928's before AB20's.
        UVCCamera.pressKey(code);
        assertEquals(Arrays.asList("A928 down " + code + " " + code + " 0", "A928 up " + code + " " + code + " 1",
                "AB20 down " + code + " " + code + " 0", "AB20 up " + code + " " + code + " 1"), keys);

        a928.closeCamera();
        ab20.closeCamera();
        keys.clear();
        UVCCamera.pressKey(code);
        // After both closes the same press reaches no listener.
        assertTrue(keys.isEmpty());
    }

    private static String lastPreviewLog() {
        // Newest line under the UVCCamera tag, which carries the preview size and frame-rate
        // range.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UVCCamera");
        return logs.get(logs.size() - 1).msg;
    }

    private static byte[] sample(int type, float x, float y, float z) {
        // 21 bytes, little-endian: a 1-byte type, an 8-byte timestamp of 1 and three 4-byte
        // floats.
        return ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN).put((byte) type).putLong(1L)
                .putFloat(x).putFloat(y).putFloat(z).array();
    }

    @Test
    public void f400RemapsItsCdcImuAxesAndSetsTheFrameRateBySize() throws Exception {
        // The CDC data interface gets bulk IN and OUT endpoints from SimulatedUsb for the engine's
        // CDC link.
        UsbDevice device = SimulatedUsb.attach(app, "F400", true, VIDEO, UsbConstants.USB_CLASS_CDC_DATA);
        F400USBCameraEngine engine = new F400USBCameraEngine(app, device);
        BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        engine.setImuDataCallback(recorder(calls));
        BlockingQueue<Frame> frames = frames(engine);
        engine.openCamera(1, null);
        next(frames);
        assertEquals("preview 1280x720 at 1-31 fps", lastPreviewLog());

        // The CDC singleton's connection is read by reflection to see what the engine wrote and to
        // feed it samples.
        UsbDeviceConnection link = ReflectionHelpers.getField(CDC.getInstance(), "connection");
        byte[] command = new byte[5];
        shadowOf(link).readOutgoingData(command);
        // The engine writes this 5-byte command after opening.
        assertArrayEquals(new byte[] {'S', 3, 2, 6, 4}, command);
        // Type 2 with 1, 2, 3 comes out as accelerometer -1, 3, -2, that is (-x, z, -y), with the
        // other two reporting zeros.
        shadowOf(link).writeIncomingData(sample(2, 1, 2, 3));
        assertEquals("gyroscope 0.0 0.0 0.0", calls.poll(5, TimeUnit.SECONDS));
        assertEquals("magnetic 0.0 0.0 0.0", calls.poll(5, TimeUnit.SECONDS));
        assertEquals("accelerometer -1.0 3.0 -2.0", calls.poll(5, TimeUnit.SECONDS));
        // Type 4 with 4, 5, 6 gives gyroscope -4, 6, -5, the same (-x, z, -y) remap.
        shadowOf(link).writeIncomingData(sample(4, 4, 5, 6));
        assertEquals("gyroscope -4.0 6.0 -5.0", calls.poll(5, TimeUnit.SECONDS));
        engine.closeCamera();

        // The frame-rate range follows the size: 1280x720 gives 1-31, 1920x1080 gives 1-61 and
        // 3840x2160 gives 30-30.
        assertEquals("1920x1080", chosen(F400USBCameraEngine::new, 2, new Size(1280, 720), new Size(1920, 1080)));
        assertEquals("preview 1920x1080 at 1-61 fps", lastPreviewLog());
        assertEquals("3840x2160", chosen(F400USBCameraEngine::new, 1, new Size(3840, 2160)));
        assertEquals("preview 3840x2160 at 30-30 fps", lastPreviewLog());
    }

    @Test
    public void aRefusedPermissionOpensNothingAndADetachUnregistersTheEngine() throws Exception {
        USBCameraEngine refused = new USBCameraEngine(app, SimulatedUsb.attach(app, "UVC", false, VIDEO));
        BlockingQueue<Frame> none = frames(refused);
        refused.openCamera(1, null);
        // Without permission the device is not marked attached and no frame comes within 300 ms.
        assertFalse(refused.deviceAttached);
        assertNull(none.poll(300, TimeUnit.MILLISECONDS));
        // Every listed device is then removed so the refused one does not linger for the second
        // engine.
        refused.closeCamera();
        ((UsbManager) app.getSystemService(UsbManager.class)).getDeviceList().values()
                .forEach(device -> shadowOf(app.getSystemService(UsbManager.class)).removeUsbDevice(device));

        UsbDevice device = SimulatedUsb.attach(app, "UVC", true, VIDEO);
        USBCameraEngine engine = new USBCameraEngine(app, device);
        // Registered so the detach below can be shown to unregister it.
        HiPlugin.getInstance().registerCamera(engine);
        BlockingQueue<Frame> frames = frames(engine);
        engine.openCamera(1, null);
        next(frames);
        assertTrue(engine.deviceAttached);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(engine.deviceAttached);
        // unRegisterCamera answers false because the detach broadcast has already removed the
        // engine.
        assertFalse(HiPlugin.getInstance().unRegisterCamera(engine));
        frames.clear();
        // No frames arrive after the detach.
        assertNull(frames.poll(200, TimeUnit.MILLISECONDS));
        engine.closeCamera();
    }
}
