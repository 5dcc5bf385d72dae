package app.live.ui;

/**
 * The season page's episode list: told which episode is picked.
 */
public interface EpisodeCallback {

    /** Told when an episode is picked. */
    interface SelectionListener {
    }
}
