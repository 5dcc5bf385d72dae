package app.live.ui;

/** Downloads one file after another. */
public class SerialDownloadQueue extends DownloadQueue {
    public SerialDownloadQueue() {
        super(1);
    }
}
