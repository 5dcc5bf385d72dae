/*
 * Declares the store of offline songs: lookups by id, lyric and list changes, download control,
 * and Rx streams that report lists, progress and a refresh count.
 */
package app.live.ui;

import com.bilibili.music.app.base.db.dao.LocalAudio;

import java.util.List;

import rx.Completable;
import rx.Observable;

/** The songs kept for offline listening and their downloads. */
public interface LocalAudioSource {
    LocalAudio getAudio(long audioId);

    boolean hasAudio(long audioId);

    /**
     * The lyrics come first and the id second.
     */
    LocalAudio updateLyrics(String lyrics, long audioId);

    void addAudios(List<LocalAudio> localAudios);

    /**
     * Returns a Completable that reports when removal ends or fails, while addAudios returns
     * nothing.
     */
    Completable removeAudios(List<LocalAudio> localAudios);

    void startDownload(long sid);

    void resumePending();

    Observable<List<LocalAudio>> observeDownloaded();

    Observable<List<LocalAudio>> observeUnfinished();

    Observable<List<LocalAudio>> observeDownloadState();

    /**
     * Each item is a single song rather than a list.
     */
    Observable<LocalAudio> observeProgress();

    Observable<Integer> observeRefreshCount();
}
