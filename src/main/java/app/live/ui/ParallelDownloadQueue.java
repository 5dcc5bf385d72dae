package app.live.ui;

/** Downloads up to the given number of files at once. */
public class ParallelDownloadQueue extends DownloadQueue {
    public ParallelDownloadQueue(int parallel) {
        super(parallel);
    }
}
