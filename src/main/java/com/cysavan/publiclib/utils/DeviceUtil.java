package com.cysavan.publiclib.utils;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;

/**
 * USB device helpers.
 */
public final class DeviceUtil {
    private DeviceUtil() {}

    /** The device's product name, or its device name when it reports none. */
    public static String usbDeviceName(UsbDevice device) {
        String name = device.getProductName();
        return name != null ? name : device.getDeviceName();
    }

    /** Whether the device has a video-class (UVC) interface. */
    public static boolean isUVC(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) {
                return true;
            }
        }
        return false;
    }
}
