// Stand-in for the RTC SDK org.leiartc (an RTC engine with its servers can't be had here):
// what a video source hands its frames to.
package org.leiartc;

public interface IVideoFrameConsumer {
    void consumeTextureVideoFrame(int textureId, int format, int width, int height, int rotation,
                                  float[] transformMatrix, long timestampNs);
}
