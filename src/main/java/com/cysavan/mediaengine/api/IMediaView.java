package com.cysavan.mediaengine.api;

import com.cysavan.mediaengine.entity.MediaView;

/**
 * The video views of a call, one per user id, and a full-screen one.
 */
public interface IMediaView {
    void init();

    MediaView addVideoView(String id);

    MediaView enterFullView(String id);

    void exitFullView();

    void pauseAllView();

    void pauseVideoView(String id);

    void removeAllView();

    void removeVideoView(String id);

    void resumeAllView();

    void resumeVideoView(String id);
}
