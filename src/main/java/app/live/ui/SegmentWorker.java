/*
 * Encodes one time window of the source video into its own output file, meant to run on a worker
 * thread. run() prepares a SurfaceRenderer for the encoder, gives its SurfaceTexture to a
 * FrameDecoder as the output surface, and decodes from startUs. As the decoder's listener it skips
 * frames outside (startUs, endUs], stops the decoder past endUs, and keeps at most one frame
 * pending: shouldRender blocks on frameLock until the renderer's onFrame or onError clears
 * frameWaiting. After decoding, run() releases the renderer and waits on stateLock for onFinished
 * to deliver the result.
 */
package app.live.ui;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;

import java.io.File;

public class SegmentWorker implements FrameDecoder.DecoderListener, SurfaceRenderer.RenderListener, Runnable {
    private static final String TAG = SegmentWorker.class.getSimpleName();
    private FrameDecoder        decoder;
    private SurfaceRenderer ppRenderer;
    private GlRenderer.EncoderConfig encoder;
    private File                inputFile;
    private File                outputFile;
    private long                startUs;
    private SegmentProgressListener progressListener;
    private boolean             succeeded = false;
    /**
     * Offset of the last drawn frame from startUs, kept so progress is reported as increments.
     */
    private long                lastOffsetUs = 0;
    private long                endUs;
    /**
     * Set by cancel() and read by shouldRender on the decoding thread.
     */
    private boolean             cancelled = false;
    private boolean             errored = false;

    private final Object        stateLock = new Object();
    private boolean             finished = false;
    private boolean             success;

    /**
     * True from when a frame is accepted until onFrame or onError confirms it; guarded by
     * frameLock.
     */
    private boolean             frameWaiting = false;
    private final Object        frameLock = new Object();

    /**
     * startUs and endUs are presentation times in microseconds; the encoder writes to out.
     */
    public SegmentWorker(File in, File out, int width, int height, int bitRate, long startUs, long endUs) {
        encoder = new GlRenderer.EncoderConfig(out, width, height, bitRate, null);
        this.inputFile = in;
        this.outputFile = out;
        this.startUs = startUs;
        this.endUs = endUs;
        ppRenderer = new SurfaceRenderer();
    }

    @Override
    public void onLoop() {}

    @Override
    public void onFrameRendered() {}

    public void setProgressListener(SegmentProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onFinished(boolean success) {
        synchronized (stateLock) {
            finished = true;
            this.success = success;
            stateLock.notify();
        }
    }

    @Override
    public boolean shouldRender(long frameTime) {
        Log.d(TAG, flr.a(new byte[]{}) + frameTime);
        // decode() seeks to a sync sample before startUs, so lead-in frames at or before startUs
        // are decoded but skipped here; time 0 is skipped as well.
        if (frameTime==0 || frameTime <= startUs){
            return false;
        }

        // Past the window end or after cancel(), the frame is skipped and decoding ends on the
        // next loop pass.
        if (frameTime > endUs || cancelled) {
            decoder.stop();
            return false;
        }

        // wait until the previous frame has been drawn
        synchronized (frameLock) {
            // A single notify from onFrame or onError ends the wait; an interrupt is reported and
            // the frame goes ahead.
            if(frameWaiting) {
                try {
                    frameLock.wait();
                } catch (InterruptedException e) {
                    ErrorReporter.report(e);
                }
            }
            frameWaiting = true;
        }

        // Must be set before returning true, because the decoder sends the frame to the surface
        // right after this returns and the renderer draws it with this time.
        ppRenderer.setTimeOffset(frameTime);

        return !errored;
    }

    @Override
    public void onFrame(long frameTime) {
        synchronized (frameLock) {
            frameWaiting = false;
            frameLock.notify();
        }

        if(progressListener!=null) {
            // With startUs 2,000,000 and frames at 2,033,000 and 2,066,000, this reports 33,000
            // and then 33,000.
            long offsetUs = (frameTime-startUs);
            progressListener.onProgress(offsetUs-lastOffsetUs);
            lastOffsetUs = offsetUs;
        }

        Log.d(TAG, flr.a(new byte[]{}) + frameTime);
    }

    @Override
    public void onError() {
        decoder.stop();
        errored = true;
        synchronized (frameLock) {
            frameWaiting = false;
            frameLock.notify();
        }
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        try {
            ppRenderer.setListener(this);
            ppRenderer.prepare(encoder);

            // prepare has blocked until setup finished; isReady tells whether it worked.
            if(!ppRenderer.isReady()) {
                succeeded = false;
                return;
            }

            SurfaceTexture tx = ppRenderer.createSurfaceTexture();
            decoder = new FrameDecoder(inputFile, new Surface(tx), this);
            decoder.setLooping(false);
            decoder.decode(startUs);

            // Releasing leads to onFinished; the wait below happens only if finished is still
            // false, so it does not matter whether the notify comes first.
            ppRenderer.release();

            synchronized (stateLock) {
                if (!finished) {
                    stateLock.wait();
                }

                succeeded = !errored && success;
            }
        } catch(Exception e) {
            ppRenderer.setListener(null);
            ppRenderer.release();
            succeeded = false;
        }
    }

    public interface SegmentProgressListener {
        void onProgress(long uspassed);
    }
}
