/*
 * Drives a video view manager and a texture video source under Robolectric, and checks their
 * effects by reading private engine and view fields through reflection. The first test takes one
 * manager through creating views, entering and leaving full view, pausing and resuming, and
 * removing views. At each step it checks which view the engine's remote-video map holds for a uid.
 * The second test feeds frames into the source, which starts its own thread, and collects what its
 * consumer receives in blocking queues. Each assertion there waits up to five seconds for the
 * delivery to arrive.
 */
package com.cysavan.mediaengine.leiartc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.View;

import com.cysavan.mediaengine.entity.MediaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.leiartc.IVideoFrameConsumer;
import org.leiartc.LeiaRtcEngine;
import org.leiartc.SurfaceViewRenderer;
import org.leiartc.VideoCanvas;
import org.leiartc.VideoFrame;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The RTC video views and video source on the stand-in RTC engine; GL does nothing here. */
@RunWith(RobolectricTestRunner.class)
public class LeiaRtcTest {
    /**
     * Application context taken from Robolectric's runtime and shared by both tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the engine's private remoteVideos map for the uid and returns the canvas's view, or
     * null when no canvas is registered, so a test can tell whether a remote view is bound.
     */
    private static View bound(LeiaRtcEngine engine, int uid) {
        VideoCanvas canvas = ReflectionHelpers.<Map<Integer, VideoCanvas>>getField(engine, "remoteVideos").get(uid);
        return canvas == null ? null : canvas.view;
    }

    @Test
    public void viewsAreMadeBoundPausedResumedAndRemoved() {
        // The engine is read from the helper's singleton, so the reflective checks below look at
        // the maps the manager's calls are expected to fill.
        LeiaRtcEngine engine = LeiaRtcHelper.getInstance().getRtcEngine();
        // "100" is the local id: addVideoView with it yields the local render view, and any other
        // id such as "200" yields a remote renderer keyed in the engine by its integer value.
        LeiaRtcViewManager views = new LeiaRtcViewManager(app, "100");
        views.init();
        SurfaceView local = views.addVideoView("100").surfaceView;
        assertTrue(local instanceof LeiaRtcLocalRenderView);
        SurfaceView remote = views.addVideoView("200").surfaceView;
        assertTrue(remote instanceof SurfaceViewRenderer);
        assertSame(remote, bound(engine, 200));

        MediaView full = views.enterFullView("200");
        assertEquals("200", full.id);
        assertSame(full.surfaceView, bound(engine, 200));
        // Entering full view on a remote id leaves its entry in mutedRemoteVideos as false,
        // meaning its video is not muted.
        assertFalse(ReflectionHelpers.<Map<Integer, Boolean>>getField(engine, "mutedRemoteVideos").get(200));
        // Leaving full view hides that view and sets its private released flag.
        views.exitFullView();
        assertEquals(View.GONE, full.surfaceView.getVisibility());
        assertTrue(ReflectionHelpers.<Boolean>getField(full.surfaceView, "released"));

        // Full view on the local id turns the engine's previewing flag on.
        views.enterFullView("100");
        assertTrue(ReflectionHelpers.<Boolean>getField(engine, "previewing"));
        // Pausing hides both views and drops the canvas for uid 200; resuming shows them again and
        // binds the same remote view instance.
        views.pauseAllView();
        assertEquals(View.GONE, local.getVisibility());
        assertEquals(View.GONE, remote.getVisibility());
        assertNull(bound(engine, 200));
        views.resumeAllView();
        assertEquals(View.VISIBLE, local.getVisibility());
        assertEquals(View.VISIBLE, remote.getVisibility());
        assertSame(remote, bound(engine, 200));

        views.removeVideoView("200");
        assertEquals(View.GONE, remote.getVisibility());
        // removeVideoView only hides the view; removeAllView is what sets released.
        views.removeAllView();
        assertTrue(ReflectionHelpers.<Boolean>getField(remote, "released"));
    }

    @Test
    public void aFramePutIntoTheSourceReachesItsConsumerAsATexture() throws Exception {
        // Built with a null second argument and an empty string.
        LeiaRtcTextureSource source = new LeiaRtcTextureSource(app, null, "");
        BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        // The consumer records only size, format ordinal and rotation as one string, so each
        // delivered frame is checked with a single equality.
        IVideoFrameConsumer consumer = (textureId, format, width, height, rotation, matrix, timestampNs) ->
                frames.add(width + "x" + height + " " + format + " " + rotation);
        assertTrue(source.onInitialize(consumer));
        assertSame(consumer, source.videoConsumer);
        // The frame thread must be started before frames are put in; delivery happens on it, hence
        // the timed polls.
        source.startThread(1);
        source.getSurfaceTexture();

        // 640 * 360 * 3 / 2 = 345600 bytes, 1.5 bytes per pixel for a 640x360 frame.
        source.inputVideoFrame(new byte[640 * 360 * 3 / 2], 0, 640, 360, 0, 0, 1L, null);
        assertEquals("640x360 " + VideoFrame.TextureBuffer.Type.RGB.ordinal() + " 0", frames.poll(5, TimeUnit.SECONDS));
        // Input rotated 270 comes out as 360x640 with rotation 0, so the source swaps the sides
        // and hands on an upright texture.
        source.inputVideoFrameGLES(source.getSurfaceTexture(), 7, new float[16], 640, 360, 270, 0, 2L);
        assertEquals("360x640 " + VideoFrame.TextureBuffer.Type.RGB.ordinal() + " 0", frames.poll(5, TimeUnit.SECONDS));
        BlockingQueue<Bitmap> pictures = new LinkedBlockingQueue<>();
        source.takePicture(pictures::add);
        Bitmap picture = pictures.poll(5, TimeUnit.SECONDS);
        // The picture matches the last, swapped size.
        assertEquals(360, picture.getWidth());
        assertEquals(640, picture.getHeight());

        // After dispose the consumer is cleared, so the next frame reaches no one and the 200 ms
        // poll returns null.
        source.onDispose();
        assertNull(source.videoConsumer);
        source.inputVideoFrame(new byte[640 * 360 * 3 / 2], 0, 640, 360, 0, 0, 3L, null);
        assertNull(frames.poll(200, TimeUnit.MILLISECONDS));
        source.stopThread();
    }
}
