package app.live.ui;

import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;

/**
 * Stand-in for the GL renderer that draws decoded frames into a video encoder's surface (a renderer and an
 * encoder): it runs its own thread and takes its steps in order (set-up, frames, release), but draws and
 * encodes nothing.
 */
public class GlRenderer {
    protected Handler handler;
    protected int textureId;
    protected final TextureProgram textureProgram = new TextureProgram();
    private HandlerThread thread;

    public void prepare(final EncoderConfig config) {
        thread = new HandlerThread("GlRenderer");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                finishSetup(config);
            }
        });
    }

    protected void finishSetup(EncoderConfig config) {
    }

    protected void drawFrame(float[] texMatrix, long timestampNs) {
    }

    protected void onRelease() {
    }

    public void release() {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                onRelease();
                thread.quitSafely();
            }
        });
    }

    /** Where and how the frames are encoded. */
    public static class EncoderConfig {
        final File output;
        final int width;
        final int height;
        final int bitRate;
        final EGLContext sharedContext;

        public EncoderConfig(File output, int width, int height, int bitRate, EGLContext sharedContext) {
            this.output = output;
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            this.sharedContext = sharedContext;
        }
    }

    /** The external texture the decoder's frames arrive in: only ids are handed out. */
    public static class TextureProgram {
        private int lastId;

        public synchronized int createTexture() {
            return ++lastId;
        }
    }
}
