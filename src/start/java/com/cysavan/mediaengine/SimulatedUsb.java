/*
 * Builds a UsbDevice through its hidden constructor, with one configuration holding the given
 * interfaces, and registers it with Robolectric's ShadowUsbManager. UsbManager then lists it and
 * reports the given permission for it; callers detach it again with removeUsbDevice.
 */
package com.cysavan.mediaengine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;

/** Attaches simulated USB devices through Robolectric's UsbManager. */
public final class SimulatedUsb {
    /**
     * Shared by every attach in the JVM, so each device gets its own path.
     */
    private static int next = 1;

    private SimulatedUsb() {}

    /**
     * Attaches a device with one interface per class given (a CDC data interface gets a bulk
     * endpoint in and one out), with or without the app's permission.
     */
    public static UsbDevice attach(Context context, String product, boolean permitted, int... interfaceClasses) {
        UsbInterface[] interfaces = new UsbInterface[interfaceClasses.length];
        for (int i = 0; i < interfaces.length; i++) {
            // The interface number is its index; alternate setting, subclass and protocol are 0.
            interfaces[i] = new UsbInterface(i, 0, product, interfaceClasses[i], 0, 0);
            if (interfaceClasses[i] == UsbConstants.USB_CLASS_CDC_DATA) {
                // 0x81 has the direction bit 0x80 set, so it is the IN endpoint, and 0x01 is OUT;
                // both are bulk with 64-byte packets.
                interfaces[i].setEndpoints(new UsbEndpoint[] {
                        new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                        new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
            }
        }
        UsbConfiguration configuration = new UsbConfiguration(1, product, 0, 0);
        configuration.setInterfaces(interfaces);
        // The constructor takes a serial reader of a hidden interface type, so the class is loaded
        // by name and given a proxy that returns null for every call.
        Class<?> serialReader = ReflectionHelpers.loadClass(UsbDevice.class.getClassLoader(),
                "android.hardware.usb.IUsbSerialReader");
        // next++ puts the old count in the path and the new one in the product id: the first
        // device is /dev/bus/usb/001/1 with product id 2.
        UsbDevice device = ReflectionHelpers.callConstructor(UsbDevice.class,
                ClassParameter.from(String.class, "/dev/bus/usb/001/" + next++),
                ClassParameter.from(int.class, 0x1234), ClassParameter.from(int.class, next),
                ClassParameter.from(int.class, 0xEF), ClassParameter.from(int.class, 2),
                ClassParameter.from(int.class, 1), ClassParameter.from(String.class, "Simulated"),
                ClassParameter.from(String.class, product), ClassParameter.from(String.class, "1.0"),
                ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[] {configuration}),
                ClassParameter.from(serialReader, Proxy.newProxyInstance(serialReader.getClassLoader(),
                        new Class<?>[] {serialReader}, (proxy, method, args) -> null)),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, true));
        // Without this the device would not appear in getDeviceList; permitted false makes
        // hasPermission answer false for it.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, permitted);
        return device;
    }
}
