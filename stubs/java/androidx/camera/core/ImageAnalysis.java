// Stand-in for CameraX (androidx.camera, not served here; a camera device can't be had either):
// hands its analyzer three-plane YUV 4:2:0 images (Y, U, V) at the target resolution on the given
// executor, the next only after the last was closed, while its camera is started. Every byte of Y
// holds the image's number, every byte of U 0x40 and every byte of V 0xC0.
package androidx.camera.core;

import android.util.Size;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;

public final class ImageAnalysis extends UseCase {
    public static final byte U = 0x40;
    public static final byte V = (byte) 0xC0;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private final Size resolution;
    private int targetRotation;
    private Executor executor;
    private Analyzer analyzer;
    private Thread producer;

    private ImageAnalysis(Size resolution) {
        this.resolution = resolution;
    }

    public void setTargetRotation(int rotation) {
        targetRotation = rotation;
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    @Override
    synchronized void start() {
        if (producer == null && analyzer != null) {
            producer = new Thread(this::produce, "ImageAnalysis");
            producer.start();
        }
    }

    @Override
    synchronized void stop() {
        if (producer != null) {
            producer.interrupt();
            try {
                producer.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            producer = null;
        }
    }

    private void produce() {
        int width = resolution.getWidth();
        int height = resolution.getHeight();
        try {
            for (int n = 0; !Thread.currentThread().isInterrupted(); n++) {
                byte[] y = new byte[width * height];
                Arrays.fill(y, (byte) n);
                byte[] u = new byte[width * height / 4];
                Arrays.fill(u, U);
                byte[] v = new byte[width * height / 4];
                Arrays.fill(v, V);
                Semaphore closed = new Semaphore(0);
                ImageProxy image = image(width, height, closed, y, u, v);
                executor.execute(() -> analyzer.analyze(image));
                closed.acquire();
                Thread.sleep(33);
            }
        } catch (InterruptedException | RejectedExecutionException e) {
            // stopped, or the analyzer's executor is shut down
        }
    }

    private static ImageProxy image(int width, int height, Semaphore closed, byte[]... planes) {
        return new ImageProxy() {
            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public PlaneProxy[] getPlanes() {
                return Arrays.stream(planes).map(plane -> (PlaneProxy) () -> ByteBuffer.wrap(plane))
                        .toArray(PlaneProxy[]::new);
            }

            @Override
            public void close() {
                closed.release();
            }
        };
    }

    public static final class Builder {
        private Size resolution = new Size(640, 480);

        public Builder setTargetResolution(Size resolution) {
            this.resolution = resolution;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(resolution);
        }
    }
}
