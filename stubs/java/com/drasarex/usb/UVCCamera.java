// Stand-in for the UVC camera library com.drasarex.usb (a USB camera device can't be had here):
// a simulated camera. It offers the sizes of SIZES and refuses others; from startPreview to
// stopPreview its own thread delivers frames of width*height*3/2 bytes: the luma bytes all hold
// the frame's number, then the chroma pairs follow, each U (0x40) then V (0xC0). From startKeyImu
// to stopKeyImu another thread delivers type-0 IMU samples, nine floats with values[i] = n + i/10
// for the n-th sample, and pressKey(keyCode) presses a key on every camera whose key/IMU reporting
// runs: its IKeyEvent gets onKeyDown, then onKeyUp. Each preview size set is logged
// (android.util.Log, tag UVCCamera) with its frame rates.
package com.drasarex.usb;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.KeyEvent;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UVCCamera {
    public static final byte CHROMA_U = 0x40;
    public static final byte CHROMA_V = (byte) 0xC0;
    /** The sizes the simulated camera offers, in its order; a test may change them. */
    public static final List<Size> SIZES = new CopyOnWriteArrayList<>(
            Arrays.asList(new Size(640, 480), new Size(1280, 720), new Size(1920, 1080)));
    /** The key listeners of the cameras whose key/IMU reporting runs. */
    private static final List<IKeyEvent> KEY_LISTENERS = new CopyOnWriteArrayList<>();

    private USBMonitor.UsbControlBlock ctrlBlock;
    private SurfaceTexture previewTexture;
    private IFrameCallback frameCallback;
    private int width;
    private int height;
    private int maxFps = 30;
    private boolean eis;
    private Thread previewThread;
    private Thread imuThread;
    private IKeyEvent keyEvent;

    public synchronized void open(USBMonitor.UsbControlBlock ctrlBlock) {
        this.ctrlBlock = ctrlBlock;
    }

    public String getSupportedSize() {
        StringBuilder text = new StringBuilder();
        for (Size size : SIZES) {
            text.append(text.length() == 0 ? "" : ",").append(size.width).append('x').append(size.height);
        }
        return text.toString();
    }

    public List<Size> getSupportedSizeList() {
        return new ArrayList<>(SIZES);
    }

    public void setPreviewSize(int width, int height, int frameFormat) {
        setPreviewSize(width, height, 1, 30, frameFormat, 1.0F);
    }

    public synchronized void setPreviewSize(int width, int height, int minFps, int maxFps, int frameFormat,
                                            float bandwidth) {
        if (SIZES.stream().noneMatch(size -> size.width == width && size.height == height)) {
            throw new IllegalArgumentException("unsupported preview size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.maxFps = maxFps;
        Log.i("UVCCamera", "preview " + width + "x" + height + " at " + minFps + "-" + maxFps + " fps");
    }

    public synchronized void setPreviewTexture(SurfaceTexture previewTexture) {
        this.previewTexture = previewTexture;
    }

    public synchronized void setFrameCallback(IFrameCallback frameCallback, int pixelFormat) {
        this.frameCallback = frameCallback;
    }

    public synchronized void startPreview() {
        if (previewThread == null && ctrlBlock != null && width > 0) {
            previewThread = new Thread(this::deliverFrames, "UVCCamera-preview");
            previewThread.start();
        }
    }

    private void deliverFrames() {
        ByteBuffer frame = ByteBuffer.allocateDirect(width * height * 3 / 2);
        for (int n = 0; !Thread.currentThread().isInterrupted(); n++) {
            frame.clear();
            for (int i = 0; i < width * height; i++) {
                frame.put((byte) n);
            }
            while (frame.hasRemaining()) {
                frame.put(CHROMA_U).put(CHROMA_V);
            }
            frame.flip();
            IFrameCallback callback = frameCallback;
            if (callback != null) {
                callback.onFrame(frame, frame.remaining());
            }
            if (!pause(1000 / maxFps)) {
                return;
            }
        }
    }

    /** Sleeps; answers false when interrupted. */
    private static boolean pause(long millis) {
        try {
            Thread.sleep(millis);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    public synchronized void stopPreview() {
        previewThread = stop(previewThread);
    }

    public synchronized void setEis(boolean eis) {
        this.eis = eis;
    }

    /** Presses and releases a key on every camera whose key/IMU reporting runs. */
    public static void pressKey(int keyCode) {
        for (IKeyEvent listener : KEY_LISTENERS) {
            listener.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            listener.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }

    public synchronized void startKeyImu(IKeyEvent keyEvent, IImuData imuData) {
        if (imuThread == null) {
            this.keyEvent = keyEvent;
            KEY_LISTENERS.add(keyEvent);
            imuThread = new Thread(() -> {
                for (int n = 0; !Thread.currentThread().isInterrupted(); n++) {
                    float[] values = new float[9];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = n + i / 10f;
                    }
                    imuData.onImuData(values, System.nanoTime(), 0);
                    if (!pause(10)) {
                        return;
                    }
                }
            }, "UVCCamera-imu");
            imuThread.start();
        }
    }

    public synchronized void stopKeyImu() {
        KEY_LISTENERS.remove(keyEvent);
        keyEvent = null;
        imuThread = stop(imuThread);
    }

    /** Stops a delivering thread and waits for it, so that nothing is delivered after. */
    private static Thread stop(Thread thread) {
        if (thread != null && thread != Thread.currentThread()) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    public void close() {
        stopPreview();
        stopKeyImu();
        synchronized (this) {
            ctrlBlock = null;
        }
    }

    public void destroy() {
        close();
    }
}
