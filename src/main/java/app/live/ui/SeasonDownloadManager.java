/*
 * Tracks download entries for one season's episodes. `entries` is keyed by episode id: it is
 * filled when entries load, read by updateEntry when progress arrives, and an entry is dropped
 * once it completes. addEpisodes turns each API episode into a season-episode entry with the same
 * quality, download type and cover, and passes it to addEntry. load adopts a new season id before
 * delegating to the base class, and resume reloads the current id. Progress for any other season
 * id is ignored.
 */
package app.live.ui;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bilibili.bangumi.api.uniform.BangumiUniformEpisode;
import com.bilibili.bangumi.api.uniform.BangumiUniformSeason;
import com.bilibili.videodownloader.model.VideoDownloadEntry;
import com.bilibili.videodownloader.model.VideoDownloadSeasonEpEntry;
import com.bilibili.videodownloader.model.progress.SeasonDownloadProgress;
import com.bilibili.videodownloader.model.progress.VideoDownloadProgress;
import com.bilibili.videodownloader.model.season.Episode;

import java.util.ArrayList;
import java.util.List;

public class SeasonDownloadManager extends BaseDownloadManager<VideoDownloadSeasonEpEntry> {
    private LoadCallback<VideoDownloadEntry> entries;
    private String seasonId;

    /**
     * The id must not be null: load and updateEntry call equals on it.
     */
    public SeasonDownloadManager(DownloadListener<VideoDownloadSeasonEpEntry> listener, @NonNull String seasonId) {
        super(listener);
        this.entries = new LoadCallback<>();

        this.seasonId = seasonId;
    }

    public static VideoDownloadSeasonEpEntry toEntry(BangumiUniformSeason season, BangumiUniformEpisode episode) {
        return new VideoDownloadSeasonEpEntry(season.seasonId, season.title, toEpisode(episode, season.seasonType));
    }

    public static Episode toEpisode(BangumiUniformEpisode e, int type) {
        if (e == null) {
            // A null episode yields an empty Episode instead of throwing, though toEntry still
            // reads the season's fields.
            return new Episode();
        }
        return new Episode(e.aid, e.cover, e.cid, e.epid, e.index,
                e.page, e.title, e.from, type);
    }

    protected VideoDownloadSeasonEpEntry updateEntry(VideoDownloadProgress progress) {
        VideoDownloadSeasonEpEntry result = null;
        if (progress instanceof SeasonDownloadProgress) {
            SeasonDownloadProgress seasonProgress = (SeasonDownloadProgress) progress;
            // Progress for another season falls through and returns null.
            if (seasonId.equals(seasonProgress.seasonId)) {
                // cid takes the progress's episodeId, the same key that onEntriesLoaded stores
                // entries under.
                long cid = seasonProgress.episodeId;
                result = (VideoDownloadSeasonEpEntry) entries.get(cid);
                if (result != null) {
                    result.updateProgress(seasonProgress);
                    // finished entries no longer need progress tracking
                    if (result.isCompleted()) {
                        // Once the entry is removed, further progress for this episode id returns
                        // null.
                        entries.remove(cid);
                    }
                }
            }
        }
        return result;
    }

    public void resume() {
        // A null or empty id skips loading entirely.
        if (!TextUtils.isEmpty(seasonId)) {
            load(seasonId);
        }
    }

    public final void addEpisodes(BangumiUniformSeason season, List<BangumiUniformEpisode> episodes, int preferQuality, int download, String cover) {
        // The same preferred quality, download type and cover are stamped on every entry in the
        // batch.
        int size = episodes.size();
        VideoDownloadSeasonEpEntry entry;
        for (int i = 0; i < size; i++) {
            BangumiUniformEpisode episode = episodes.get(i);
            entry = toEntry(season, episode);
            entry.mPreferredVideoQuality = preferQuality;
            entry.downloadType = download;
            entry.mCover = cover;
            addEntry(entry);
        }
    }

    protected void removeEntry(VideoDownloadEntry entry) {
        if (entry instanceof VideoDownloadSeasonEpEntry) {
            entries.put(((VideoDownloadSeasonEpEntry) entry).episode.episodeId, entry);
        }
    }

    @Override
    public final void load(String seasonId) {
        // Adopting the new id keeps updateEntry's season filter in step with what is loaded; for
        // example, tracking "10" then calling load("20") makes "20" the id that progress is
        // matched against.
        if (!this.seasonId.equals(seasonId) && seasonId != null) {
            this.seasonId = seasonId;
        }
        super.load(seasonId);
    }

    protected void onEntriesLoaded(@NonNull ArrayList<VideoDownloadEntry> entries) {
        // Only season-episode entries are kept; a repeated episode id overwrites the earlier
        // entry.
        for (VideoDownloadEntry entry : entries) {
            if (entry instanceof VideoDownloadSeasonEpEntry) {
                this.entries.put(((VideoDownloadSeasonEpEntry) entry).episode.episodeId, entry);
            }
        }
    }

    /**
     * Returns null whenever updateEntry finds no matching tracked entry.
     */
    protected VideoDownloadEntry toDownloadEntry(VideoDownloadProgress progress) {
        return updateEntry(progress);
    }

    public void clearEntries() {
        if (entries != null) {
            entries.clear();
        }
    }

    /**
     * Returns the field itself, so callers share and can change the tracked entries.
     */
    public LoadCallback<VideoDownloadEntry> getEntries() {
        return entries;
    }
}
