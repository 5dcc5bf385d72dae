/*
 * Saves and reads songs through the database manager under the decimal string of their mSId, so
 * find(Song.class, "42") returns what put saved for a song whose mSId is 42.
 */
package app.live.ui;

import com.bilibili.music.app.domain.song.Song;

/** Songs' details kept from the server's answers, by song id. */
public class SongCache {
    private final DbManager dbManager;

    SongCache(DbManager dbManager) {
        this.dbManager = dbManager;
    }

    public <T> T find(Class<T> kind, String key) {
        return dbManager.find(kind, key);
    }

    public void put(Song song) {
        dbManager.save(String.valueOf(song.mSId), song);
    }

    public void remove(Song song) {
        // A null song is ignored.
        if (song != null) {
            dbManager.remove(Song.class, String.valueOf(song.mSId));
        }
    }
}
