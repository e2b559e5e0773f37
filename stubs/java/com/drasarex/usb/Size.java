// Stand-in for the UVC camera library com.drasarex.usb (a USB camera device can't be had here):
// a frame size the simulated camera offers.
package com.drasarex.usb;

public class Size {
    public int width;
    public int height;
    /** The frame format; the simulated camera has one, 0. */
    public int frame_type;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
