// Stand-in for the RTC SDK org.leiartc (an RTC engine with its servers can't be had here):
// a video frame and its texture types.
package org.leiartc;

public interface VideoFrame {
    interface TextureBuffer {
        enum Type {
            RGB
        }
    }
}
