package app.live.ui;

/**
 * Stand-in for the video downloader library's listener of a download manager's entries (the library can't
 * be had; nothing is downloaded, so nothing is reported).
 */
public interface DownloadListener<T> {
}
