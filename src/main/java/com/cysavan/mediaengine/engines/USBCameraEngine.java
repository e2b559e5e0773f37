/*
 * Drives a UVC camera on a USB device as a media-engine source. openCamera chooses the requested
 * preview size and registers a USB monitor. The monitor's listener requests permission when a UVC
 * device attaches. On connect it opens the camera, settles on a supported preview size, installs a
 * frame callback and starts preview. Each frame is copied into a reusable buffer with its chroma
 * byte pairs swapped and handed to the frame listener. uvcCamera is shared between the monitor
 * callbacks and the open and close calls, and it is published and released under cameraLock.
 */
package com.cysavan.mediaengine.engines;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;

import com.drasarex.usb.Size;
import com.drasarex.usb.USBMonitor;
import com.drasarex.usb.UVCCamera;
import com.miriren.common.utils.XLog;
import com.cysavan.mediaengine.MediaEngineConstant;
import com.cysavan.mediaengine.api.AbstractCameraEngine;
import com.cysavan.publiclib.utils.DeviceUtil;

import java.util.List;

public class USBCameraEngine extends AbstractCameraEngine {

    private final String TAG = this.getClass().getSimpleName();

    public final Context context;
    public final UsbDevice usbDevice;

    public USBMonitor usbMonitor;
    public byte[] frameBuffer;
    public byte[] chromaBuffer;
    public SurfaceTexture previewTexture;
    public UVCCamera uvcCamera;
    /**
     * Guards uvcCamera. Publishing it, releasing it, and the checks in openCamera and closeCamera
     * all take this lock.
     */
    public final Object cameraLock = new Object();

    /**
     * Set on the first UVC attach so that only one permission request is made. Detach, cancel or
     * disconnect clears it.
     */
    public boolean deviceAttached = false;

    /**
     * Read by the frame callback to choose the reported rotation.
     */
    private int previewOrientation = 0;

    public USBCameraEngine(Context context, UsbDevice usbDevice) {
        this.context = context;
        this.usbDevice = usbDevice;
    }

    private void releaseCamera() {
        // The field is cleared even when close or destroy throws, since their exceptions are
        // swallowed.
        synchronized (cameraLock) {
            if (uvcCamera != null) {
                try {
                    uvcCamera.close();
                    uvcCamera.destroy();
                } catch (final Exception e) {
                }
                uvcCamera = null;
            }
        }
    }

    private void initUsbCameraParam(int effectPreviewSize) {
        // Code 1 selects 1280x720 and code 2 selects 1920x1080. Other codes keep the size already
        // held.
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
        XLog.i(TAG, "initUsbCameraParam: %d %d %d", effectPreviewSize, previewWidth, previewHeight);
    }

    /**
     * Takes the exact requested size if it is listed. Otherwise it takes the same-ratio size whose
     * width is closest, keeping the earlier one on ties. For example, with 1280x720 requested and
     * 640x360 then 1920x1080 listed, both are 16:9 at width distance 640, so 640x360 is kept.
     */
    private void selectPreviewSize(UVCCamera uvcCamera) {
        if (uvcCamera != null) {
            String supportedSize = uvcCamera.getSupportedSize();
            XLog.i(TAG, "usb camera support size str: %s", supportedSize);
            final List<Size> supportedSizeList = uvcCamera.getSupportedSizeList();
            Size size = null;
            for (Size currentSize : supportedSizeList) {
                XLog.i(TAG, "usb camera support size: %d %d %d", currentSize.width, currentSize.height, currentSize.frame_type);
                if ((currentSize.width == previewWidth) && (currentSize.height == previewHeight)) {
                    size = currentSize;
                    break;
                } else if ((currentSize.width * previewHeight) == (currentSize.height * previewWidth)) {
                    if ((size == null) || (Math.abs(size.width - previewWidth) > Math.abs(currentSize.width - previewWidth))) {
                        size = currentSize;
                    }
                }
            }

            if (size != null) {
                previewWidth = size.width;
                previewHeight = size.height;
            } else if (supportedSizeList != null) {
                previewWidth = supportedSizeList.get(0).width;
                previewHeight = supportedSizeList.get(0).height;
                XLog.i(TAG, "special device");
            }
        }
    }

    @Override
    public int openCamera(int effectPreviewSize, SurfaceTexture surfaceTexture) {
        XLog.i(TAG, "openCamera");
        running = true;
        initUsbCameraParam(effectPreviewSize);

        // A new monitor is created on every open. The listener below does the real opening once
        // permission is granted.
        usbMonitor = new USBMonitor(context, mDeviceListener);
        usbMonitor.register();
        synchronized (cameraLock) {
            // A camera is present here only if one is still held from an earlier connect. On a
            // first open, preview starts in onConnect instead.
            if (uvcCamera != null) {
                uvcCamera.startPreview();
            }
        }
        return 0;
    }

    @Override
    public int closeCamera() {
        XLog.i(TAG, "closeCamera");
        running = false;
        // Preview is stopped and the monitor unregistered before the camera is released, all under
        // the lock.
        synchronized (cameraLock) {
            if (uvcCamera != null) {
                uvcCamera.stopPreview();
            }
            if (usbMonitor != null) {
                usbMonitor.unregister();
            }
            releaseCamera();
            if (usbMonitor != null) {
                usbMonitor = null;
            }
            if (previewTexture != null) {
                previewTexture.release();
                previewTexture = null;
            }
            return 0;
        }
    }

    @Override
    public void setOrientation(int orientation) {
        this.previewOrientation = orientation;
    }


    public int getDeviceId() {
        return usbDevice.getDeviceId();
    }

    @Override
    public String getInfo() {
        return DeviceUtil.usbDeviceName(usbDevice);
    }

    private USBMonitor.OnDeviceConnectListener mDeviceListener = new USBMonitor.OnDeviceConnectListener() {

        @Override
        public void onAttach(UsbDevice device) {
            XLog.i(TAG, "onAttach");
            // DeviceUtil.isUVC decides which devices qualify, and the flag ignores later attaches
            // until it is cleared.
            if (!deviceAttached && DeviceUtil.isUVC(device)) {
                deviceAttached = true;
                if (usbMonitor != null) {
                    usbMonitor.requestPermission(device);
                }
            }
        }

        @Override
        public void onDettach(UsbDevice device) {
            deviceAttached = false;
            XLog.i(TAG, "onDettach");
            // Besides clearing the flag, this engine is passed to HiPlugin's unRegisterCamera. The
            // camera itself is not released here.
            HiPlugin.getInstance().unRegisterCamera(USBCameraEngine.this);
        }

        @Override
        public void onCancel(UsbDevice device) {
            XLog.i(TAG, "onCancel");
            deviceAttached = false;
        }

        @Override
        public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock usbControlBlock, boolean createNew) {
            XLog.i(TAG, "onConnect");
            // Any camera from an earlier connect is released before the new one is opened.
            releaseCamera();
            UVCCamera camera = new UVCCamera();
            try {
                // Only an UnsupportedOperationException from open abandons the connect. Other open
                // failures are logged and setup continues.
                camera.open(usbControlBlock);
            } catch (final Exception ex) {
                XLog.e(TAG, ex.toString());
                if (ex instanceof UnsupportedOperationException) {
                    camera.destroy();
                    return;
                }
            }
            try {
                // The chosen size is written back to previewWidth and previewHeight before it is
                // applied, so the frame callback sizes its buffers from it. Any failure here
                // closes and destroys the new camera.
                selectPreviewSize(camera);
                camera.setPreviewSize(previewWidth, previewHeight, 1);
                XLog.i(TAG, "set preview size: %d %d", previewWidth, previewHeight);
            } catch (final Exception e) {
                XLog.e(TAG, e.toString());
                camera.close();
                camera.destroy();
                return;
            }

            // Frames are consumed through the frame callback; this texture is released in
            // closeCamera, or here when a reconnect replaces it.
            if (previewTexture != null) {
                previewTexture.release();
            }
            previewTexture = new SurfaceTexture(-1);
            camera.setPreviewTexture(previewTexture);

            // frameBuffer holds width*height luma bytes followed by width*height/2 chroma bytes.
            // For 1280x720 that is 921600 + 460800 = 1382400. Both buffers are sized from the
            // preview size at the first frame, and again when a frame comes at another size.
            camera.setFrameCallback((frame, pixelFormat) -> {
                if (frameListener != null) {
                    if (frameBuffer == null || frameBuffer.length != previewWidth * previewHeight + previewWidth * previewHeight / 2) {
                        frameBuffer = new byte[previewWidth * previewHeight + previewWidth * previewHeight / 2];///2这个因子依赖于像素格式
                    }
                    // The reads are relative, so after the width*height luma bytes the next read
                    // takes the following width*height/2 bytes into chromaBuffer.
                    frame.get(frameBuffer, 0, previewWidth * previewHeight);
                    if (chromaBuffer == null || chromaBuffer.length != previewWidth * previewHeight / 2) {
                        chromaBuffer = new byte[previewWidth * previewHeight / 2];
                    }
                    frame.get(chromaBuffer, 0, previewWidth * previewHeight / 2);
                    // swap the two bytes of each interleaved chroma pair
                    for (int i = 0; i < previewWidth * previewHeight / 2; i = i + 2) {
                        frameBuffer[previewWidth * previewHeight + i] = chromaBuffer[i + 1];
                        frameBuffer[previewWidth * previewHeight + i + 1] = chromaBuffer[i];
                    }
                    // Portrait is reported as 270 degrees, and every other orientation as 0.
                    int rotation = previewOrientation == MediaEngineConstant.ScreenOrientation.PORTRAIT ? 270 : 0;
                    frameListener.onNewFrame(frameBuffer, previewWidth, previewHeight, rotation);
                }
            }, 5);

            // Preview is already running when the camera is published under the lock.
            camera.startPreview();
            synchronized (cameraLock) {
                uvcCamera = camera;
            }
            // A closeCamera that ran meanwhile found no camera to release; it is released here.
            if (!running) {
                releaseCamera();
            }
        }

        @Override
        public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock usbControlBlock) {
            XLog.i(TAG, "onDisconnect");
            releaseCamera();
            // Clearing the flag lets the next UVC attach request permission again.
            deviceAttached = false;
        }
    };
}
