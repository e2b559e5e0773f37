// Stand-in for the RTC SDK org.leiartc (an RTC engine with its servers can't be had here):
// a video source that the engine takes frames from.
package org.leiartc;

public interface IVideoSource {
    int getVideoCaptureType();

    int getVideoContentHint();

    boolean onInitialize(IVideoFrameConsumer consumer);

    boolean onStart();

    void onStop();

    void onDispose();

    int getBufferType();
}
