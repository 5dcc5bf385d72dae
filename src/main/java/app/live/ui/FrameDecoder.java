/*
 * Decodes the first track of a file whose MIME type starts with a prefix given by flr.a, and sends
 * decoded frames to a Surface. The constructor opens the file only to find that track and read two
 * integers from its format, then releases the extractor. decode() reopens the file, configures a
 * MediaCodec for the track with the surface as output, optionally seeks, and runs decodeLoop on
 * the calling thread until the stream ends or stop() is called. Each decoded frame goes to the
 * DecoderListener, which decides whether it is rendered and hears about rendering and rewinds.
 */
package app.live.ui;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes the video track of a file onto a surface.
 */
public class FrameDecoder {
    private static final String TAG = FrameDecoder.class.getSimpleName();
    private File                file;
    private int                 width;
    private int                 height;
    private Surface             surface;
    DecoderListener             listener;
    private boolean             looping;
    /**
     * Written by stop() from any thread and read at the top of each decodeLoop pass; volatile so
     * the decoding thread sees the change.
     */
    private volatile boolean    stopRequested;
    /**
     * Reused for every dequeueOutputBuffer call; holds the flags, size and presentation time of
     * the most recently dequeued output buffer.
     */
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    /**
     * Throws RuntimeException when no track matches, and lets IOException from setDataSource
     * propagate; the extractor is released in finally either way, so decode() has to open its own.
     */
    public FrameDecoder(File file, Surface surface, DecoderListener l) throws IOException {
        this.file = file;
        this.surface = surface;
        this.listener = l;
        MediaExtractor extractor = null;
        
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(file.toString());
            int trackIndex = findVideoTrack(extractor);
            if (trackIndex < 0) {
                throw new RuntimeException(flr.a(new byte[]{}) + file);
            }
            extractor.selectTrack(trackIndex);
            MediaFormat mediaFormat = extractor.getTrackFormat(trackIndex);
            width = mediaFormat.getInteger(flr.a(new byte[]{}));
            height = mediaFormat.getInteger(flr.a(new byte[]{}));
            
        } finally {
            if (extractor != null) {
                extractor.release();
            }
        }
    }

    /**
     * Returns the index of the first track whose MIME string starts with the flr.a prefix, or -1;
     * a file whose track 0 fails the check and track 1 passes gives 1.
     */
    private static int findVideoTrack(MediaExtractor extractor) {
        int count = extractor.getTrackCount();
        for (int i = 0; i < count; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(flr.a(new byte[]{}))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each pass tries once to queue one input sample and once to drain one output buffer, each
     * waiting at most TIMEOUT_USEC, so a stalled side does not block the other.
     */
    private void decodeLoop(MediaExtractor extractor, int trackIndex, MediaCodec decoder, DecoderListener l) {
        // 10,000 microseconds, so each dequeue call waits up to 10 ms.
        final int TIMEOUT_USEC = 1000 * 10;
        
        ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
        int inputChunk = 0;
        // frameSaveTime starts at -1 and is set to 0 after the first output frame, so only that
        // frame logs its latency; timeStarted is fixed at the first accepted input buffer.
        long frameSaveTime = -1;
        long timeStarted = -1;

        boolean outputDone = false;
        boolean inputDone = false;
        while (!outputDone) {
            if (stopRequested) {
                Log.d(TAG, flr.a(new byte[]{}));
                break;
            }
            
            if (!inputDone) {
                int inputBufIndex = decoder.dequeueInputBuffer(TIMEOUT_USEC);
                if (inputBufIndex >= 0) {
                    timeStarted = timeStarted==-1 ? System.nanoTime() : timeStarted;
                    ByteBuffer inputBuf = decoderInputBuffers[inputBufIndex];
                    int chunkSize = extractor.readSampleData(inputBuf, 0);
                    // A negative size means the extractor has no more samples; an empty buffer
                    // flagged END_OF_STREAM lets the codec emit its remaining frames and then an
                    // output buffer carrying the same flag.
                    if (chunkSize < 0) {
                        decoder.queueInputBuffer(inputBufIndex, 0,  0,  0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        // Only the selected track should yield samples; a mismatch is logged but
                        // the sample is still queued.
                        if (extractor.getSampleTrackIndex() != trackIndex) {
                            Log.w(TAG, flr.a(new byte[]{}) + extractor.getSampleTrackIndex() + flr.a(new byte[]{}) +trackIndex);
                        }
                        long presentationTimeUs = extractor.getSampleTime();
                        // The sample keeps its own presentation time, which the listener later
                        // compares against its window; advance() moves to the next sample only
                        // after queueing.
                        decoder.queueInputBuffer(inputBufIndex, 0,  chunkSize, presentationTimeUs, 0);
                        inputChunk++;
                        extractor.advance();
                    }
                }
            }

            if (!outputDone) {
                int decoderStatus = decoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
                // Negative codes are status values: timeout, buffer change and format change are
                // skipped, and any other negative code throws, which decode() catches.
                if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    decoder.getOutputFormat();
                } else if (decoderStatus < 0) {
                    throw new RuntimeException(flr.a(new byte[]{}) + decoderStatus);
                } else {
                    // Logs milliseconds from the first queued input to the first decoded output;
                    // 2,500,000 ns elapsed logs 2.5.
                    if(frameSaveTime!=0) {
                        frameSaveTime = System.nanoTime();
                        double frameDelta = frameSaveTime - timeStarted;
                        frameDelta /=1000000.0;
                        Log.d(TAG, flr.a(new byte[]{}) + frameDelta + "");
                        frameSaveTime = 0;
                    }

                    boolean doLoop = false;
                    // The end-of-stream buffer either ends the loop or, with looping set,
                    // schedules a rewind after the buffer is released.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        if (looping) {
                            doLoop = true;
                        } else {
                            outputDone = true;
                        }
                    }

                    // A zero-size buffer, such as a bare end-of-stream marker, is never rendered;
                    // otherwise the listener can refuse the frame based on its presentation time
                    // in microseconds.
                    boolean doRender = (bufferInfo.size != 0);

                    if(doRender && l!=null) {
                        boolean render = l.shouldRender(bufferInfo.presentationTimeUs);
                        doRender = render;
                    }

                    // Passing true sends the frame to the configured surface, and false just
                    // returns the buffer; onFrameRendered follows only frames that were sent.
                    decoder.releaseOutputBuffer(decoderStatus, doRender);

                    if(doRender && l!=null) {
                        l.onFrameRendered();
                    }

                    // Seeks back to the first sync sample and flushes the codec so buffers still
                    // in flight are discarded, then reopens input.
                    if (doLoop) {
                        Log.d(TAG, flr.a(new byte[]{}));
                        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                        decoder.flush();
                        l.onLoop();
                        inputDone = false;
                    }
                }
            }
        }
    }

    /**
     * Only sets the flag; decoding ends at the next loop pass, after which decode() stops and
     * releases the codec and extractor.
     */
    public void stop() {
        stopRequested = true;
    }

    /**
     * Blocks until decoding ends. A non-zero seekTime in microseconds moves to the sync sample at
     * or before it, so earlier frames are still decoded and offered to shouldRender. Exceptions
     * after the readability check are logged and not rethrown.
     */
    public void decode(long seekTime) throws IOException {
        MediaExtractor extractor = null;
        MediaCodec decoder = null;
        if (!file.canRead()) {
            throw new FileNotFoundException(flr.a(new byte[]{}) + file);
        }

        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(file.toString());
            int trackIndex = findVideoTrack(extractor);
            if (trackIndex < 0) {
                throw new RuntimeException(flr.a(new byte[]{}) + file);
            }
            extractor.selectTrack(trackIndex);
            MediaFormat mediaFormat = extractor.getTrackFormat(trackIndex);
            
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            // The codec is chosen by the track's MIME type and writes its output straight to the
            // surface.
            decoder = MediaCodec.createDecoderByType(mime);
            decoder.configure(mediaFormat, surface, null, 0);
            decoder.start();
            if(seekTime!=0) {
                extractor.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }

            decodeLoop(extractor, trackIndex, decoder, listener);
        } catch(Exception e) {
            Log.d("Tobin", e.toString());
        } finally {
            // Stop and release run whether the loop ended normally, through stop(), or by an
            // exception.
            if (decoder != null) {
                decoder.stop();
                decoder.release();
            }
            if (extractor != null) {
                extractor.release();
            }
        }
    }

    /**
     * Read when end of stream is reached, so it must be set before decode().
     */
    public void setLooping(boolean l) {
        looping = l;
    }

    /**
     * shouldRender gets the presentation time in microseconds and runs on the decoding thread
     * before each non-empty frame is released.
     */
    public interface DecoderListener {
        boolean shouldRender(long frameTime);
        void onFrameRendered();
        void onLoop();
    }
}
