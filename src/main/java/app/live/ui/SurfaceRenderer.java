package app.live.ui;

import android.graphics.SurfaceTexture;

/**
 * Draws frames that arrive in its SurfaceTexture through GlRenderer, stamping each with a
 * caller-supplied time, and reports to a RenderListener. prepare blocks the caller until
 * finishSetup notifies frameLock and records in ready whether setup worked. createSurfaceTexture
 * posts texture creation to handler and waits for it; the texture then calls onFrameAvailable for
 * each frame, which draws it with timeOffset converted from microseconds to nanoseconds. Draw
 * errors and the release outcome go to the listener.
 */
public class SurfaceRenderer extends GlRenderer implements SurfaceTexture.OnFrameAvailableListener {
    private final Object    frameLock = new Object();
    private long            timeOffset;
    private RenderListener  listener;
    private boolean         ready;

    public SurfaceTexture createSurfaceTexture() {
        // The one-element array lets the posted Runnable hand back the texture; lock is held from
        // before the post until wait(), so the Runnable's notify cannot run before the wait
        // starts.
        final SurfaceTexture[] surfaceTexture = { null };
        final Object lock = new Object();
        synchronized (lock) {
            // the texture has to be created on the GL thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    textureId = textureProgram.createTexture();
                    surfaceTexture[0] = new SurfaceTexture(textureId);
                    surfaceTexture[0].setOnFrameAvailableListener(SurfaceRenderer.this);
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            });
            try {
                lock.wait();
            } catch (InterruptedException e) {
                ErrorReporter.report(e);
            }
        }
        return surfaceTexture[0];
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setListener(RenderListener listener) {
        this.listener = listener;
    }

    /**
     * Blocks until finishSetup notifies frameLock; after an interrupt it returns with ready as
     * last set.
     */
    @Override
    public void prepare(GlRenderer.EncoderConfig config) {
        super.prepare(config);
        synchronized (frameLock) {
            try {
                frameLock.wait();
            } catch (InterruptedException e) {
                ErrorReporter.report(e);
            }
        }
    }

    @Override
    protected void drawFrame(float[] texMatrix, long timetamp) {
        super.drawFrame(texMatrix, timetamp);
        if(listener!=null) {
            listener.onFrame(timetamp/1000);
        }
    }

    @Override
    protected void finishSetup(GlRenderer.EncoderConfig config) {
        try {
            super.finishSetup(config);
            ready = true;
        } catch (Exception e) {
            ready = false;
        }
        synchronized (frameLock) {
            frameLock.notify();
        }
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    protected void onRelease() {
        try {
            super.onRelease();
            if(listener!=null) {
                listener.onFinished(true);
            }
        } catch (Exception e) {
            if(listener!=null) {
                listener.onFinished(false);
            }
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        st.updateTexImage();
        float[] matrix = new float[16];
        st.getTransformMatrix(matrix);
        // timeOffset stays 0 until setTimeOffset is first called, and such a frame is latched by
        // updateTexImage but not drawn; 2,033,000 µs becomes 2,033,000,000 ns.
        if(timeOffset!=0) {
            long timeOffsetNs = timeOffset * 1000;
            try {
                drawFrame(matrix, timeOffsetNs);
            } catch (Exception e) {
                if(listener!=null) {
                    listener.onError();
                }
            }
        }
    }

    public interface RenderListener {
        void onFrame(long timeUs);
        void onFinished(boolean success);
        void onError();
    }
}
