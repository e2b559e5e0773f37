/*
 * Drives one USB video-class camera. openCamera registers a USB monitor whose listener requests
 * permission when a UVC device attaches. On connect, the listener opens the camera, fits a preview
 * size, starts preview and the key/IMU streams, and only then publishes the camera under
 * cameraLock. Each preview frame is copied into a reused buffer with its interleaved chroma bytes
 * swapped pairwise, then handed to the frame listener with a rotation derived from the stored
 * orientation. closeCamera clears running before taking the lock, and every teardown path goes
 * through releaseCamera.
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

import java.nio.ByteBuffer;
import java.util.List;

public class A928USBCameraEngine extends USBCameraEngine {
    /**
     * TAG comes from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    private OnKeyEventListener mOnKeyEventListener = null;
    /**
     * May be null; IMU samples are then still parsed into the arrays below but not delivered.
     */
    private ImuDataCallback imuDataCallback;
    /**
     * Read by the frame callback on every frame, so a value set through setOrientation applies
     * from the next frame on.
     */
    private int previewOrientation = 0;

    public A928USBCameraEngine(Context context, UsbDevice usbDevice) {
        super(context, usbDevice);
    }

    @Override
    public int closeCamera() {
        XLog.i(TAG, "closeCamera");
        // running is cleared before the lock is taken so that an onConnect still in progress sees
        // it after publishing and releases its camera.
        running = false;
        synchronized (cameraLock) {
            if (uvcCamera != null) {
                uvcCamera.stopPreview();
            }
            if (usbMonitor != null) {
                usbMonitor.unregister();
            }
            // releaseCamera locks cameraLock again; Java monitors are reentrant, so this nested
            // call does not block.
            releaseCamera();
            if (usbMonitor != null) {
                usbMonitor = null;
            }
            if (previewTexture != null) {
                previewTexture.release();
                previewTexture = null;
            }
        }
        XLog.i(TAG, "closeCamera finish");
        return 0;
    }

    @Override
    public int getDeviceId() {
        return usbDevice.getDeviceId();
    }

    @Override
    public String getInfo() {
        return DeviceUtil.usbDeviceName(usbDevice);
    }

    @Override
    public int openCamera(int effectPreviewSize, SurfaceTexture surfaceTexture) {
        XLog.i(TAG, "openCamera");
        running = true;
        // Only records the requested size; the size actually used is settled later in onConnect by
        // selectPreviewSize.
        initUsbCameraParam(effectPreviewSize);

        usbMonitor = new USBMonitor(context, mDeviceListener);
        // The camera is opened from the listener's onConnect, so uvcCamera may still be null
        // below, and openCamera returns 0 either way.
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

    public void setImuDataCallback(ImuDataCallback imuDataCallback) {
        this.imuDataCallback = imuDataCallback;
    }

    public void setOnKeyEventListener(OnKeyEventListener mOnKeyEventListener) {
        this.mOnKeyEventListener = mOnKeyEventListener;
    }

    @Override
    public void setOrientation(int orientation){
        this.previewOrientation = orientation;
    }

    public interface OnKeyEventListener {
        void onKeyDown(int keyCode, KeyEvent event);

        void onKeyUp(int keyCode, KeyEvent event);
    }

    /**
     * Overwritten by each type-0 IMU sample; the listener receives their values, not the arrays.
     */
    private float[] magneticValues = new float[3];
    private float[] accelerometerValues = new float[3];
    private float[] gyroscopeValues = new float[3];

    private USBMonitor.OnDeviceConnectListener mDeviceListener = new USBMonitor.OnDeviceConnectListener() {
        @Override
        public void onAttach(UsbDevice device) {
            XLog.i(TAG, "onAttach");
            // Only one UVC device is taken while none is attached; onCancel, onDisconnect and
            // onDettach clear the flag so a later attach is accepted again.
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
        public void onCancel(UsbDevice device) {
            XLog.i(TAG, "onCancel");
            deviceAttached = false;
        }

        @Override
        public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
            XLog.i(TAG, "onConnect");
            // Drops any camera left from a previous connection before the new one is opened.
            releaseCamera();
            final UVCCamera uvcCamera = new UVCCamera();
            try {
                uvcCamera.open(ctrlBlock);
            } catch (Exception e) {
                XLog.e(TAG, e.toString());
                // Only UnsupportedOperationException aborts here; other open failures are logged
                // and setup continues with the same object.
                if (e instanceof UnsupportedOperationException) {
                    uvcCamera.destroy();
                    return;
                }
            }
            try {
                selectPreviewSize(uvcCamera);
                // previewWidth and previewHeight now hold the size chosen by selectPreviewSize,
                // which the frame callback also uses for its buffer lengths.
                uvcCamera.setPreviewSize(previewWidth, previewHeight, 1);
                XLog.i(TAG, "set preview size: %d %d", previewWidth, previewHeight);
            } catch (Exception e) {
                XLog.e(TAG, e.toString());
                uvcCamera.close();
                uvcCamera.destroy();
                return;
            }

            // A texture left from an earlier connection is released before it is replaced.
            if (previewTexture != null) {
                previewTexture.release();
            }
            previewTexture = new SurfaceTexture(-1);
            uvcCamera.setPreviewTexture(previewTexture);
            uvcCamera.setFrameCallback((ByteBuffer frame, long frameSize) -> {
                if (frameListener != null) {
                    // For 1280x720, y_len is 921600 and uv_len is 460800, so each frame is 1382400
                    // bytes with the chroma plane after the luma plane.
                    int y_len = previewWidth * previewHeight;
                    int uv_len = y_len / 2;

                    // Both buffers are allocated on the first frame and reused for every later
                    // frame of the same size, so listeners receive the same array each time.
                    if (frameBuffer == null || frameBuffer.length != y_len + uv_len) {
                        frameBuffer = new byte[y_len + uv_len];
                    }
                    // The relative get advances the frame's position, so the next get reads the
                    // chroma bytes that directly follow the luma plane.
                    frame.get(frameBuffer, 0, y_len);

                    if (chromaBuffer == null || chromaBuffer.length != uv_len) {
                        chromaBuffer = new byte[uv_len];
                    }
                    frame.get(chromaBuffer, 0, uv_len);

                    // 交换UV分量的顺序
                    for (int i = 0; i < uv_len; i += 2) {
                        // For chroma bytes a,b,c,d the output holds b,a,d,c after the luma plane;
                        // chromaBuffer is needed because frameBuffer is written in place.
                        frameBuffer[y_len + i] = chromaBuffer[i + 1];
                        frameBuffer[y_len + i + 1] = chromaBuffer[i];
                    }
                    // 270 only for PORTRAIT, 0 for every other orientation value.
                    int rotation = previewOrientation == MediaEngineConstant.ScreenOrientation.PORTRAIT ? 270 : 0;
                    frameListener.onNewFrame(frameBuffer, previewWidth, previewHeight, rotation);
                }
            }, 5);

            XLog.i(TAG, "onConnect startPreview");
            // Preview starts before EIS and the key/IMU streams; if those fail, the catch below
            // tears the camera down again.
            uvcCamera.startPreview();

            try {
                //启动USB Key
                uvcCamera.setEis(true);
                uvcCamera.startKeyImu(new IKeyEvent() {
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
                    public void onImuData(float[] mImu, long timestamp, int type) {
                        // Only type-0 samples are parsed, and only while a device is attached.
                        // Gyroscope is read from indices 0-2, accelerometer from 3-5 and magnetic
                        // from 6-8, so mImu must hold at least nine values.
                        if (0 == type && deviceAttached) {
                            System.arraycopy(mImu, 6, magneticValues, 0, magneticValues.length);
                            System.arraycopy(mImu, 3, accelerometerValues, 0, accelerometerValues.length);
                            System.arraycopy(mImu, 0, gyroscopeValues, 0, gyroscopeValues.length);

                            // Delivered in the order gyroscope, magnetic, accelerometer, all on
                            // the thread that calls onImuData.
                            if (imuDataCallback != null) {
                                imuDataCallback.onGyroscopeChanged(gyroscopeValues[0], gyroscopeValues[1], gyroscopeValues[2]);
                                imuDataCallback.onMagneticValues(magneticValues[0], magneticValues[1], magneticValues[2]);
                                imuDataCallback.onAccelerometerChanged(accelerometerValues[0], accelerometerValues[1], accelerometerValues[2]);
                            }
                        }
                    }

                    @Override
                    public void onLinearAccData(float[] linearAccData) {

                    }

                    @Override
                    public void onGravityData(float[] gravityData) {

                    }

                    @Override
                    public void onRelativeData(double[] vio) {

                    }

                    @Override
                    public void onLightSensorData(float sensorData) {

                    }
                });
                XLog.i(TAG, "set preview size: %d %d", previewWidth, previewHeight);
            } catch (Exception e) {
                XLog.i(TAG, e.toString());
                // The camera is released here, as releaseCamera does, since it is never published.
                uvcCamera.stopKeyImu();
                uvcCamera.close();
                uvcCamera.destroy();
                return;
            }
            synchronized (cameraLock) {
                // The camera becomes visible to closeCamera and releaseCamera only here, after
                // preview and the key/IMU streams are running.
                A928USBCameraEngine.this.uvcCamera = uvcCamera;
            }
            // A closeCamera that ran meanwhile found no camera to release; it is released here.
            if (!running) {
                releaseCamera();
            }

        }

        @Override
        public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            XLog.i(TAG, "onDisconnect");
            // Releases the camera but keeps the monitor registered, so a reconnect goes through
            // onAttach and onConnect again.
            releaseCamera();
            deviceAttached = false;
        }

        @Override
        public void onDettach(UsbDevice device) {
            deviceAttached = false;
            XLog.i(TAG, "onDettach");
            // Unregisters this engine from the HiPlugin instance; the camera itself is not
            // released here.
            HiPlugin.getInstance().unRegisterCamera(A928USBCameraEngine.this);
        }
    };

    /**
     * Stops the key/IMU stream, then closes and destroys the camera, all under cameraLock.
     * Failures are ignored so that uvcCamera is set to null whenever it was set; calling it with
     * no camera does nothing.
     */
    private void releaseCamera() {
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

    private void initUsbCameraParam(int effectPreviewSize) {
        // 1 selects 1280x720 and 2 selects 1920x1080; any other value keeps the current
        // previewWidth and previewHeight.
        switch (effectPreviewSize) {
            case 1:
                previewWidth = 1280;
                previewHeight = 720;
                break;
            case 2:
                previewWidth = 1920;
                previewHeight = 1080;
                break;
            default:
                break;
        }
        XLog.i(TAG, "initUsbCameraParam: %d %d %d", effectPreviewSize, previewWidth, previewHeight);
    }

    // 打印uvc支持的分辨率并选择预览分辨率
    private void selectPreviewSize(UVCCamera uvcCamera) {
        if (uvcCamera != null) {
            final String supportedSize = uvcCamera.getSupportedSize();
            XLog.i(TAG, "usb camera support size str: %s", supportedSize);
            final List<Size> supportedSizeList = uvcCamera.getSupportedSizeList();
            Size tempSize = null;
            // An exact match ends the search at once; otherwise the same-aspect-ratio size whose
            // width is closest to the requested width is kept.
            for (Size size : supportedSizeList) {
                XLog.i(TAG, "usb camera support size: %d %d %d", size.width, size.height, size.frame_type);
                if (size.width == previewWidth && size.height == previewHeight) {
                    tempSize = size;
                    break;
                } else if (size.width * previewHeight == size.height * previewWidth) {
                    if (tempSize == null
                            || Math.abs(tempSize.width - previewWidth) > Math.abs(size.width - previewWidth)) {
                        tempSize = size;
                    }
                }
            }
            if (tempSize != null) {
                previewWidth = tempSize.width;
                previewHeight = tempSize.height;
            } else {
                if (supportedSizeList != null) {
                    // 特殊设备处理
                    previewWidth = supportedSizeList.get(0).width;
                    previewHeight = supportedSizeList.get(0).height;
                    XLog.i(TAG, "special device");
                }

            }
        }
    }
}
