package app.live.ui;

import com.bilibili.videodownloader.model.VideoDownloadEntry;
import com.bilibili.videodownloader.model.VideoDownloadSeasonEpEntry;

import java.util.ArrayList;

/**
 * Stand-in for the video downloader library's download manager (the library can't be had; no file is
 * downloaded): it keeps the entries added to it and hands back those of a season when it is loaded.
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
        ArrayList<VideoDownloadEntry> loaded = new ArrayList<>();
        for (VideoDownloadEntry entry : added) {
            if (entry instanceof VideoDownloadSeasonEpEntry && id != null && id.equals(((VideoDownloadSeasonEpEntry) entry).seasonId)) {
                loaded.add(entry);
            }
        }
        onEntriesLoaded(loaded);
    }

    protected void onEntriesLoaded(ArrayList<VideoDownloadEntry> entries) {
    }
}
