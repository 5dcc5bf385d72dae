/*
 * Re-encodes the source range from startUs to endUs by cutting it into segmentCount equal time
 * slices. Each slice is encoded by a SegmentWorker on its own thread into a temporary file in the
 * external cache, and the files are then joined by Mp4Utils.concatAndCrop, which also takes the
 * source file for audio. Workers report progress increments through onProgress, which adds them in
 * an AtomicLong and passes up to 95% to the listener; 100% is sent after joining. process blocks
 * until every thread ends, and cancel passes on to the workers created so far.
 */
package app.live.ui;

import android.content.Context;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class VideoSplitter implements SegmentWorker.SegmentProgressListener {
    private Context         context;
    private List<SegmentWorker> segments;
    private File            sourceFile;
    private File            outputFile;
    private long            startUs;
    private long            endUs;
    private int             segmentCount;
    private int             width;
    private int             height;
    private int             bitRate;
    private boolean         cancelled = false;
    private SplitProgressListener listener;
    /**
     * Sum of the microsecond increments from all workers; atomic because workers call onProgress
     * at the same time.
     */
    private AtomicLong      processedUs = new AtomicLong(0);

    public VideoSplitter(Context context, File in, File out, int segmentCount, int width, int height, int bitRate, long startUs, long endUs) {
        this.context = context;
        segments = new ArrayList<>();
        this.sourceFile = in;
        this.outputFile = out;
        this.segmentCount = segmentCount;
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.startUs = startUs;
        this.endUs = endUs;
    }

    /**
     * With startUs 0, endUs 10,000,000 and 4 segments, each slice is 2,500,000 µs and segment 2
     * spans 5,000,000 to 7,500,000.
     */
    private long segmentStartUs(int segmentIndex) {
        return startUs + segmentDurationUs()*segmentIndex;
    }

    private long segmentEndUs(int segmentIndex) {
        return startUs + segmentDurationUs()*(segmentIndex+1);
    }

    private String createTempPath() {
        return new File(context.getExternalCacheDir(), UUID.randomUUID()+"").getAbsolutePath();
    }

    /**
     * Integer division drops the remainder, so the last segment can end up to segmentCount-1 µs
     * before endUs; a segmentCount of 0 throws ArithmeticException.
     */
    private long segmentDurationUs() {
        return (endUs - startUs) / segmentCount;
    }

    /**
     * Returns whether everything succeeded, paired with the number of workers that succeeded.
     * onProcStart runs after all workers exist and before any thread starts, so a cancel() from it
     * reaches every worker.
     */
    public Pair<Boolean, Integer> process(Runnable onProcStart) {
        List<String> tmp = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        for (int i=0; i<segmentCount; i++) {
            String tmpPath = createTempPath();
            tmp.add(tmpPath);
            SegmentWorker segment = new SegmentWorker(sourceFile, new File(tmpPath), width, height, bitRate, segmentStartUs(i), segmentEndUs(i));
            segment.setProgressListener(this);
            segments.add(segment);
            threads.add(new Thread(segment));
        }

        if(onProcStart!=null) {
            onProcStart.run();
        }

        // All threads start before any join, so the segments are encoded in parallel.
        for (Thread thread : threads) {
            thread.start();
        }

        for (Thread thread : threads) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // ignored
            }
        }

        boolean success;
        boolean cropSuccess;
        int successCount = 0;
        int errorCount = 0;
        for (SegmentWorker segment : segments) {
            successCount +=  segment.isSucceeded() ? 1 : 0;
            // errorCount counts cancelled workers; a single cancellation fails the whole result
            // even if its segment was written.
            errorCount +=  segment.isCancelled() ? 1 : 0;
        }

        success = successCount==segmentCount && errorCount==0;

        if(success) {
            try {
                List<String> videoFiles = tmp;
                String audioFile = sourceFile.getAbsolutePath();
                // Converts microseconds to seconds for concatAndCrop, so 2,500,000 becomes 2.5.
                double startTime = startUs/1000000.0;
                double endTime = endUs/1000000.0;
                String output = outputFile.getAbsolutePath();

                Mp4Utils.concatAndCrop(videoFiles, audioFile, startTime, endTime, output);

                listener.onProgress(1.0f);

                cropSuccess = true;
            } catch (IOException e) {
                cropSuccess = false;
            }
        } else {
            cropSuccess = false;
        }

        // The temporary segment files are deleted whether or not the join ran.
        for (String videoFile : tmp) {
            new File(videoFile).delete();
        }

        // cancelled is checked again here, so a cancel() that arrives after the workers finished
        // still gives false.
        boolean superSuccess = success && cropSuccess && !cancelled;
        return new Pair<>(superSuccess, successCount);
    }

    public void cancel() {
        for (SegmentWorker worker : segments) {
            worker.cancel();
        }
        cancelled = true;
    }

    //called from other threads
    @Override
    public void onProgress(final long processedUs) {
        // With a total range of 10,000,000 µs and 5,000,000 accumulated, progress is 0.5 and the
        // listener gets 0.475.
        float processedPart = this.processedUs.addAndGet(processedUs);
        float totalDuration = endUs - startUs;
        float totalProgress = processedPart / totalDuration;
        // the remaining part is reported once the segments are joined
        listener.onProgress(totalProgress*0.95f);
    }

    public interface SplitProgressListener {
        void onProgress(float progress);
    }

    public void setProgressListener(SplitProgressListener listener) {
        this.listener = listener;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
