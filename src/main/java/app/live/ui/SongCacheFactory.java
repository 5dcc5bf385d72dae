package app.live.ui;

/** Makes the song cache over the music database. */
public final class SongCacheFactory {
    private SongCacheFactory() {
    }

    public static SongCache create(DbManager dbManager) {
        return new SongCache(dbManager);
    }
}
