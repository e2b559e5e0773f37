// Stand-in for the UVC camera library com.drasarex.usb (a USB camera device can't be had here):
// USBMonitor over Android's UsbManager. register() reports the attached devices and follows attach
// and detach; requestPermission() answers onConnect with the opened device where UsbManager grants
// it, else onCancel; unregister() stops it.
package com.drasarex.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class USBMonitor {
    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        void onCancel(UsbDevice device);
    }

    /** An opened device. */
    public static final class UsbControlBlock {
        final UsbDevice device;
        final UsbDeviceConnection connection;

        UsbControlBlock(UsbDevice device, UsbDeviceConnection connection) {
            this.device = device;
            this.connection = connection;
        }
    }

    private final Context context;
    private final OnDeviceConnectListener listener;
    private final UsbManager usbManager;
    private final Map<String, UsbControlBlock> opened = new ConcurrentHashMap<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                listener.onAttach(device);
                return;
            }
            UsbControlBlock block = opened.remove(device.getDeviceName());
            if (block != null) {
                block.connection.close();
                listener.onDisconnect(device, block);
            }
            listener.onDettach(device);
        }
    };

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        this.context = context;
        this.listener = listener;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public void register() {
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            listener.onAttach(device);
        }
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
        for (UsbControlBlock block : opened.values()) {
            block.connection.close();
        }
        opened.clear();
    }

    public void requestPermission(UsbDevice device) {
        UsbDeviceConnection connection = usbManager.hasPermission(device) ? usbManager.openDevice(device) : null;
        if (connection == null) {
            listener.onCancel(device);
            return;
        }
        UsbControlBlock block = new UsbControlBlock(device, connection);
        opened.put(device.getDeviceName(), block);
        listener.onConnect(device, block, true);
    }
}
