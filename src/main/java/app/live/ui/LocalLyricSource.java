package app.live.ui;

/** Keeps a song's fetched lyrics with the offline song. */
public class LocalLyricSource {
    private final LocalAudioSource audioSource;

    public LocalLyricSource(LocalAudioSource audioSource) {
        this.audioSource = audioSource;
    }

    public void saveLyrics(long sid, String lyrics) {
        audioSource.updateLyrics(lyrics, sid);
    }
}
