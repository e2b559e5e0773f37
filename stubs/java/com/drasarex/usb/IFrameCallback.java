// Stand-in for the UVC camera library com.drasarex.usb (a USB camera device can't be had here):
// receives each preview frame.
package com.drasarex.usb;

import java.nio.ByteBuffer;

public interface IFrameCallback {
    void onFrame(ByteBuffer frame, long frameSize);
}
