package app.live.ui;

import com.bilibili.music.app.domain.song.Song;

import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/** A song's details (from the cache, else the music API, then cached) and its lyrics. */
public class SongUrlService {
    private final SongCache cache;
    private final LocalLyricSource lyricSource;

    public SongUrlService(SongCache cache, LocalLyricSource lyricSource) {
        this.cache = cache;
        this.lyricSource = lyricSource;
    }

    public Observable<Song> getSong(long sid) {
        return Observable.fromCallable(() -> {
            Song song = cache.find(Song.class, String.valueOf(sid));
            if (song == null) {
                song = StreamUrlApi.execute(StreamUrlApi.service().songInfo(sid)).data;
                if (song != null) {
                    cache.put(song);
                }
            }
            return song;
        }).subscribeOn(Schedulers2.background());
    }

    /** Fetches the lyrics text from its address and keeps it with the offline song. */
    public Observable<String> fetchLyrics(long sid, String lyricUrl) {
        return Observable.fromCallable(() -> {
            try (Response response = ServiceLocator.client().newCall(new Request.Builder().url(lyricUrl).build()).execute()) {
                String lyrics = response.isSuccessful() && response.body() != null ? response.body().string() : "";
                lyricSource.saveLyrics(sid, lyrics);
                return lyrics;
            }
        }).subscribeOn(Schedulers2.background());
    }
}
