package com.cysavan.mediaengine.vslam;

/**
 * Receives a camera's IMU samples, each as its x, y and z.
 */
public interface ImuDataCallback {
    void onGyroscopeChanged(float x, float y, float z);

    void onMagneticValues(float x, float y, float z);

    void onAccelerometerChanged(float x, float y, float z);
}
