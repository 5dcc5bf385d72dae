package app.live.ui;

import com.bilibili.videodownloader.model.VideoDownloadEntry;

import java.util.ArrayList;

/**
 * Stand-in for the video downloader library's download manager (the library can't be had; no file is
 * downloaded): it keeps the entries added to it and hands them back when they are loaded.
 */
public abstract class BaseDownloadManager<T extends VideoDownloadEntry> {
    protected final DownloadListener<T> listener;
    private final ArrayList<VideoDownloadEntry> added = new ArrayList<>();

    public BaseDownloadManager(DownloadListener<T> listener) {
        this.listener = listener;
    }

    public void addEntry(T entry) {
        added.add(entry);
    }

    public void load(String id) {
        onEntriesLoaded(new ArrayList<>(added));
    }

    protected void onEntriesLoaded(ArrayList<VideoDownloadEntry> entries) {
    }
}
