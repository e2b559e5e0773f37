// Stand-in for the UVC camera library com.drasarex.usb (a USB camera device can't be had here):
// the camera's IMU data. Type 0 samples hold nine floats: gyroscope 0-2, accelerometer 3-5,
// magnetometer 6-8.
package com.drasarex.usb;

public interface IImuData {
    void onImuData(float[] values, long timestamp, int type);

    void onLinearAccData(float[] linearAccData);

    void onGravityData(float[] gravityData);

    void onRelativeData(double[] relativeData);

    void onLightSensorData(float lux);
}
