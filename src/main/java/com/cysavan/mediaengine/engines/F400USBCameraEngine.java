/*
 * Drives a USB video-class camera through a USB monitor and, for devices whose name contains the
 * F400 product string, an inertial sensor reached over a CDC link, passing preview frames and
 * reoriented IMU readings to listeners. openCamera registers the monitor, and its listener asks
 * permission on attach. onConnect then opens the camera, picks a preview size, installs a frame
 * callback and publishes the camera under cameraLock. closeCamera clears running and releases
 * camera, monitor and texture, and onConnect checks running after publishing so that a close
 * racing a connection still ends with a released camera. The CDC singleton reports its connection
 * back here to start the sensor stream, and each reading is cached and forwarded together with the
 * other two cached vectors.
 */
package com.cysavan.mediaengine.engines;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;

import com.drasarex.usb.IImuData;
import com.drasarex.usb.Size;
import com.drasarex.usb.USBMonitor;
import com.drasarex.usb.UVCCamera;
import com.miriren.common.utils.XLog;
import com.cysavan.mediaengine.MediaEngineConstant;
import com.cysavan.mediaengine.R;
import com.cysavan.mediaengine.imu.CDC;
import com.cysavan.mediaengine.vslam.ImuDataCallback;
import com.cysavan.publiclib.toast.ToastUtils;
import com.cysavan.publiclib.utils.DeviceUtil;

import java.util.List;

public class F400USBCameraEngine extends USBCameraEngine implements CDC.OnCDCListener {
    private final String TAG = getClass().getSimpleName();

    /**
     * Set by the CDC connect and detach callbacks and read before starting the sensor and on every
     * IMU sample; volatile so a write made on one thread is seen by reads on another.
     */
    private volatile boolean mCDCIsConnected = false;

    /**
     * Latest reading of each sensor, overwritten in place by onImuData; all three are sent on
     * every sample, so a sensor that has not reported yet is sent as zeros.
     */
    private float[] magneticValues = new float[3];
    private float[] accelerometerValues = new float[3];
    private float[] gyroscopeValues = new float[3];
    /**
     * Frame-rate bounds passed to setPreviewSize for every size except 1920x1080 and 3840x2160,
     * which get their own ranges in onConnect.
     */
    private static final int MIN_FRAME_RATE = 1;
    private static final int MAX_FRAME_RATE = 31;

    private int previewOrientation = 0;
    private ImuDataCallback imuDataCallback;

    public void setImuDataCallback(ImuDataCallback imuDataCallback) {
        this.imuDataCallback = imuDataCallback;
    }

    public F400USBCameraEngine(Context context, UsbDevice device) {
        super(context, device);

        // The application context is handed to the CDC singleton, and this engine becomes its
        // listener for onCDCConnected and onCDCDettached.
        CDC.getInstance().setContext(context.getApplicationContext());
        CDC.getInstance().setOnCDCListener(this);
    }

    @Override
    public int openCamera(int resolution, SurfaceTexture surfaceTexture) {
        XLog.i(TAG, "openCamera");
        // Set before the monitor is registered so the running check at the end of onConnect sees
        // this open.
        running = true;
        initUsbCameraParam(resolution);
        usbMonitor = new USBMonitor(context, mDeviceListener);
        usbMonitor.register();
        synchronized (cameraLock) {
            // The camera is normally created later and asynchronously in onConnect, which starts
            // its own preview, so this branch only acts if a camera is already published.
            if (uvcCamera != null) {
                uvcCamera.startPreview();
            }
        }
        return 0;
    }

    @Override
    public int closeCamera() {
        XLog.i(TAG, "closeCamera");
        // Cleared first so that an onConnect still in progress releases the camera it is about to
        // publish.
        running = false;
        synchronized (cameraLock) {
            if (uvcCamera != null) {
                uvcCamera.stopPreview();
            }
            if (usbMonitor != null) {
                usbMonitor.unregister();
            }

            // releaseCamera locks cameraLock again, which is allowed because Java monitors are
            // reentrant for the owning thread.
            releaseCamera();

            if (usbMonitor != null) {
                usbMonitor = null;
            }
            if (previewTexture != null) {
                previewTexture.release();
                previewTexture = null;
            }
        }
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


    /**
     * Code 1 sets a 1280x720 target and code 2 a 1920x1080 target; any other code leaves the
     * previous size in place. selectPreviewSize later replaces the target with a size the camera
     * supports.
     */
    private void initUsbCameraParam(int resolution) {

        switch (resolution) {
            case 1:
                previewWidth = 1280;
                previewHeight = 720;
                break;
            case 2:
                previewWidth = 1920;
                previewHeight = 1080;
                break;
        }
        XLog.i(TAG, "initUsbCameraParam: %d %d %d", resolution, previewWidth, previewHeight);
    }

    private void startInertialSensor() {
        XLog.e(TAG, "startInertialSensor");

        // Only onCDCConnected calls this, just after setting the flag, so the toast shows only if
        // a detach lands in between.
        if (!mCDCIsConnected) {
            ToastUtils.show(R.string.device_connect_failed);
            return;
        }

        // Requests the same three types that onImuData accepts (accelerometer 2, magnetic 6,
        // gyroscope 4), with samples delivered to iImuData.
        int[] sensorTypes = new int[]{2, 6, 4};
        if (CDC.getInstance().startSensorA(sensorTypes, iImuData)) {
            XLog.e(TAG, "startSensorA success!");
        } else {
            XLog.e(TAG, "startSensorA failure!");
        }

    }

    /**
     * An exact match wins and ends the loop; otherwise the same-aspect size with the closest width
     * wins, and failing that the first listed size. Example with a 1920x1080 target and a list of
     * 640x480, 1280x720, 3840x2160: 640x480 differs in ratio, 1280x720 matches (width gap 640),
     * 3840x2160 also matches but its gap of 1920 is larger, so 1280x720 is kept.
     */
    private void selectPreviewSize(UVCCamera uvcCamera) {
        if (uvcCamera != null) {
            String preview_sizes = uvcCamera.getSupportedSize();
            XLog.i(TAG, "usb camera support size str: %s", preview_sizes);

            List<Size> list = uvcCamera.getSupportedSizeList();

            Size itemSize = null;

            for (Size size : list) {
                XLog.i(TAG, "usb camera support size: %d %d %d", size.width, size.height,
                        size.frame_type);

                if (size.width == previewWidth && size.height == previewHeight) {
                    itemSize = size;
                    break;
                } else if (size.width * previewHeight == size.height * previewWidth) {

                    // The strict comparison keeps the earlier entry when two widths are equally
                    // close.
                    if (itemSize == null || Math.abs(itemSize.width - previewWidth) > Math.abs(size.width - previewWidth)) {
                        itemSize = size;
                    }
                }

            }

            if (itemSize != null) {
                previewWidth = itemSize.width;
                previewHeight = itemSize.height;
            } else {
                // An empty list makes get(0) throw, which onConnect catches before closing and
                // destroying the camera.
                previewWidth = list.get(0).width;
                previewHeight = list.get(0).height;
                // 兼容特殊设备
                XLog.i(TAG, "special device");
            }
        }
    }


    /**
     * The finally clears the field even when close or destroy throws, so a failed release is not
     * retried; the exception itself is dropped.
     */
    private void releaseCamera() {
        XLog.e(TAG, "releaseCamera");
        synchronized (cameraLock) {
            if (uvcCamera != null) {
                try {
                    CDC.getInstance().CDCDetach();
                    // close camera
                    uvcCamera.close();
                    // free camera
                    uvcCamera.destroy();
                } catch (final Exception e) {
                    // something went wrong
                } finally {
                    uvcCamera = null;
                }
            }
        }
    }

    private USBMonitor.OnDeviceConnectListener mDeviceListener = new USBMonitor.OnDeviceConnectListener() {

        @Override
        public void onAttach(UsbDevice device) {
            XLog.i(TAG, "onAttach");
            // The flag lets only the first attached UVC device request permission until a detach,
            // disconnect or cancel clears it.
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
            HiPlugin.getInstance().unRegisterCamera(F400USBCameraEngine.this);
            // The CDC link is detached only for devices whose name carries the F400 product
            // string.
            if (DeviceUtil.usbDeviceName(device).contains(MediaEngineConstant.USB_PRODUCT_F400)){
                CDC.getInstance().CDCDetach();
            }
        }

        @Override
        public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
            XLog.i(TAG, "onConnect");
            // Releases any camera published by an earlier connection before a new one is opened.
            releaseCamera();

            // 插入设备确定是否要进入cdc设备查找
            String name = DeviceUtil.usbDeviceName(device);
            if (name.contains(MediaEngineConstant.USB_PRODUCT_F400)) {
                // Only asks for permission; the sensor starts once the CDC side reports back
                // through onCDCConnected.
                CDC.getInstance().requestUsbPermission();
            }

            final UVCCamera camera = new UVCCamera();
            try {
                camera.open(ctrlBlock);
            } catch (Exception e) {
                XLog.e(TAG, e.toString());
                // Other open failures are only logged, and the code goes on with the camera; a
                // later failure while sizing is caught below.
                if(e instanceof UnsupportedOperationException) {
                    camera.destroy();
                    return;
                }
            }

            try {
                selectPreviewSize(camera);
                // The rate range depends on the chosen size: narrower than 1920 uses 1 to 31,
                // 1920x1080 uses 1 to 61, 3840x2160 is fixed at 30, and any other size falls back
                // to 1 to 31. A 1280x720 choice takes the first branch.
                if (previewWidth < 1920) {
                    camera.setPreviewSize(previewWidth, previewHeight,
                                          MIN_FRAME_RATE, MAX_FRAME_RATE, 1, 1.0F);
                } else if (previewWidth == 1920 && previewHeight == 1080) {
                    camera.setPreviewSize(previewWidth, previewHeight,
                                          MIN_FRAME_RATE, 61, 1, 1.0F);
                } else if (previewWidth == 3840 && previewHeight == 2160) {
                    camera.setPreviewSize(previewWidth, previewHeight,
                                          30, 30, 1, 1.0F);
                } else {
                    camera.setPreviewSize(previewWidth, previewHeight,
                                          MIN_FRAME_RATE, MAX_FRAME_RATE, 1, 1.0F);
                }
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
            previewTexture = new SurfaceTexture(-1);
            // Kept in previewTexture so that closeCamera or the next onConnect can release it.
            camera.setPreviewTexture(previewTexture);
            camera.setFrameCallback((frame, pixelFormat) -> {
                if (frameListener != null) {
                    // Buffers use a luma plane followed by half as many chroma bytes; at 1280x720
                    // that is 921600 plus 460800, so 1382400 bytes.
                    int ySize = previewWidth * previewHeight;
                    int uvSize = ySize / 2;
                    // Both buffers are allocated once on the first frame and reused for every
                    // later frame of the same size.
                    if (frameBuffer == null || frameBuffer.length != ySize + uvSize) {
                        frameBuffer = new byte[ySize + uvSize];
                    }

                    frame.get(frameBuffer, 0, ySize);

                    if (chromaBuffer == null || chromaBuffer.length != uvSize) {
                        chromaBuffer = new byte[uvSize];
                    }

                    // Chroma is read into its own buffer so the pair swap can write into
                    // frameBuffer without overwriting bytes it still has to read.
                    frame.get(chromaBuffer, 0, uvSize);
                    // swap the two bytes of every interleaved chroma pair
                    for (int i = 0; i < uvSize; i += 2) {
                        // Each pair is stored in reverse order, so source chroma bytes A B are
                        // written as B A after the luma plane.
                        frameBuffer[ySize + i] = chromaBuffer[i + 1];
                        frameBuffer[ySize + i + 1] = chromaBuffer[i];
                    }

                    int rotation = previewOrientation == MediaEngineConstant.ScreenOrientation.PORTRAIT ? 270 : 0;
                    // The same frameBuffer array is passed on every frame and overwritten by the
                    // next one, so a listener that keeps the data needs its own copy.
                    frameListener.onNewFrame(frameBuffer, previewWidth, previewHeight, rotation);
                }
            }, 5);

            camera.startPreview();

            // Published under the lock that releaseCamera and closeCamera also take.
            synchronized (cameraLock) {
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
            // The flag is cleared so that a device attached later can ask for permission again.
            releaseCamera();
            deviceAttached = false;
        }

        @Override
        public void onCancel(UsbDevice device) {
            XLog.i(TAG, "onCancel");
            // Without this reset, a refused permission would block every later attach from asking
            // again.
            deviceAttached = false;
        }
    };


    @Override
    public void setOrientation(int orientation) {
        // Read on every frame, so a change takes effect from the next frame onward.
        previewOrientation = orientation;
    }

    @Override
    public void onCDCConnected() {
        XLog.i(TAG, "onCDCConnected");
        mCDCIsConnected = true;
        startInertialSensor();
    }

    @Override
    public void onCDCDettached() {
        XLog.i(TAG, "onCDCDettached");
        // Once cleared, onImuData drops all further samples.
        mCDCIsConnected = false;
    }

    private final IImuData iImuData = new IImuData() {
        @Override
        public void onImuData(float[] values, long timeStamp, int type) {
            // Samples of any other type, or arriving after a CDC detach, are ignored.
            if ((type == 2 || type == 4 || type == 6) && mCDCIsConnected) {
                if (type == 2) {//加速度
                    //系统坐标系旋转
                    values[0] = -values[0];

                    float a1 = values[1];
                    float a2 = values[2];

                    values[1] = a2;
                    values[2] = -a1;

                    System.arraycopy(values, 0, accelerometerValues, 0, accelerometerValues.length);

                } else if (type == 4) {//陀螺仪

                    // Gyroscope axes get the same remap as the accelerometer.
                    values[0] = -values[0];

                    float a1 = values[1];
                    float a2 = values[2];

                    values[1] = a2;
                    values[2] = -a1;

                    System.arraycopy(values, 0, gyroscopeValues, 0, gyroscopeValues.length);

                } else if (type == 6) {//磁场值

                    // Magnetic values are copied without any axis change.
                    System.arraycopy(values, 0, magneticValues, 0, magneticValues.length);
                }
                // All three cached vectors are sent on each accepted sample, so a callback can
                // receive the same reading again while another sensor updates.
                if (imuDataCallback != null){
                    imuDataCallback.onGyroscopeChanged(gyroscopeValues[0],gyroscopeValues[1],gyroscopeValues[2]);
                    imuDataCallback.onMagneticValues(magneticValues[0],magneticValues[1],magneticValues[2]);
                    imuDataCallback.onAccelerometerChanged(accelerometerValues[0],accelerometerValues[1],accelerometerValues[2]);
                }
            }
        }

        // The other data kinds from the sensor are received but ignored.
        @Override
        public void onRelativeData(double[] values) {
        }

        @Override
        public void onLightSensorData(float lux) {
        }

        @Override
        public void onLinearAccData(float[] linearAccData) {
        }

        @Override
        public void onGravityData(float[] gravityData) {
        }
    };
}
