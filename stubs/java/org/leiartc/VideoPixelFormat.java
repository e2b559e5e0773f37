// Stand-in for the RTC SDK org.leiartc (an RTC engine with its servers can't be had here):
// a pixel format; its code is the ordinal.
package org.leiartc;

public enum VideoPixelFormat {
    VIDEO_PIXEL_NV21
}
