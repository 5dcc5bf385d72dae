package app.live.ui;

/** Reports which songs are played and for how long, through the statistics client. */
public final class PlayReporter {
    private static final PlayReporter INSTANCE = new PlayReporter();

    private PlayReporter() {
    }

    public static PlayReporter getInstance() {
        return INSTANCE;
    }

    /** A song was played: type 1 = played long enough to count, 2 = started. */
    public void reportSong(long songId, long upId, int type) {
        Analytics4.reportEvent("music_play", String.valueOf(songId), String.valueOf(upId), String.valueOf(type));
    }

    /** A song played for durationMs while the page of the given kind (event) was shown or hidden. */
    public void reportDuration(int event, long durationMs, long songId, long upId) {
        Analytics4.reportEvent("music_play_duration", String.valueOf(event), String.valueOf(durationMs),
                String.valueOf(songId), String.valueOf(upId));
    }
}
