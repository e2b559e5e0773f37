/*
 * Drives a USB UVC camera from plug-in to teardown and passes on its images, key presses and
 * motion-sensor readings. openCamera sets the requested preview size and registers a USBMonitor;
 * the monitor then calls the listener, which asks for permission on attach and, on connect, builds
 * a UVCCamera, picks a supported size, wires the frame and key/IMU callbacks and starts the
 * preview. The camera in uvcCamera is shared with closeCamera and releaseCamera under cameraLock,
 * while running and deviceAttached track whether the engine is open and whether a device is
 * already being handled.
 */
package com.cysavan.mediaengine.engines;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.view.KeyEvent;

import com.drasarex.usb.IImuData;
import com.drasarex.usb.IKeyEvent;
import com.drasarex.usb.Size;
import com.drasarex.usb.USBMonitor;
import com.drasarex.usb.UVCCamera;
import com.miriren.common.utils.XLog;
import com.cysavan.mediaengine.MediaEngineConstant;
import com.cysavan.mediaengine.vslam.ImuDataCallback;
import com.cysavan.publiclib.utils.DeviceUtil;

import java.util.List;

/**
 * 处理插拔，参数，获取图像数据
 */
public class AB20USBCameraEngine extends USBCameraEngine {
    private final String TAG = this.getClass().getSimpleName();
    private OnKeyEventListener mOnKeyEventListener = null;
    /**
     * These three arrays are allocated once and overwritten in place by every IMU sample, so their
     * contents are only valid until the next sample.
     */
    private float[] magneticValues = new float[3];
    private float[] accelerometerValues = new float[3];
    private float[] gyroscopeValues = new float[3];
    private ImuDataCallback imuDataCallback;
    /**
     * Compared against the PORTRAIT constant on every frame to choose the rotation sent with it.
     */
    private int previewOrientation = 0;


    @Override
    public int getDeviceId() {
        return usbDevice.getDeviceId();
    }

    @Override
    public String getInfo() {
        return DeviceUtil.usbDeviceName(usbDevice);
    }

    public AB20USBCameraEngine(Context context, UsbDevice usbDevice) {
        super(context, usbDevice);
    }

    @Override
    public int openCamera(int requestedResolution, SurfaceTexture surfaceTexture) {
        XLog.i(TAG, "openCamera");
        running = true;
        initUsbCameraParam(requestedResolution);
        usbMonitor = new USBMonitor(context, mDeviceListener);
        usbMonitor.register();
        synchronized (cameraLock) {
            if (uvcCamera != null) {
                XLog.i(TAG, "openCamera startPreview");
                uvcCamera.startPreview();
            } else {
                XLog.i(TAG, "openCamera mUVCCamera == null");
            }
        }
        XLog.i(TAG, "openCamera finish");
        return 0;
    }


    @Override
    public int closeCamera() {
        XLog.i(TAG, "closeCamera");
        running = false;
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
            XLog.i(TAG, "closeCamera finish");
            return 0;
        }
    }


    /**
     * Code 1 requests 1280x720 and code 2 requests 1920x1080; any other code keeps the current
     * previewWidth and previewHeight. These are only requests, since selectPreviewSize may replace
     * them with a size the device supports.
     */
    private void initUsbCameraParam(int requestedResolution) {
        switch (requestedResolution)
        {
            case 1:
                previewWidth=1280;

                previewHeight=720;
                break;
            case 2:
                previewWidth=1920;
                previewHeight=1080;
                break;
            default:
                break;
        }
        XLog.i(TAG, "initUsbCameraParam: %d %d %d", requestedResolution, previewWidth, previewHeight);
    }

    public void setOnKeyEventListener(OnKeyEventListener onKeyEventListener) {
        // The listener is read on each key event, so it can be set or replaced after the camera
        // has connected.
        mOnKeyEventListener = onKeyEventListener;
    }

    public interface OnKeyEventListener {
        void onKeyDown(int keyCode, KeyEvent event);

        void onKeyUp(int keyCode, KeyEvent event);
    }

    private void releaseCamera() {
        // Key/IMU streaming is stopped before close and destroy. Setting uvcCamera to null makes
        // repeated calls do nothing; the call is made from closeCamera while it already holds
        // cameraLock, which works because Java locks are reentrant.
        synchronized (cameraLock) {
            if (uvcCamera != null) {
                try {
                    uvcCamera.stopKeyImu();
                    uvcCamera.close();
                    uvcCamera.destroy();
                } catch (final Exception e) {
                }
                uvcCamera = null;
                XLog.i(TAG, "releaseCamera finish");
            }
        }
    }

    private USBMonitor.OnDeviceConnectListener mDeviceListener = new USBMonitor.OnDeviceConnectListener() {

        @Override
        public void onAttach(UsbDevice device) {
            XLog.i(TAG, "onAttach");

            // request permission
            if (!deviceAttached && DeviceUtil.isUVC(device)) {
                deviceAttached = true;
                if (usbMonitor != null) {
                    usbMonitor.requestPermission(device);
                } else {
                    XLog.i(TAG, "onAttach mUSBMonitor == null");
                }
            }
        }

        @Override
        public void onConnect(UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, final boolean createNew) {
            XLog.i(TAG, "onConnect");
            // Any camera from an earlier connection is released before a new one is opened.
            releaseCamera();
            final UVCCamera camera = new UVCCamera();
            try {
                camera.open(ctrlBlock);
            } catch (Exception e) {
                XLog.e(TAG, e.toString());
                // Only an UnsupportedOperationException stops the setup here; other open failures
                // are logged and setup continues.
                if (e instanceof UnsupportedOperationException) {
                    camera.destroy();
                    return;
                }
            }
            try {
                // selectPreviewSize may change previewWidth and previewHeight, and the frame
                // callback uses those same fields to size its buffers.
                selectPreviewSize(camera);
                camera.setPreviewSize(previewWidth, previewHeight, 1);
                XLog.i(TAG, "set preview size: %d %d", previewWidth, previewHeight);
            } catch (Exception e) {
                XLog.e(TAG, e.toString());
                camera.close();
                camera.destroy();
                return;
            }
            // A texture left from an earlier connection is released before it is replaced.
            if (previewTexture != null) {
                previewTexture.release();
            }
            // A new texture is made for each connection and kept in previewTexture so that
            // closeCamera can release it.
            previewTexture = new SurfaceTexture(-1);
            camera.setPreviewTexture(previewTexture);
            camera.setFrameCallback((frame, timestamp) -> {
                if (frameListener == null) {
                    return;
                }
                // Buffer holds one full-resolution plane plus a half-size chroma plane; at
                // 1280x720 that is 921600 + 460800 = 1382400 bytes. Both buffers are allocated
                // once and reused for every frame of the same size.
                int frameSize = previewWidth * previewHeight;
                int chromaSize = frameSize / 2;
                if (frameBuffer == null || frameBuffer.length != frameSize + chromaSize) {
                    frameBuffer = new byte[frameSize + chromaSize];
                }
                // The full-size plane is copied straight into the output, while the chroma plane
                // goes through chromaBuffer so its pairs can be swapped as they are written into
                // the tail of frameBuffer.
                frame.get(frameBuffer, 0, frameSize);
                if (chromaBuffer == null || chromaBuffer.length != chromaSize) {
                    chromaBuffer = new byte[chromaSize];
                }
                frame.get(chromaBuffer, 0, chromaSize);
                // swap the byte order of each chroma pair
                for (int i = 0; i < chromaSize; i += 2) {
                    frameBuffer[frameSize + i] = chromaBuffer[i + 1];
                    frameBuffer[frameSize + i + 1] = chromaBuffer[i];
                }
                // Portrait frames are sent with rotation 270; every other orientation is sent with
                // 0.
                int rotation = 0;
                if (previewOrientation == MediaEngineConstant.ScreenOrientation.PORTRAIT){
                    rotation = 270;
                }else {
                    rotation = 0;
                }
                // The same frameBuffer array is passed on every frame, so the listener must copy
                // it if it keeps the data.
                frameListener.onNewFrame(frameBuffer, previewWidth, previewHeight,rotation);
            }, 5);
            XLog.i(TAG, "onConnect startPreview");
            // The preview starts before key/IMU setup, and a failure in that setup tears the whole
            // camera down again.
            camera.startPreview();

            try {
                camera.setEis(true);
                camera.startKeyImu(new IKeyEvent() {
                    @Override
                    public void onKeyDown(int keyCode, KeyEvent event) {
                        XLog.i(TAG, "onKeyDown: %d", keyCode);
                        if (mOnKeyEventListener != null) {
                            mOnKeyEventListener.onKeyDown(keyCode, event);
                        } else {
                            XLog.i(TAG, "mOnKeyEventListener == null");
                        }
                    }

                    @Override
                    public void onKeyUp(int keyCode, KeyEvent event) {
                        XLog.i(TAG, "onKeyUp: %d", keyCode);
                        if (mOnKeyEventListener != null) {
                            mOnKeyEventListener.onKeyUp(keyCode, event);
                        }
                    }
                }, new IImuData() {
                    @Override
                    public void onImuData(float[] values, long timestamp, int type) {
                        // Only type 0 samples are used. They are read as gyroscope at indices 0-2,
                        // accelerometer at 3-5 and magnetometer at 6-8, so values needs at least 9
                        // entries. They are forwarded only while a device is attached and a
                        // callback is set.
                        if (type == 0) {
                            if (deviceAttached) {
                                System.arraycopy(values, 6, magneticValues, 0, magneticValues.length);
                                System.arraycopy(values, 3, accelerometerValues, 0, accelerometerValues.length);
                                System.arraycopy(values, 0, gyroscopeValues, 0, gyroscopeValues.length);
                                if(imuDataCallback!=null){
                                    imuDataCallback.onGyroscopeChanged(gyroscopeValues[0],gyroscopeValues[1],gyroscopeValues[2]);
                                    imuDataCallback.onMagneticValues(magneticValues[0],magneticValues[1],magneticValues[2]);
                                    imuDataCallback.onAccelerometerChanged(accelerometerValues[0],accelerometerValues[1],accelerometerValues[2]);
                                }
                            }
                        }
                    }

                    // Light, gravity, relative and linear-acceleration data are received but
                    // ignored.
                    @Override
                    public void onLightSensorData(float lightLux) {

                    }

                    @Override
                    public void onGravityData(float[] values) {

                    }

                    @Override
                    public void onRelativeData(double[] doubles) {
                    }

                    @Override
                    public void onLinearAccData(float[] values) {

                    }
                });
                XLog.i(TAG, "set preview size: %d %d", previewWidth, previewHeight);
            } catch (Exception e) {
                XLog.i(TAG, e.toString());
                // The camera is released here, as releaseCamera does, since it is never published.
                camera.stopKeyImu();
                camera.close();
                camera.destroy();
                return;
            }

            synchronized (cameraLock) {
                // The camera is published under the lock so that closeCamera and releaseCamera see
                // either no camera or a fully set-up one.
                uvcCamera = camera;
            }
            // A closeCamera that ran meanwhile found no camera to release; it is released here.
            if (!running) {
                releaseCamera();
            }
        }

        @Override
        public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            XLog.i(TAG, "onDisconnect");
            // Clearing deviceAttached after release lets the next attach request permission again.
            releaseCamera();
            deviceAttached = false;
        }

        @Override
        public void onDettach(UsbDevice device) {
            // The camera is not released here; that happens in onDisconnect or closeCamera.
            deviceAttached = false;
            XLog.i(TAG, "onDettach");
            HiPlugin.getInstance().unRegisterCamera(AB20USBCameraEngine.this);
        }

        @Override
        public void onCancel(UsbDevice device) {
            // A cancelled permission request clears the flag so that a later attach can try again.
            XLog.i(TAG, "onCancel");
            deviceAttached = false;
        }
    };

    /**
     * An exact match wins at once. Otherwise the code keeps the same-aspect size whose width is
     * closest to the request, comparing aspect by cross-multiplying to avoid division; on a tie
     * the earlier size stays because the test uses a strict greater-than. For example, with a
     * 1920x1080 request and sizes 640x480, 1280x720 and 3840x2160, 640x480 fails the ratio test
     * (691200 vs 921600), 1280x720 is off by 640 and 3840x2160 by 1920, so 1280x720 is chosen. If
     * no size matches the ratio, the first listed size is used.
     */
    private void selectPreviewSize(UVCCamera camera) {
        if (camera == null) {
            return;
        }
        String info = camera.getSupportedSize();
        XLog.i(TAG, "usb camera support size str: %s", info);
        List<Size> sizes = camera.getSupportedSizeList();
        Size targetSize = null;
        for (Size size : sizes) {
            XLog.i(TAG, "usb camera support size: %d %d %d", size.width, size.height, size.frame_type);
            if (size.width == previewWidth && size.height == previewHeight) {
                targetSize = size;
                break;
            }
            if (size.width * previewHeight == size.height * previewWidth) {
                if (targetSize == null || Math.abs(targetSize.width - previewWidth) > Math.abs(size.width - previewWidth)) {
                    targetSize = size;
                }
            }
        }
        if (targetSize != null) {
            previewWidth = targetSize.width;
            previewHeight = targetSize.height;
        }else if (sizes != null){
            //适配特殊的设备
            previewWidth = sizes.get(0).width;
            previewHeight = sizes.get(0).height;
            XLog.i(TAG, "special device");
        }

    }

    public  void setImuDataCallback(ImuDataCallback callback){
        // The callback is read on every IMU sample, so it can be replaced at any time.
        this.imuDataCallback = callback;
    }

    @Override
    public void setOrientation(int orientation){
        this.previewOrientation = orientation;
    }



}
