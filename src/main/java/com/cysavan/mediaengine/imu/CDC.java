/*
 * Keeps one USB connection to a device's CDC data interface for reading IMU samples.
 * requestUsbPermission finds the first device with such an interface and opens it at once, or
 * after the user grants permission. open claims the interface, picks its endpoints and calls
 * onCDCConnected. startSensorA then sends the start command and starts a thread that hands each
 * sample to imuData. setContext and setOnCDCListener must be called first, since both fields are
 * used without null checks.
 */
package com.cysavan.mediaengine.imu;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import com.drasarex.usb.IImuData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The F400's IMU link over USB CDC. The packets are plain:
 * <ul>
 * <li>to the device, to start sensors: 'S', their count, then one byte per sensor type;</li>
 * <li>from the device, a sample: its type (1 byte), its timestamp (int64) and x, y, z (float32),
 * little-endian, 21 bytes.</li>
 * </ul>
 */
public class CDC {
    public interface OnCDCListener {
        void onCDCConnected();

        void onCDCDettached();
    }

    /**
     * Action of the permission PendingIntent; the one-off receiver in requestUsbPermission listens
     * for it.
     */
    private static final String ACTION_USB_PERMISSION = "com.cysavan.mediaengine.imu.USB_PERMISSION";
    /**
     * 1 type byte + 8 timestamp bytes + 3 floats of 4 bytes = 21.
     */
    private static final int SAMPLE_SIZE = 21;
    private static final int TIMEOUT_MS = 1000;
    private static final CDC INSTANCE = new CDC();

    private Context context;
    private OnCDCListener listener;
    /**
     * These four fields are set and cleared under this object's lock in open, startSensorA and
     * CDCDetach.
     */
    private UsbDeviceConnection connection;
    private UsbEndpoint endpointIn;
    private UsbEndpoint endpointOut;
    /**
     * Non-null while sensors stream; a further startSensorA fails until CDCDetach clears it.
     */
    private UsbRequest request;

    public static CDC getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setOnCDCListener(OnCDCListener listener) {
        this.listener = listener;
    }

    /** Finds the device with a CDC data interface, asks for it where needed, and opens it. */
    public void requestUsbPermission() {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Only the first device with a CDC data interface is handled, because both branches below
        // return.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            UsbInterface data = dataInterface(device);
            if (data == null) {
                continue;
            }
            if (usbManager.hasPermission(device)) {
                open(usbManager, device, data);
                return;
            }
            // Registered for each request and unregistered on its first broadcast, whether
            // permission was granted or not.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    context.unregisterReceiver(this);
                    // When permission is denied nothing is opened and the listener is not called.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        open(usbManager, device, data);
                    }
                }
            }, new IntentFilter(ACTION_USB_PERMISSION), Context.RECEIVER_NOT_EXPORTED);
            // The package makes the broadcast explicit, matching the not-exported receiver.
            // FLAG_MUTABLE lets the system add EXTRA_PERMISSION_GRANTED to the intent.
            usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0,
                    new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()),
                    PendingIntent.FLAG_MUTABLE));
            return;
        }
    }

    private static UsbInterface dataInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            // Matches the data class with the bulk endpoints, not the CDC control interface.
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                return device.getInterface(i);
            }
        }
        return null;
    }

    private void open(UsbManager usbManager, UsbDevice device, UsbInterface data) {
        UsbDeviceConnection opened = usbManager.openDevice(device);
        if (opened == null || !opened.claimInterface(data, true)) {
            return;
        }
        synchronized (this) {
            // Any endpoint that is not IN is taken as OUT; if a direction has several endpoints,
            // the last one wins.
            for (int i = 0; i < data.getEndpointCount(); i++) {
                UsbEndpoint endpoint = data.getEndpoint(i);
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    endpointIn = endpoint;
                } else {
                    endpointOut = endpoint;
                }
            }
            connection = opened;
        }
        // Called outside the lock, on the caller's thread, or on the main thread when opened from
        // the permission broadcast.
        listener.onCDCConnected();
    }

    /** Starts the given sensor types and hands each sample read to imuData; answers whether it could. */
    public synchronized boolean startSensorA(int[] sensorTypes, IImuData imuData) {
        // Fails without an open link that has both endpoints, or while a read is already running.
        if (connection == null || endpointIn == null || endpointOut == null || request != null) {
            return false;
        }
        // For example, types {1, 4} give the bytes 'S', 2, 1, 4; the count and each type are cut
        // to one byte.
        byte[] command = new byte[2 + sensorTypes.length];
        command[0] = 'S';
        command[1] = (byte) sensorTypes.length;
        for (int i = 0; i < sensorTypes.length; i++) {
            command[2 + i] = (byte) sensorTypes[i];
        }
        // Blocks for at most 1 s; a short or failed write returns false before any reader starts.
        if (connection.bulkTransfer(endpointOut, command, command.length, TIMEOUT_MS) != command.length) {
            return false;
        }
        request = new UsbRequest();
        if (!request.initialize(connection, endpointIn)) {
            request = null;
            return false;
        }
        // Captured in locals so the thread keeps reading this start's objects even after the
        // fields are cleared.
        UsbDeviceConnection link = connection;
        UsbRequest samples = request;
        new Thread(() -> read(link, samples, imuData), "CDC-IMU").start();
        return true;
    }

    private static void read(UsbDeviceConnection link, UsbRequest samples, IImuData imuData) {
        // One sample per request, little-endian to match the device's encoding.
        ByteBuffer buffer = ByteBuffer.allocate(SAMPLE_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        // Each pass queues the buffer and waits. The loop ends when queueing fails or the wait
        // returns anything but this request (null on error).
        while (samples.queue(buffer) && link.requestWait() == samples) {
            // flip makes the received bytes readable; the size check below skips short transfers.
            buffer.flip();
            if (buffer.remaining() == SAMPLE_SIZE) {
                int type = buffer.get();
                long timestamp = buffer.getLong();
                // Fields are read in wire order: type, timestamp, then x, y, z. Each sample gets a
                // fresh array, so imuData may keep it.
                imuData.onImuData(new float[] {buffer.getFloat(), buffer.getFloat(), buffer.getFloat()},
                        timestamp, type);
            }
            // Resets the buffer for the next queue.
            buffer.clear();
        }
    }

    /** Closes the link and tells the listener. */
    public void CDCDetach() {
        // Returns without calling the listener when nothing is open, so a repeated detach calls
        // onCDCDettached only once.
        synchronized (this) {
            if (connection == null) {
                return;
            }
            if (request != null) {
                request.close();
                // Cleared so that startSensorA can start again once a link is open.
                request = null;
            }
            connection.close();
            connection = null;
        }
        // Called outside the lock, like onCDCConnected.
        listener.onCDCDettached();
    }
}
