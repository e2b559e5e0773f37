// Stand-in for the RTC SDK org.leiartc (an RTC engine with its servers can't be had here):
// the kind of capture a source is; its code is the ordinal.
package org.leiartc;

public enum VideoCaptureType {
    VIDEO_CAPTURE_CAMERA
}
