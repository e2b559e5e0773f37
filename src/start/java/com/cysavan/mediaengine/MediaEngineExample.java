/*
 * Runs a USBCameraEngine on a device from SimulatedUsb under Robolectric and prints the first
 * frames and how many arrived in a second. main goes through AppStart.run, which exits the JVM
 * with the test's result.
 */
package com.cysavan.mediaengine;

import android.app.Application;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;

import com.cysavan.mediaengine.engines.USBCameraEngine;

import com.drasarex.inspection.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The media engine's example: an engine for an attached USB camera (the UVC stand-in), a frame
 * listener, openCamera, frames counted for a second, closeCamera.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaEngineExample {
    public static void main(String[] args) {
        AppStart.run(MediaEngineExample.class);
    }

    @Test
    public void run() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        UsbDevice camera = SimulatedUsb.attach(app, "USB camera", true, UsbConstants.USB_CLASS_VIDEO);
        USBCameraEngine engine = new USBCameraEngine(app, camera);
        AtomicInteger frames = new AtomicInteger();
        // Frames come in while the test thread sleeps, so the counter is atomic; only the first
        // three are printed.
        engine.setFrameListener((data, width, height, rotation) -> {
            if (frames.incrementAndGet() <= 3) {
                System.out.println("frame " + frames.get() + ": " + width + "x" + height + ", " + data.length
                        + " bytes, rotation " + rotation);
            }
        });
        engine.setOrientation(MediaEngineConstant.ScreenOrientation.PORTRAIT);
        // Size code 1 asks for 1280x720, so each frame is 1280*720*3/2 = 1,382,400 bytes.
        engine.openCamera(1, null);
        System.out.println("opened " + engine.getInfo());
        Thread.sleep(1000);
        // Closed before the final count is read, so the printed total is the number of frames
        // delivered while open.
        engine.closeCamera();
        System.out.println("closed after " + frames.get() + " frames");
    }
}
