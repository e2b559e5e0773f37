package com.cysavan.mediaengine.leiartc;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The local user's video view. The local renderer draws into it once its video source is added to
 * the view's holder (getHolder().addCallback(source)).
 */
public class LeiaRtcLocalRenderView extends SurfaceView {
    public LeiaRtcLocalRenderView(Context context) {
        super(context);
    }
}
