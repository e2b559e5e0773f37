/*
 * Manages the SurfaceViews for a LeiaRtc call in a map keyed by user id, plus one extra entry
 * under a reserved key for the full-screen view. The local user gets a LeiaRtcLocalRenderView;
 * every other id gets an engine-made renderer, which is bound to that id (parsed as an int uid)
 * through setupRemoteVideo. Pausing hides a view and unbinds the remote canvas, and resuming
 * restarts the local preview or unmutes the remote stream, then rebinds it. init must run first
 * because it creates the map.
 */
package com.cysavan.mediaengine.leiartc;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.miriren.common.utils.XLog;
import com.cysavan.mediaengine.api.IMediaView;
import com.cysavan.mediaengine.entity.MediaView;

import java.util.HashMap;
import java.util.Map;

import org.leiartc.LeiaRtcEngine;
import org.leiartc.SurfaceViewRenderer;
import org.leiartc.VideoCanvas;

public class LeiaRtcViewManager implements IMediaView {
    private static final String TAG = "LeiaViewManager";
    private Context mContext;
    /**
     * Created by init; keys are user id strings or FULL_INDEX.
     */
    private Map<String, SurfaceView> rendererMap;
    /**
     * Key for the single full-screen view; pauseAllView and resumeAllView skip it.
     */
    private static final String FULL_INDEX = "full_index";

    private String mUserId;

    public LeiaRtcViewManager(Context context, String userId) {
        mContext = context;
        mUserId = userId;
    }

    /**
     * An existing view for the id is reused, so isEglRender only matters the first time. Every
     * call resets the overlay flag and shows the view.
     */
    private SurfaceView initRender(String id, boolean isEglRender) {
        SurfaceView surfaceView = rendererMap.get(id);
        if (surfaceView == null) {
            surfaceView = isEglRender ? new LeiaRtcLocalRenderView(mContext) : LeiaRtcEngine.CreateRendererView(mContext);
            rendererMap.put(id, surfaceView);
        }
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.setVisibility(View.VISIBLE);
        return surfaceView;
    }

    @Override
    public void init() {
        rendererMap = new HashMap<>();
    }

    @Override
    public MediaView addVideoView(String id) {
        XLog.i(TAG,"addVideoView : " + id);
        // Remote ids must parse as ints: "1234" binds uid 1234, while a non-numeric id makes
        // Integer.parseInt throw.
        SurfaceView surfaceView = initRender(id, id.equals(mUserId));
        if (!id.equals(mUserId)) {
          LeiaRtcHelper.getInstance().getRtcEngine().setupRemoteVideo(new VideoCanvas(surfaceView, 2, Integer.parseInt(id)));
        }
        return new MediaView(surfaceView, id);
    }

    @Override
    public MediaView enterFullView(String id) {
        XLog.i(TAG,"enterFullScreen: " + id);
        // Because the FULL_INDEX view is reused, a full view first made for the local user stays a
        // LeiaRtcLocalRenderView for remote ids too, until exitFullView removes it.
        SurfaceView surfaceView = initRender(FULL_INDEX, id.equals(mUserId));
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.setVisibility(View.VISIBLE);
        if (id.equals(mUserId)) {
            LeiaRtcHelper.getInstance().getRtcEngine().startPreview();
        } else {
            // The remote stream is unmuted before its canvas is bound to the full view.
            LeiaRtcHelper.getInstance().getRtcEngine().muteRemoteVideoStream(Integer.parseInt(id), false);
            LeiaRtcHelper.getInstance().getRtcEngine().setupRemoteVideo(new VideoCanvas(surfaceView, 2, Integer.parseInt(id)));
        }
        return new MediaView(rendererMap.get(FULL_INDEX), id);
    }

    @Override
    public void exitFullView() {
        XLog.i(TAG,"exitFullScreen");
        // Only SurfaceViewRenderer instances are released. Removing the entry makes the next
        // enterFullView create a fresh view.
        SurfaceView surfaceView = rendererMap.get(FULL_INDEX);
        if (surfaceView != null) {
            surfaceView.setZOrderMediaOverlay(false);
            surfaceView.setVisibility(View.GONE);
            if (surfaceView instanceof SurfaceViewRenderer) {
                ((SurfaceViewRenderer) surfaceView).release();
            }
            rendererMap.remove(FULL_INDEX);
        }
    }

    @Override
    public void pauseAllView() {
        // pauseVideoView does not change the map, so iterating keySet directly works.
        for (String key : rendererMap.keySet()) {
            if (!FULL_INDEX.equals(key)) pauseVideoView(key);
        }
    }

    @Override
    public void pauseVideoView(String id) {
        XLog.i(TAG,"pausePreview %s",id);
        SurfaceView surfaceView = rendererMap.get(id);
        // The visibility check skips views that are already hidden, so a repeated pause does not
        // unbind again.
        if (surfaceView != null && surfaceView.getVisibility() != View.GONE) {
            surfaceView.setVisibility(View.GONE);
            if (!id.equals(mUserId)) {
               // A canvas with a null view detaches the remote uid from any view.
               LeiaRtcHelper.getInstance().getRtcEngine().setupRemoteVideo(new VideoCanvas(null, 2, Integer.parseInt(id)));
            }
        }
    }

    @Override
    public void removeAllView() {
        XLog.i(TAG,"removeAllView");
        // Views that are not SurfaceViewRenderer are dropped by clear() without a release call.
        for (String key : rendererMap.keySet()) {
            SurfaceView surfaceView = rendererMap.get(key);
            if (surfaceView instanceof SurfaceViewRenderer) {
                ((SurfaceViewRenderer) surfaceView).release();
            }
        }
        rendererMap.clear();
    }

    @Override
    public void removeVideoView(String id) {
        XLog.i(TAG,"removeVideoView: " + id);
        // Only hides the view: the entry stays in the map and the remote binding is unchanged, so
        // resumeVideoView can show it again.
        SurfaceView surfaceView = rendererMap.get(id);
        if (surfaceView != null) {
            surfaceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void resumeAllView() {
        for (String key : rendererMap.keySet()) {
            if (!FULL_INDEX.equals(key)) resumeVideoView(key);
        }
    }

    @Override
    public void resumeVideoView(String id) {
        XLog.i(TAG,"resumePreview id=%s,my userId=%s",id, mUserId);
        SurfaceView surfaceView = rendererMap.get(id);
        // Acts only on views that are not visible. The local id restarts preview and remote ids
        // are unmuted, then the view is shown before the remote canvas is rebound.
        if (surfaceView != null && surfaceView.getVisibility() != View.VISIBLE) {
            if (id.equals(mUserId)) {
                LeiaRtcHelper.getInstance().getRtcEngine().startPreview();
            } else {
               LeiaRtcHelper.getInstance().getRtcEngine().muteRemoteVideoStream(Integer.parseInt(id), false);
            }
            surfaceView.setVisibility(View.VISIBLE);
            if (!id.equals(mUserId)) {
                LeiaRtcHelper.getInstance().getRtcEngine().setupRemoteVideo(new VideoCanvas(surfaceView, 2, Integer.parseInt(id)));
            }

        }
    }


}
