// Stand-in for the UVC camera library com.drasarex.usb (a USB camera device can't be had here):
// the camera's key events.
package com.drasarex.usb;

import android.view.KeyEvent;

public interface IKeyEvent {
    void onKeyDown(int keyCode, KeyEvent event);

    void onKeyUp(int keyCode, KeyEvent event);
}
