// Stand-in for the RTC SDK org.leiartc (an RTC engine with its servers can't be had here):
// the engine, made with new. It keeps each remote user's canvas (a canvas with no view unbinds
// the user) and whether the user's video is muted, and whether the local preview runs.
package org.leiartc;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LeiaRtcEngine {
    private final Map<Integer, VideoCanvas> remoteVideos = new ConcurrentHashMap<>();
    private final Map<Integer, Boolean> mutedRemoteVideos = new ConcurrentHashMap<>();
    private boolean previewing;

    public static SurfaceViewRenderer CreateRendererView(Context context) {
        return new SurfaceViewRenderer(context);
    }

    public void setupRemoteVideo(VideoCanvas canvas) {
        if (canvas.view == null) {
            remoteVideos.remove(canvas.uid);
        } else {
            remoteVideos.put(canvas.uid, canvas);
        }
    }

    public void startPreview() {
        previewing = true;
    }

    public void muteRemoteVideoStream(int uid, boolean muted) {
        mutedRemoteVideos.put(uid, muted);
    }
}
