package com.cysavan.mediaengine.api;

import android.graphics.Bitmap;

/**
 * The media engine's callbacks.
 */
public interface IMediaEngine {
    interface TakePicture {
        void onPicture(Bitmap picture);
    }
}
